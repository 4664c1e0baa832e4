/*
 * Sends seek-bar progress as BitmapShapeScale only during a touch drag. The window's shared
 * isStartTracking flag is set when a touch starts and cleared when it ends, so programmatic
 * progress changes send nothing.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.widget.SeekBar;

import com.baijiayun.groupclassui.global.EventKey;

class BitmapSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BitmapSettingWindow window;

    BitmapSeekBarListener(BitmapSettingWindow window) {
        this.window = window;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 仅在用户拖动时发送缩放值
        if (window.isStartTracking.get()) {
            window.iRouter.getSubjectByKey(EventKey.BitmapShapeScale).onNext(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        window.isStartTracking.set(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        window.isStartTracking.set(false);
    }
}
