package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * Stand-in for the live SDK's user of a room.
 */
public class LPUserModel implements IUserModel {
    public String userId;
    public String number;
    public String name;
    public String avatar;
    public LPConstants.LPUserType type;
    public boolean isForbidChat;

    public LPUserModel(String userId, String number, String name, LPConstants.LPUserType type) {
        this.userId = userId;
        this.number = number;
        this.name = name;
        this.type = type;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public LPConstants.LPUserType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
