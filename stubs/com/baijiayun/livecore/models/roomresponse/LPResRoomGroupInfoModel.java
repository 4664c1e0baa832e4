package com.baijiayun.livecore.models.roomresponse;

/**
 * Stand-in for the live SDK's group info of a room.
 */
public class LPResRoomGroupInfoModel {

    public static class GroupItem {
        public String name;
        /** A colour string such as "#RRGGBB". */
        public String color;

        public GroupItem(String name, String color) {
            this.name = name;
            this.color = color;
        }
    }
}
