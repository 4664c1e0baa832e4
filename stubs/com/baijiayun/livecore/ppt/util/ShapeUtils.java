package com.baijiayun.livecore.ppt.util;

/**
 * Stand-in for the live SDK's whiteboard shape settings: text shapes drawn next are bold or italic.
 */
public class ShapeUtils {
    public static boolean isFontWeight;
    public static boolean isFontItalic;
}
