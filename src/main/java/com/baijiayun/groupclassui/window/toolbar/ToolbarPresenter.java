/*
 * Relays toolbar actions to router subjects: select-mode toggles, group-management requests and
 * line-draw payloads. setRouter must run first, because it stores the router, creates the image
 * queue and calls subscribe. sendImageShape queues an UploadingImageModel holding only the image
 * path and then calls continueUploadQueue. destroy drops the router reference.
 */
package com.baijiayun.groupclassui.window.toolbar;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.model.UploadingImageModel;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class ToolbarPresenter implements ToolbarContract.Presenter {
    private IRouter iRouter;
    private ToolbarContract.View view;
    /**
     * FIFO of images waiting to upload. It is created in setRouter, not in the constructor.
     */
    private LinkedBlockingQueue<UploadingImageModel> uploadingImageQueue;

    ToolbarPresenter(ToolbarContract.View view) {
        this.view = view;
    }

    @Override
    public void destroy() {
        iRouter = null;
    }

    @Override
    public void selectMode(boolean currentToolSelfStatus) {
        iRouter.getSubjectByKey(EventKey.SelectModeEnable).onNext(currentToolSelfStatus);
    }

    public void eraseShape() {
    }

    public void groupManage() {
        iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(true);
    }

    @Override
    public void lineDrawMode(List<Object> list) {
        iRouter.getSubjectByKey(EventKey.DrawLineModeEnable).onNext(list);
    }

    public void graphDrawMode() {
    }

    public void wordEditMode() {
    }

    public void teachingAid() {
    }

    public void laserDrawMode() {
    }

    @Override
    public void subscribe() {

    }

    public void documentManage() {

    }

    public void sendImageShape(String imagePath) {
        UploadingImageModel uploadingImageModel = new UploadingImageModel(imagePath, null, null);
        // offer on an unbounded LinkedBlockingQueue does not block and adds the item.
        uploadingImageQueue.offer(uploadingImageModel);
        continueUploadQueue();
    }

    private void continueUploadQueue() {
    }

    @Override
    public void setRouter(IRouter router) {
        this.iRouter = router;
        // Each setRouter call makes a new queue, and items queued before it are discarded.
        uploadingImageQueue = new LinkedBlockingQueue<>();
        subscribe();
    }
}
