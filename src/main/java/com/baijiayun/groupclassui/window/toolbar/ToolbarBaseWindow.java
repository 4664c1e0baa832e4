package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.View;

import com.baijiayun.groupclassui.window.BaseWindow;

/**
 * Base of the toolbar's windows; onCreateView fills {@link #view}.
 */
public abstract class ToolbarBaseWindow extends BaseWindow {

    protected Context context;
    protected View view;

    public ToolbarBaseWindow(Context context) {
        super(context);
        this.context = context;
    }
}
