package com.baijiayun.livecore.models;

/**
 * Stand-in for the live SDK's answer to a file upload.
 */
public class LPUploadDocModel {
    public long fileId;
    public String name;
    /** Extension with its dot, e.g. ".pptx". */
    public String fext;
    public int width;
    public int height;
    public String url;
}
