/*
 * Click handler that posts true on the router's BitmapShapeClear subject; whoever subscribes to
 * that key does the clearing.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;

/**
 * Asks for the selected image shape to be cleared.
 */
class BitmapClearClickListener implements View.OnClickListener {
    final BitmapSettingWindow window;

    BitmapClearClickListener(BitmapSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.iRouter.getSubjectByKey(EventKey.BitmapShapeClear).onNext(true);
    }
}
