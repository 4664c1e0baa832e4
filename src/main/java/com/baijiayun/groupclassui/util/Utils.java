package com.baijiayun.groupclassui.util;

import android.content.Context;
import android.util.TypedValue;

public class Utils {

    /**
     * The colour the context's theme gives the attribute; 0 (transparent) when the theme has none.
     */
    public static int getColorFromThemeConfigByAttrId(Context context, int attrId) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attrId, value, true) ? value.data : 0;
    }
}
