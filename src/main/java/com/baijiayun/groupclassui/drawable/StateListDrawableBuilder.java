/*
 * Turns an optional selected drawable and an optional normal drawable into a StateListDrawable
 * that switches on the view's selected state.
 */
package com.baijiayun.groupclassui.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a {@link StateListDrawable} showing one drawable when selected and another otherwise.
 */
public class StateListDrawableBuilder {
    private Drawable normal;
    private Drawable selected;

    public StateListDrawableBuilder normal(Drawable drawable) {
        normal = drawable;
        return this;
    }

    public StateListDrawableBuilder selected(Drawable drawable) {
        selected = drawable;
        return this;
    }

    /**
     * A StateListDrawable uses the first entry whose states match. The empty state set matches
     * every state, so the selected entry must be added before the normal one, or it would never be
     * shown.
     */
    public StateListDrawable build() {
        StateListDrawable drawable = new StateListDrawable();
        if (selected != null) {
            drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        }
        if (normal != null) {
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }
}
