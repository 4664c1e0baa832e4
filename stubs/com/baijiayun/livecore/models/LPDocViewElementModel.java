package com.baijiayun.livecore.models;

/**
 * Stand-in for the live SDK's placement of one document view on the board.
 */
public class LPDocViewElementModel {
    public String docId;
    public int max;
    public int full;
    public String x;
    public String y;
    public String width;
    public String height;
}
