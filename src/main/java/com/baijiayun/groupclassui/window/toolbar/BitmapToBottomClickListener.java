/*
 * Forwards a click on BitmapSettingWindow's to-bottom button as the value 3 on the
 * BitmapShapeLayerSwitch subject, read through the window's router.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.view.View;

import com.baijiayun.groupclassui.global.EventKey;

class BitmapToBottomClickListener implements View.OnClickListener {
    final BitmapSettingWindow window;

    BitmapToBottomClickListener(BitmapSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        //换成最底层
        window.iRouter.getSubjectByKey(EventKey.BitmapShapeLayerSwitch).onNext(3);
    }
}
