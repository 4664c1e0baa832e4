package com.baijiayun.bjyrtcengine.Defines;

public class BJYRtcCommon {

    /** States of the local video preview. */
    public enum BJYStateCode {
        BJY_PREVIEW_ACCEPTED,
        BJY_PREVIEW_AFTER_SWITCH
    }

    /** How a remote video fills its view: cropped to fill it, or fitted whole inside it. */
    public enum BJYRtcRenderMode {
        BJY_RENDER_MODE_FILL,
        BJY_RENDER_MODE_FIT
    }
}
