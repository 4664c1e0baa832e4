package com.baijiayun.livecore.models;

import java.util.List;

/**
 * Stand-in for the live SDK's request to change the document views shown.
 */
public class LPDocViewUpdateModel {
    public String docId;
    public String action;
    public List<LPDocViewElementModel> all;
}
