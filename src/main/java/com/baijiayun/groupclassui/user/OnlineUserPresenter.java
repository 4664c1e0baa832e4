/*
 * Presents the live room to the users window. Every call fetches the room from the router again
 * rather than keeping it, so it always acts on the router's current room. Reads return room data
 * directly. Requests pass straight through to the room.
 */
package com.baijiayun.groupclassui.user;

import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.List;

/**
 * Reads the users, their media, permissions, seats and awards from the live room and sends the
 * users window's requests to it.
 */
public class OnlineUserPresenter {
    private final IRouter iRouter;

    public OnlineUserPresenter(IRouter iRouter) {
        this.iRouter = iRouter;
    }

    /**
     * Not cached: each call goes back to the router for the room.
     */
    private LiveRoom room() {
        return iRouter.getLiveRoom();
    }

    public IUserModel getCurrentUser() {
        return room().getCurrentUser();
    }

    /**
     * Package-private, like changeSeat, forbidChat and kickOut, because only the users window in
     * this package calls these.
     */
    List<LPGroupItem> getGroupList() {
        return room().getGroupList();
    }

    public LPMediaModel getMediaModel(IUserModel userModel) {
        // Media, seat, chat and kick-out calls identify a user by getUserId(); paint, PPT,
        // screen-share and award calls use the number field instead.
        return room().getMediaModel(userModel.getUserId());
    }

    public boolean isSelfAudioOn() {
        return room().getRecorder().isAudioAttached();
    }

    public boolean isSelfVideoOn() {
        return room().getRecorder().isVideoAttached();
    }

    public boolean hasPPTPaint(LPUserModel userModel) {
        return room().hasPPTPaint(userModel.number);
    }

    public boolean hasPPTAuth(LPUserModel userModel) {
        return room().hasPPTAuth(userModel.number);
    }

    public boolean hasScreenShare(LPUserModel userModel) {
        return room().hasScreenShare(userModel.number);
    }

    public void changePPTPaint(boolean on, String number) {
        room().requestPPTPaint(number, on);
    }

    public void changePPTAuth(boolean on, String number) {
        room().requestPPTAuth(number, on);
    }

    public void changeScreenShare(boolean on, LPUserModel userModel) {
        room().requestScreenShare(userModel.number, on);
    }

    public boolean isOnVideoSeat(IUserModel userModel) {
        return room().isOnSeat(userModel.getUserId());
    }

    /**
     * Precondition: the user must be an LPUserModel, or this cast throws ClassCastException.
     */
    void changeSeat(IUserModel userModel, boolean up) {
        room().requestSeat((LPUserModel) userModel, up);
    }

    public int getAwardCount(String number) {
        return room().getAwardCount(number);
    }

    public void requestAward(String number) {
        room().requestAward(number);
    }

    public void controlRemoteSpeak(String userId, boolean videoOn, boolean audioOn) {
        room().controlRemoteSpeak(userId, videoOn, audioOn);
    }

    void forbidChat(IUserModel userModel, boolean forbid) {
        room().forbidChat(userModel.getUserId(), forbid);
    }

    void kickOut(IUserModel userModel) {
        room().kickOutUser(userModel.getUserId());
    }

    /**
     * Paired with getUpUser: a valid position runs from 0 to this count minus one. Each method
     * reads the seat list afresh, so the two agree only while the list does not change between the
     * calls.
     */
    public int getUpUserCount() {
        return room().getSeatUsers().size();
    }

    public IUserModel getUpUser(int position) {
        return room().getSeatUsers().get(position);
    }
}
