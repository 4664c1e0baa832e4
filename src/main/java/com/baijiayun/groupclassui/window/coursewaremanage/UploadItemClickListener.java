/*
 * Handles taps on a row for a local upload and sends files back into the presenter's upload queue.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiayun.groupclassui.global.EventKey;

class UploadItemClickListener implements CourseManageFileItem.IOnItemClickListener {
    final CourseManageWindow window;
    final CourseManageWindow.UploadDocument uploadInfo;

    UploadItemClickListener(CourseManageWindow window, CourseManageWindow.UploadDocument uploadInfo) {
        this.window = window;
        this.uploadInfo = uploadInfo;
    }

    @Override
    public void onReUpload(String fid) {
        //重新上传：删除失败的文件，重新加入到上传队列中
        window.iRouter.getSubjectByKey(EventKey.CoursewareDocumentDeleteConfirm).onNext(fid);
        window.presenter.sendPPTDocument(uploadInfo.filePath, uploadInfo.isAnim);
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onUploadByNormal() {
        //以普通文件上传：重新加入到上传队列中
        window.presenter.sendPPTDocument(uploadInfo.filePath, false);
    }

    @Override
    public void onDelete(String fid) {
        //删除：上传队列移除上传
        if (uploadInfo.isAnim) {
            window.iRouter.getSubjectByKey(EventKey.CoursewareDocumentDeleteConfirm).onNext(fid);
        }
        window.removeUploadDocument(uploadInfo.filePath);
    }
}
