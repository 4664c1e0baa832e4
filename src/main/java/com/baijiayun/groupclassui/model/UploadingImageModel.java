package com.baijiayun.groupclassui.model;

/**
 * A local image waiting for or in upload. Its size is measured by the server, so the width and
 * height given here (null when unknown, as every caller passes) are not kept.
 */
public class UploadingImageModel {
    private final String url;
    private int status;

    public UploadingImageModel(String url, Integer width, Integer height) {
        this.url = url;
    }

    /**
     * The local path of the image.
     */
    public String getUrl() {
        return url;
    }

    /**
     * 1 marks a failed upload.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
