package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;

/**
 * Posts layer-switch code 2, which moves the shape to the top layer.
 */
class BitmapToTopClickListener implements View.OnClickListener {
    final BitmapSettingWindow window;

    BitmapToTopClickListener(BitmapSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(2);
    }
}
