/*
 * Forwards a click on BitmapSettingWindow's down-layer button as the value 1 on the
 * BitmapShapeLayerSwitch subject, using the window's router.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;

class BitmapDownLayerClickListener implements View.OnClickListener {
    final BitmapSettingWindow window;

    BitmapDownLayerClickListener(BitmapSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(1);
    }
}
