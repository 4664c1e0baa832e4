/*
 * Queues local files for upload and asks the live room to open documents on the board. setRouter
 * must run before anything else, because it supplies the router and creates the queues and
 * disposable maps that the other methods use; the constructor only keeps the view. sendPPTDocument
 * queues a document, and continueUploadQueue takes one, adds its row to the view and starts the
 * upload with a DocumentUploadCallback. sendImageShape queues an image and then starts every
 * queued image at once. destroy disposes tracked subscriptions and drops the view and router.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import androidx.annotation.NonNull;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.model.UploadingDocumentModel;
import com.baijiayun.groupclassui.model.UploadingImageModel;
import com.baijiayun.livecore.models.LPDocViewElementModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.utils.LPRxUtils;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class CourseManagePresenter implements CourseManagePresenterContract {
    CourseManageView view;
    IRouter iRouter;
    private LinkedBlockingQueue<UploadingDocumentModel> uploadingDocumentQueue;//上传队列
    private LinkedBlockingQueue<UploadingImageModel> uploadingImageQueue;
    /**
     * Subscriptions keyed by string, each disposed and cleared together in destroy.
     */
    Map<String, Disposable> disposablesOfUploading;
    Map<String, Disposable> disposablesOfRequestProgress;
    private List<LPDocViewElementModel> allDocList;
    private List<LPDocViewElementModel> allH5DocList;
    /**
     * Counter that staggers newly opened document windows to the right. It restarts when no
     * document views are open.
     */
    int nowDocPosIndex = 0;

    CourseManagePresenter(CourseManageView view) {
        this.view = view;
    }

    /**
     * Starts the upload of the head image before removing it, then recurses, so one call drains
     * the whole queue without waiting for any upload to finish.
     */
    private void continueUploadImageQueue() {
        UploadingImageModel uploadingImageModel = uploadingImageQueue.peek();
        if (uploadingImageModel == null) {
            return;
        }
        iRouter.getLiveRoom().getDocListVM().uploadImageWithProgress(uploadingImageModel.getUrl(), this, new ImageUploadCallback(this, uploadingImageModel));
        uploadingImageQueue.poll();
        continueUploadImageQueue();
    }

    /**
     * Starts at most one queued file per call. Because sendPPTDocument calls this right after each
     * offer, the file just added is normally taken at once.
     */
    final void continueUploadQueue() {
        //取出队列中的下一个文件，加入文件列表
        UploadingDocumentModel uploadingDocumentModel = uploadingDocumentQueue.poll();
        if (uploadingDocumentModel == null) {
            return;
        }
        //开始上传
        view.addUploadDocument(uploadingDocumentModel.getFilePath(), uploadingDocumentModel.isAnimPPT());
        iRouter.getLiveRoom().getDocListVM().uploadPPTWithProgress(uploadingDocumentModel.getFilePath(), uploadingDocumentModel.isAnimPPT(), this, new DocumentUploadCallback(this, uploadingDocumentModel));
    }

    @Override
    public void destroy() {
        // After destroy the router is null, so later calls that reach iRouter would throw.
        for (Disposable disposable : disposablesOfUploading.values()) {
            LPRxUtils.dispose(disposable);
        }
        disposablesOfUploading.clear();
        for (Disposable disposable : disposablesOfRequestProgress.values()) {
            LPRxUtils.dispose(disposable);
        }
        disposablesOfRequestProgress.clear();
        view = null;
        iRouter = null;
    }

    @Override
    public void requestDocViewUpdate(LPDocListViewModel.DocModel docModel) {
        LPDocViewUpdateModel docViewUpdateModel = new LPDocViewUpdateModel();
        docViewUpdateModel.docId = docModel.docId;
        docViewUpdateModel.action = "add";
        LPDocViewElementModel docViewElementModel = new LPDocViewElementModel();
        docViewElementModel.docId = docModel.docId;
        docViewElementModel.max = docViewElementModel.full = 0;
        docViewElementModel.width = "0.33";
        docViewElementModel.height = String.valueOf((docModel.height / docModel.width) * 0.66f);
        Object obj = iRouter.getObjectByKey(EventKey.AllDocViewList);
        // No list, or an empty one, means nothing is open, so placement starts again at the left
        // edge.
        if (!(obj instanceof List) || ((List) obj).size() == 0) {
            nowDocPosIndex = 0;
        }
        // Each new view moves 0.0125 further right. For example, the second document after a reset
        // gets x "0.0125", and the counter becomes 2.
        docViewElementModel.x = String.valueOf(nowDocPosIndex++ * 0.0125);
        docViewElementModel.y = "0";
        if (iRouter.getObjectByKey(EventKey.AllDocViewList) != null) {
            allDocList = (List<LPDocViewElementModel>) iRouter.getObjectByKey(EventKey.AllDocViewList);
        } else {
            allDocList = new ArrayList<>();
        }
        // A document that is already open sends no update.
        for (LPDocViewElementModel item : allDocList) {
            if (docModel.docId.equals(item.docId)) {
                return;
            }
        }
        allDocList.add(docViewElementModel);
        docViewUpdateModel.all = allDocList;
        iRouter.getLiveRoom().getDocListVM().requestDocViewUpdate(docViewUpdateModel);
    }

    @Override
    public void sendImageShape(String filePath) {
        UploadingImageModel uploadingImageModel = new UploadingImageModel(filePath, null, null);
        uploadingImageQueue.offer(uploadingImageModel);
        continueUploadImageQueue();
    }

    @Override
    public void sendPPTDocument(@NonNull String filePath, boolean isAnimPPT) {
        UploadingDocumentModel uploadingDocumentModel = new UploadingDocumentModel(filePath);
        uploadingDocumentModel.setAnimPPT(isAnimPPT);
        uploadingDocumentQueue.offer(uploadingDocumentModel);
        continueUploadQueue();
    }

    @Override
    public void setRouter(IRouter router) {
        this.iRouter = router;
        // Fresh queues and maps are created each time, so calling setRouter again drops anything
        // still queued.
        uploadingDocumentQueue = new LinkedBlockingQueue<>();
        uploadingImageQueue = new LinkedBlockingQueue<>();
        disposablesOfUploading = new HashMap<>();
        disposablesOfRequestProgress = new HashMap<>();
    }

    @Override
    public void subscribe() {
    }
}
