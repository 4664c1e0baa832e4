package com.baijiayun.groupclassui.model;

/**
 * A local document waiting for or in upload.
 */
public class UploadingDocumentModel {
    private final String filePath;
    private boolean animPPT;
    private int status;

    public UploadingDocumentModel(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isAnimPPT() {
        return animPPT;
    }

    public void setAnimPPT(boolean animPPT) {
        this.animPPT = animPPT;
    }

    /**
     * 1 marks a failed upload.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
