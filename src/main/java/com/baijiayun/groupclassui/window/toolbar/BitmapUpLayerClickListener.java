package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;

/**
 * Posts layer-switch code 0, which moves the shape up one layer.
 */
class BitmapUpLayerClickListener implements View.OnClickListener {
    final BitmapSettingWindow window;

    BitmapUpLayerClickListener(BitmapSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(0);
    }
}
