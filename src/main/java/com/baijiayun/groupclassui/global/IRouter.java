package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.context.LiveRoom;

import io.reactivex.subjects.Subject;

/**
 * Joins the windows of the class: one subject per event key, a map of shared objects and the live
 * room.
 */
public interface IRouter {

    Subject<Object> getSubjectByKey(EventKey key);

    Object getObjectByKey(EventKey key);

    void setObjectByKey(EventKey key, Object value);

    LiveRoom getLiveRoom();
}
