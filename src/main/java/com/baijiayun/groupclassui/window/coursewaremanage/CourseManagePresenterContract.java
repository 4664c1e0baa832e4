/*
 * Declares the calls the courseware window makes on its presenter: send a file as a static or
 * animated PPT, send an image, and request an update for a document model.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

interface CourseManagePresenterContract extends BasePresenter {

    // 上传ppt
    void sendPPTDocument(String filePath, boolean isAnim);

    // 上传图片
    void sendImageShape(String filePath);

    void requestDocViewUpdate(LPDocListViewModel.DocModel docModel);
}
