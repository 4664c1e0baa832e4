package com.baijiayun.livecore.ppt.util;

/**
 * Stand-in for the live SDK's image-service URL helper: appends the crop and rounding request to
 * the image's URL as a query.
 */
public class AliCloudImageUtil {

    public static String getCropRoundedAvatarUrl(String url, int width, int height, int radius) {
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,m_fill,w_" + width + ",h_" + height
                + "/rounded-corners,r_" + radius;
    }
}
