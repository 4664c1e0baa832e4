/*
 * Sets up the bitmap-shape settings popup. The window builds a two-layer seek-bar drawable and
 * attaches one listener object to the seek bar and to each of five buttons. Each listener holds
 * this window and reads its iRouter, plus its isStartTracking flag for the seek bar, so these
 * fields stay package-visible. The listeners publish the user's choice on router subjects and do
 * nothing else.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.drawable.DrawableBuilder;
import com.baijiayun.groupclassui.drawable.LayerDrawableBuilder;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class BitmapSettingWindow extends ToolbarBaseWindow {
    /**
     * Written by the seek bar's touch start and stop callbacks, and read by its progress callback.
     * It stays false for progress set in code.
     */
    AtomicBoolean isStartTracking = new AtomicBoolean(false);

    public BitmapSettingWindow(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Uses the $ view helper, so the layout's views must already be resolvable when the
        // constructor calls init.
        SeekBar seekBar = (SeekBar) $.id(R.id.activity_bitmap_setting_bar).view();
        // 白色底层 + 主题色进度层
        Drawable[] progressLayers = {
                new DrawableBuilder()
                        .line()
                        .cornerRadius(DisplayUtils.dip2px(context, 20))
                        .solidColor(ContextCompat.getColor(context, R.color.bjysc_white))
                        .strokeWidth(DisplayUtils.dip2px(context, 2))
                        .strokeColor(ContextCompat.getColor(context, R.color.bjysc_white))
                        .build(),
                new DrawableBuilder()
                        .line()
                        .cornerRadius(DisplayUtils.dip2px(context, 20))
                        .solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color))
                        .strokeWidth(DisplayUtils.dip2px(context, 2))
                        .strokeColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color))
                        .build()
        };
        // The clip shows the theme-colored layer in proportion to the drawable level, which the
        // seek bar drives from its progress. CENTER gravity makes the colored part grow outward
        // from the middle.
        ClipDrawable clipDrawable = new ClipDrawable(progressLayers[1], Gravity.CENTER, ClipDrawable.HORIZONTAL);
        // Layer order sets drawing order: the white track is drawn first and the clipped progress
        // on top.
        Drawable drawable = new LayerDrawableBuilder().add(progressLayers[0]).add(clipDrawable).build();
        seekBar.setProgressDrawable(drawable);
        // Listeners get the window itself, not the router, so they read iRouter at click time.
        seekBar.setOnSeekBarChangeListener(new BitmapSeekBarListener(this));
        $.id(R.id.activity_bitmap_setting_down_layer).clicked(new BitmapDownLayerClickListener(this));
        $.id(R.id.activity_bitmap_setting_to_bottom).clicked(new BitmapToBottomClickListener(this));
        $.id(R.id.activity_bitmap_setting_up_layer).clicked(new BitmapUpLayerClickListener(this));
        $.id(R.id.activity_bitmap_setting_to_top).clicked(new BitmapToTopClickListener(this));
        $.id(R.id.activity_bitmap_setting_clear).clicked(new BitmapClearClickListener(this));
    }

    @Override
    protected View onCreateView(Context context) {
        FrameLayout.LayoutParams layoutParams;
        view = LayoutInflater.from(context).inflate(R.layout.activity_bitmap_setting_window, null);
        // WRAP_CONTENT in both directions sizes the popup to its content.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

}
