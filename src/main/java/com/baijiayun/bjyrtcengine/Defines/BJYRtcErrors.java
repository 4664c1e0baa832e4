package com.baijiayun.bjyrtcengine.Defines;

/**
 * Errors reported to the observer; DYNAMIC_ERROR carries the code and text of an SDK error.
 */
public enum BJYRtcErrors {
    DYNAMIC_ERROR;

    private int errCode;
    private String errDescription;
    private int serverErrCode;

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrDescription(String errDescription) {
        this.errDescription = errDescription;
    }

    public void setServerErrCode(int serverErrCode) {
        this.serverErrCode = serverErrCode;
    }

    public String getErrDescription() {
        return errDescription;
    }
}
