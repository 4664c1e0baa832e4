/*
 * Lists the callbacks through which upload code reports back to the courseware window. Each
 * callback is keyed by the local file path and covers one event: adding an upload row, upload or
 * transcoding progress, the switch to transcoding, an upload or transcoding failure, or removing
 * the row.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;

interface CourseManageView extends BaseView<BasePresenter> {

    void startTranslate(String filePath);

    void uploadFailure(HttpException e, String filePath);

    void translateFailure(String filePath, LPDocTranslateProgressModel translateModel);

    void uploadProgress(String filePath, int value);

    void translateProgress(String filePath, int value);

    void removeUploadDocument(String filePath);

    void addUploadDocument(String filePath, boolean isAnim);

}
