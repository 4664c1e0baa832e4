package com.baijiayun.livecore.context;

import android.content.Context;
import android.os.Handler;

import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPPartnerConfig;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.LPRecorder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the live SDK's room (the live-room service). It keeps the room's state from what
 * it is told; its far side (other users, the class, the server) is played through the on...
 * entries. Observables deliver on the main thread; every change of users, groups, media, seats,
 * permissions or awards is announced on getObservableOfUserListChange().
 */
public class LiveRoom {
    private final Handler main;
    private final String roomTitle;
    private final LPUserModel currentUser;
    private final LPDocListViewModel docListVM;
    private final LPRecorder recorder = new LPRecorder();
    private final LPPlayer player = new LPPlayer();
    private final LPPartnerConfig partnerConfig = new LPPartnerConfig();
    private final List<LPUserModel> users = new ArrayList<>();
    private final Map<String, Integer> groupOfUser = new HashMap<>();
    private final Map<Integer, LPResRoomGroupInfoModel.GroupItem> groups = new TreeMap<>();
    private final Map<String, LPMediaModel> media = new HashMap<>();
    private final List<LPUserModel> seats = new ArrayList<>();
    private final Set<String> pptPaint = new HashSet<>();
    private final Set<String> pptAuth = new HashSet<>();
    private final Set<String> screenShare = new HashSet<>();
    private final Map<String, Integer> awards = new HashMap<>();
    private final Subject<Object> userChange = PublishSubject.create().toSerialized();
    private final Subject<Integer> classStart = PublishSubject.<Integer>create().toSerialized();
    private final Subject<Integer> classEnd = PublishSubject.<Integer>create().toSerialized();
    private boolean classStarted;

    public LiveRoom(Context context, String roomTitle, LPUserModel currentUser) {
        main = new Handler(context.getMainLooper());
        docListVM = new LPDocListViewModel(main);
        this.roomTitle = roomTitle;
        this.currentUser = currentUser;
    }

    /** Joins the room as the current user; onEntered runs on the main thread. */
    public void enterRoom(Runnable onEntered) {
        main.post(() -> {
            users.add(currentUser);
            changed();
            onEntered.run();
        });
    }

    public void quitRoom() {
        users.clear();
        seats.clear();
        changed();
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public LPUserModel getCurrentUser() {
        return currentUser;
    }

    public LPDocListViewModel getDocListVM() {
        return docListVM;
    }

    public LPRecorder getRecorder() {
        return recorder;
    }

    public LPPlayer getPlayer() {
        return player;
    }

    public LPPartnerConfig getPartnerConfig() {
        return partnerConfig;
    }

    public Observable<Object> getObservableOfUserListChange() {
        return userChange.observeOn(AndroidSchedulers.mainThread());
    }

    private void changed() {
        userChange.onNext(users.size());
    }

    /** Far side: a user enters the room in a group (0 for none). */
    public void onUserJoin(LPUserModel user, int groupId) {
        users.add(user);
        groupOfUser.put(user.userId, groupId);
        changed();
    }

    /** Far side: a user leaves the room. */
    public void onUserLeave(String userId) {
        users.removeIf(u -> u.userId.equals(userId));
        seats.removeIf(u -> u.userId.equals(userId));
        changed();
    }

    /** Far side: the server tells a group's name and colour. */
    public void onGroupInfo(int groupId, LPResRoomGroupInfoModel.GroupItem item) {
        groups.put(groupId, item);
        changed();
    }

    /** The groups in id order, each with its users; id 0 (no group info) holds the ungrouped. */
    public List<LPGroupItem> getGroupList() {
        Map<Integer, LPGroupItem> items = new TreeMap<>();
        for (Map.Entry<Integer, LPResRoomGroupInfoModel.GroupItem> e : groups.entrySet()) {
            items.computeIfAbsent(e.getKey(), LPGroupItem::new).groupItemModel = e.getValue();
        }
        for (LPUserModel user : users) {
            Integer id = groupOfUser.get(user.userId);
            items.computeIfAbsent(id == null ? 0 : id, LPGroupItem::new).userModelList.add(user);
        }
        return new ArrayList<>(items.values());
    }

    /** Media of another user (null until known); the current user's media is the recorder's. */
    public LPMediaModel getMediaModel(String userId) {
        return media.get(userId);
    }

    /** Far side: a user's mic or camera turns on or off. */
    public void onUserMedia(String userId, boolean audioOn, boolean videoOn) {
        if (currentUser.userId.equals(userId)) {
            recorder.attach(audioOn, videoOn);
        } else {
            LPMediaModel model = media.computeIfAbsent(userId, k -> new LPMediaModel());
            model.audioOn = audioOn;
            model.videoOn = videoOn;
        }
        changed();
    }

    /** Asks a user to turn camera and mic on or off; the user's device obeys. */
    public void controlRemoteSpeak(String userId, boolean videoOn, boolean audioOn) {
        onUserMedia(userId, audioOn, videoOn);
    }

    public void forbidChat(String userId, boolean forbid) {
        for (LPUserModel user : users) {
            if (user.userId.equals(userId)) {
                user.isForbidChat = forbid;
            }
        }
        changed();
    }

    /** Puts a user up on a seat (on stage, with video) or takes the user down. */
    public void requestSeat(LPUserModel user, boolean up) {
        seats.removeIf(u -> u.userId.equals(user.userId));
        if (up) {
            seats.add(user);
        }
        changed();
    }

    public boolean isOnSeat(String userId) {
        for (LPUserModel user : seats) {
            if (user.userId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The users up on seats, in the order they went up. */
    public List<LPUserModel> getSeatUsers() {
        return seats;
    }

    private void grant(Set<String> holders, String number, boolean on) {
        if (on) {
            holders.add(number);
        } else {
            holders.remove(number);
        }
        changed();
    }

    public void requestPPTPaint(String number, boolean on) {
        grant(pptPaint, number, on);
    }

    public boolean hasPPTPaint(String number) {
        return pptPaint.contains(number);
    }

    public void requestPPTAuth(String number, boolean on) {
        grant(pptAuth, number, on);
    }

    public boolean hasPPTAuth(String number) {
        return pptAuth.contains(number);
    }

    public void requestScreenShare(String number, boolean on) {
        grant(screenShare, number, on);
    }

    public boolean hasScreenShare(String number) {
        return screenShare.contains(number);
    }

    public void requestAward(String number) {
        awards.merge(number, 1, Integer::sum);
        changed();
    }

    public int getAwardCount(String number) {
        Integer count = awards.get(number);
        return count == null ? 0 : count;
    }

    /** Sends a user out of the room. */
    public void kickOutUser(String userId) {
        onUserLeave(userId);
    }

    public boolean isClassStarted() {
        return classStarted;
    }

    public Observable<Integer> getObservableOfClassStart() {
        return classStart.observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Integer> getObservableOfClassEnd() {
        return classEnd.observeOn(AndroidSchedulers.mainThread());
    }

    /** Far side: the class starts. */
    public void onClassStart() {
        classStarted = true;
        classStart.onNext(0);
    }

    /** Far side: the class ends. */
    public void onClassEnd() {
        classStarted = false;
        classEnd.onNext(0);
    }
}
