package com.baijiayun.groupclassui.user;

import android.content.Context;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * The users window as the adapters' rows see it: the controls that act on a user.
 */
public interface IUserContract {

    void forbidChat(IUserModel userModel);

    void unForbidChat(IUserModel userModel);

    void upOrDownSeatContainer(IUserModel userModel, boolean up);

    void kickUserOut(IUserModel userModel);

    Context getContext();
}
