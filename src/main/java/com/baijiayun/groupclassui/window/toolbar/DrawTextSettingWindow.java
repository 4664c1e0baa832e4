/*
 * Sets up the text-drawing settings popup, with a color palette group, a list of font sizes and
 * bold and italic toggles. Picking a color sets IsChangedPaintColor and publishes DrawColorChange
 * with the Text source. Picking a size publishes DrawTextSizeChange, and this window's own
 * subscription to that subject updates the size preview label. Bold and italic write static
 * ShapeUtils flags. show collapses the size list, refreshes the shadow and publishes
 * DrawTextEnable. onDestroy disposes the size subscription and drops the router.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.dialog.BaseAutoArrangePopupWindow;
import com.baijiayun.groupclassui.drawable.DrawableBuilder;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.ShadowUtil;
import com.baijiayun.groupclassui.util.Utils;
import com.baijiayun.livecore.ppt.util.ShapeUtils;
import com.baijiayun.livecore.utils.LPRxUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class DrawTextSettingWindow extends BaseAutoArrangePopupWindow {

    private View contentView;
    private View textSettingContainer;
    private View textSizeContainer;
    /**
     * Local toggle states, mirrored into ShapeUtils on every click.
     */
    private boolean isTextStrength = false;
    private boolean isTextTilt = false;
    private Disposable disposableTextSize;
    private IRouter iRouter;
    /**
     * Key for the single color group, shared by initViewDataHashMap and setResSetsMergeColors, so
     * both must use the same id.
     */
    private int colorsGroupId = 1;
    private ShadowUtil shadowUtil;
    /**
     * The size label currently highlighted, so the next pick can restore its color. It stays null
     * until the first pick.
     */
    private TextView lastCheckedTv = null;


    public DrawTextSettingWindow(Context context, IRouter router) {
        super(context);
        this.iRouter = router;
        contentView = LayoutInflater.from(context).inflate(R.layout.window_draw_text_setting, null);
        // init runs initViewDataHashMap, so the group data for colorsGroupId exists before the
        // color callback and generateView below use that id.
        init();
        setResSetsMergeColors(null, colorsGroupId, integer -> {
            // The flag is set before publishing, so DrawColorChange subscribers can already read
            // it as true.
            iRouter.setObjectByKey(EventKey.IsChangedPaintColor, true);
            iRouter.getSubjectByKey(EventKey.DrawColorChange).onNext(new ToolbarWindow.ColorSelectData(ToolbarWindow.SelectSrc.Text, integer));
        });
        generateView((LinearLayout) contentView.findViewById(R.id.group_class_text_setting_color_container));
        setShowShadow(false);
        createView(contentView, false);
        // This instance is kept in a field so show can re-initialize the size container's shadow
        // each time the popup opens.
        shadowUtil = ShadowUtil.Create(DisplayUtils.dip2px(context, 2), DisplayUtils.dip2px(context, 24));
        ShadowUtil.setViewBoundShadow(textSizeContainer, shadowUtil);
        ShadowUtil.setViewBoundShadow(textSettingContainer);
        updateCheckedIndex(4);
    }

    private void init() {
        textSizeContainer = contentView.findViewById(R.id.group_class_text_setting_sizes_container);
        textSettingContainer = contentView.findViewById(R.id.bjysc_text_setting_container);
        initViewDataHashMap();
        initDrawable();
        initView();
        // The preview follows every DrawTextSizeChange publisher, including this window's size
        // rows. With no observeOn, it runs on the publishing thread.
        disposableTextSize = iRouter.getSubjectByKey(EventKey.DrawTextSizeChange)
                .ofType(Integer.class)
                .subscribe(integer -> {
                    ((TextView) contentView.findViewById(R.id.group_class_text_setting_size_selector_preview)).setText(String.valueOf(integer));
                });
        contentView.findViewById(R.id.group_class_text_setting_text_size).setOnClickListener(v -> {
            // The size-button click toggles the size list between shown and hidden.
            showTextSizeSelector = !showTextSizeSelector;
            updateSizesContainerParams();
        });
        contentView.findViewById(R.id.group_class_text_setting_bold).setOnClickListener(v -> {
            isTextStrength = !isTextStrength;
            // The flag is static, so it applies to every text shape that reads ShapeUtils, not
            // just this window.
            ShapeUtils.isFontWeight = isTextStrength;
            ImageView img = contentView.findViewById(R.id.group_class_text_setting_bold);
            // Pressed icon while bold is on, plain icon otherwise.
            img.setImageDrawable(isTextStrength ? getDrawable(R.drawable.draw_text_strength_press, true) :
                    ContextCompat.getDrawable(context, R.drawable.draw_text_strength));
        });
        contentView.findViewById(R.id.group_class_text_setting_tilt).setOnClickListener(v -> {
            isTextTilt = !isTextTilt;
            ShapeUtils.isFontItalic = isTextTilt;
            ImageView img = contentView.findViewById(R.id.group_class_text_setting_tilt);
            img.setImageDrawable(isTextTilt ? getDrawable(R.drawable.draw_text_tilt_press, true) :
                    ContextCompat.getDrawable(context, R.drawable.draw_text_tilt));
        });
    }

    private void initDrawable() {
        Drawable drawable = new DrawableBuilder()
                .solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_brand_container_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjysc_common_dialog_bg_radius))
                .strokeWidth(DisplayUtils.dip2px(context, 1))
                .strokeColor(ContextCompat.getColor(context, R.color.bjysc_bg_stroke_10))
                .build();
        textSettingContainer.setBackground(drawable);
        textSizeContainer.setBackground(new DrawableBuilder()
                .solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_base_window_bg_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjysc_common_dialog_bg_radius))
                .build());
    }


    boolean showTextSizeSelector = false;

    private void initView() {
        // One clickable row holding one label per size, for twelve rows in all.
        final int[] sizes = {12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 40, 80};
        LinearLayout sizeSelector = contentView.findViewById(R.id.group_class_text_setting_size_selector_sizes);
        for (final int size : sizes) {
            LinearLayout line = new LinearLayout(context);
            // The same params object is used for the row and its label.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 32), LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.START;
            lp.setMarginStart(DisplayUtils.dip2px(context, 2));
            line.setLayoutParams(lp);
            line.setGravity(Gravity.START);
            TextView sizeTV = new TextView(context);
            sizeTV.setLayoutParams(lp);
            // The int overload of setTextSize uses sp units.
            sizeTV.setTextSize(20);
            sizeTV.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            sizeTV.setTypeface(Typeface.MONOSPACE);
            sizeTV.setText(String.valueOf(size));
            sizeTV.setTextColor(getColor(R.color.bjysc_assistant_text_color));
            line.addView(sizeTV);
            // Moves the highlight to the clicked row and publishes its size. Example: picking 16
            // and then 24 turns 16 back to the assistant color, colors 24 with the product color
            // and publishes 24.
            line.setOnClickListener(v -> {
                if (lastCheckedTv != null) {
                    lastCheckedTv.setTextColor(getColor(R.color.bjysc_assistant_text_color));
                }
                sizeTV.setTextColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color));
                iRouter.getSubjectByKey(EventKey.DrawTextSizeChange).onNext(size);
                lastCheckedTv = sizeTV;
            });
            sizeSelector.addView(line);
        }
        // showTextSizeSelector is false here, so the list starts hidden.
        updateSizesContainerParams();
    }

    private void updateSizesContainerParams() {
        // The size list and its divider are always shown or hidden together.
        contentView.findViewById(R.id.group_class_text_setting_sizes).setVisibility(showTextSizeSelector ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.group_class_text_setting_sizes_divider_line).setVisibility(showTextSizeSelector ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViewDataHashMap() {
        HashMap<Integer, GroupViewData> viewHashMap = new HashMap<>();
        // Replaces the base class's viewDataHashMap with a map holding only the colorsGroupId
        // group.
        viewHashMap.put(colorsGroupId, new GroupViewData(context, 130, 32, 24, 24, 4));
        viewDataHashMap = viewHashMap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LPRxUtils.dispose(disposableTextSize);
        // Dropping the router is why show checks iRouter for null before publishing.
        iRouter = null;
    }

    @Override
    public void show(View anchorView) {
        // The size list is collapsed on every show, whatever state it was left in.
        showTextSizeSelector = false;
        updateSizesContainerParams();
        ShadowUtil.reInit(shadowUtil);
        showWithViewOfDirection(anchorView, -1);
        if (iRouter != null) iRouter.getSubjectByKey(EventKey.DrawTextEnable).onNext(true);

    }
}
