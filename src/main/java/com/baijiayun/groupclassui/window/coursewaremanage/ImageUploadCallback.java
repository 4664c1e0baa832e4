/*
 * Handles the response to an image upload. It parses the returned file id, extension, name, size
 * and URL, then adds them to the room's document list as a picture. It never calls the presenter's
 * view and ignores progress reports; parse errors and upload failures both set the image model's
 * status to 1.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.model.UploadingImageModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

class ImageUploadCallback extends BJProgressCallback {
    final CourseManagePresenter presenter;
    final UploadingImageModel imageModel;

    ImageUploadCallback(CourseManagePresenter presenter, UploadingImageModel imageModel) {
        this.presenter = presenter;
        this.imageModel = imageModel;
    }

    @Override
    public void onResponse(BJResponse response) {
        try {
            ResponseBody responseBody =
                    response.getResponse().body();
            // With no body the callback ends without adding a picture or changing the status.
            if (responseBody == null) {
                return;
            }
            // result.data is parsed into LPUploadDocModel; malformed JSON throws into the catch
            // block.
            LPShortResult<JsonObject> result = (LPShortResult<JsonObject>) LPJsonUtils.parseString(responseBody
                    .string(), LPShortResult.class);
            final LPUploadDocModel model = LPJsonUtils.parseJsonObject(result.data, LPUploadDocModel.class);
            // The numeric file id is passed as a String, as the document upload does.
            presenter.iRouter.getLiveRoom().getDocListVM().addPictureDocument(String.valueOf(model.fileId),
                    model.fext,
                    model.name,
                    model.width,
                    model.height,
                    model.url
            );
        } catch (Exception e) {
            //解析错误
            imageModel.setStatus(1);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException exception) {
        //上传失败
        imageModel.setStatus(1);
    }

    @Override
    public void onProgress(long progress, long max) {
    }
}
