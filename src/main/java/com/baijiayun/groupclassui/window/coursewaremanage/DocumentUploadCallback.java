/*
 * Follows one document upload from its HTTP response through server-side transcoding. On a
 * response it marks the row as translating, reads the file id, and polls transcoding progress for
 * that id every two seconds. Polling ends with translateFailure, or with the row removed and the
 * document added to the room's list. The interval and the latest progress request are stored under
 * the file id in the presenter's disposablesOfUploading and disposablesOfRequestProgress maps,
 * which is how they get disposed. Once a response is handled, whether parsed or not, the presenter
 * continues its upload queue.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.model.UploadingDocumentModel;
import com.baijiayun.livecore.models.LPShortResult;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

class DocumentUploadCallback extends BJProgressCallback {
    final CourseManagePresenter presenter;
    final UploadingDocumentModel uploadingDocument;

    DocumentUploadCallback(CourseManagePresenter presenter, UploadingDocumentModel uploadingDocument) {
        this.presenter = presenter;
        this.uploadingDocument = uploadingDocument;
    }

    @Override
    public void onProgress(long progress, long max) {
        if (presenter.view != null) {
            // For example, 3 of 4 gives 0.75 × 100 = 75. With max 0 the division yields Infinity
            // or NaN, which the cast turns into Integer.MAX_VALUE or 0.
            int percent = (int) ((double) progress / max * 100);
            presenter.view.uploadProgress(uploadingDocument.getFilePath(), percent);
        }
    }

    @Override
    public void onResponse(BJResponse response) {
        // Without a view nothing happens: there is no polling and no call to continueUploadQueue.
        if (presenter.view == null) {
            return;
        }
        // Called before parsing; if parsing then fails, the failure is told and the row removed.
        presenter.view.startTranslate(uploadingDocument.getFilePath());
        try {
            // A missing body or malformed JSON throws into the catch block below.
            LPShortResult<JsonObject> result = (LPShortResult<JsonObject>) LPJsonUtils.parseString(response.getResponse().body().string(), LPShortResult.class);
            final LPUploadDocModel model = LPJsonUtils.parseJsonObject(result.data, LPUploadDocModel.class);
            // The numeric file id becomes the String key used in both presenter maps; for example,
            // 12345 becomes "12345".
            String fid = String.valueOf(model.fileId);
            //开启转码请求任务
            Disposable disposable = Observable.interval(2, TimeUnit.SECONDS)//2秒请求一次
                    .subscribe(aLong -> {
                        // A tick while the last progress request for this fid is still in flight
                        // is skipped, so one request at a time is kept for disposal.
                        Disposable last = presenter.disposablesOfRequestProgress.get(fid);
                        // Rx marks a finished request's observer as disposed, so only a request
                        // that has not finished blocks this tick.
                        if (last != null && !last.isDisposed()) {
                            return;
                        }
                        // The interval ticks on Rx's computation scheduler; results are moved to
                        // the main thread because they update views.
                        Disposable d = presenter.iRouter.getLiveRoom().getDocListVM()
                                .requestTransferProgress(fid)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(lpDocTranslateProgressModel -> {
                                    // A negative progress means transcoding failed; disposing the
                                    // stored interval stops all further polling for this file.
                                    if (lpDocTranslateProgressModel.progress < 0) {
                                        //转码失败
                                        presenter.view.translateFailure(uploadingDocument.getFilePath(), lpDocTranslateProgressModel);
                                        LPRxUtils.dispose(presenter.disposablesOfUploading.remove(lpDocTranslateProgressModel.fid));
                                    } else {
                                        presenter.view.translateProgress(uploadingDocument.getFilePath(), lpDocTranslateProgressModel.progress);
                                        // At 100 or more the row is removed and both tasks are
                                        // disposed. The document is then added to the room's list
                                        // with the name and extension from the upload response.
                                        if (lpDocTranslateProgressModel.progress >= 100) {
                                            //已经转码完成
                                            presenter.view.removeUploadDocument(uploadingDocument.getFilePath());
                                            LPRxUtils.dispose(presenter.disposablesOfUploading.remove(lpDocTranslateProgressModel.fid));
                                            LPRxUtils.dispose(presenter.disposablesOfRequestProgress.remove(lpDocTranslateProgressModel.fid));
                                            presenter.iRouter.getLiveRoom().getDocListVM().addDocument(lpDocTranslateProgressModel.fid, model.name, model.fext);
                                        }
                                    }
                                });
                        // Stored so the next tick can see whether this request is still running.
                        presenter.disposablesOfRequestProgress.put(fid, d);
                    });
            //缓存上传任务，方便取消
            presenter.disposablesOfUploading.put(fid, disposable);
            //继续下一个上传
            presenter.continueUploadQueue();
        } catch (Exception e) {
            //解析错误
            uploadingDocument.setStatus(1);
            e.printStackTrace();
            // Reuses onFailure to report the error and drop the row; continueUploadQueue still
            // runs so the queue keeps moving.
            onFailure(new HttpException("上传失败"));
            presenter.continueUploadQueue();
        }
    }

    @Override
    public void onFailure(HttpException exception) {
        //上传失败, 提示并移除上传项
        uploadingDocument.setStatus(1);
        if (presenter.view == null) {
            return;
        }
        presenter.view.uploadFailure(exception, uploadingDocument.getFilePath());
        // The row is removed, so a failed upload leaves no entry in the window's queue.
        presenter.view.removeUploadDocument(uploadingDocument.getFilePath());
    }
}
