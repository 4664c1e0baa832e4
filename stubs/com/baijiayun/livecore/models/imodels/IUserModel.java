package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

/**
 * Stand-in for the live SDK's user interface.
 */
public interface IUserModel {

    String getUserId();

    LPConstants.LPUserType getType();
}
