/*
 * Handles taps on a row for a document that is already in the room. Play opens an image as a
 * bitmap on the board, or opens any other document as a view through the presenter, then posts a
 * reminder message. Delete publishes the document id for deletion and redraws the list. Re-upload
 * and normal upload do nothing for these rows.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.utils.DisplayUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

class DocItemClickListener implements CourseManageFileItem.IOnItemClickListener {
    final CourseManageWindow window;
    final LPDocListViewModel.DocModel docModel;

    DocItemClickListener(CourseManageWindow window, LPDocListViewModel.DocModel docModel) {
        this.window = window;
        this.docModel = docModel;
    }

    @Override
    public void onReUpload(String fid) {
    }

    @Override
    public void onPlay() {
        //播放：打开相关文件
        String msg;
        if (window.isImageFile(docModel.ext)) {
            LPUploadDocModel tempDocModel = new LPUploadDocModel();
            // A zero width means no size is known, so the image falls back to a 100dp square.
            if (docModel.width != 0) {
                tempDocModel.width = (int) docModel.width;
                tempDocModel.height = (int) docModel.height;
            } else {
                tempDocModel.width = tempDocModel.height = DisplayUtils.dip2px(window.getView().getContext(), 100);
            }
            tempDocModel.url = docModel.url;
            window.iRouter.getSubjectByKey(EventKey.GraphBitmapEnable).onNext(tempDocModel);
            msg = "图片已打开";
        } else {
            window.presenter.requestDocViewUpdate(docModel);
            msg = "课件已打开";
        }

        window.iRouter.getSubjectByKey(EventKey.ReminderMessage).onNext(msg);
    }

    @Override
    public void onUploadByNormal() {
    }

    @Override
    public void onDelete(String fid) {
        //删除:删除该相关文件
        window.iRouter.getSubjectByKey(EventKey.CoursewareDocumentDeleteConfirm).onNext(docModel.docId);
        window.initContentWindow();
    }
}
