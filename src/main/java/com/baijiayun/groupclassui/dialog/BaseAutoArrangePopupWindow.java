package com.baijiayun.groupclassui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.drawable.DrawableBuilder;
import com.baijiayun.groupclassui.drawable.LayerDrawableBuilder;
import com.baijiayun.groupclassui.drawable.StateListDrawableBuilder;
import com.baijiayun.groupclassui.util.DisplayUtils;
import com.baijiayun.groupclassui.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * A popup shown beside an anchor view and kept inside a limit view (the anchor's root view when
 * none is set). It can hold a group of colour swatches. Dismissing it only hides it;
 * {@link #onDestroy()} releases it.
 */
public abstract class BaseAutoArrangePopupWindow extends PopupWindow {
    private static final int[] DEFAULT_COLORS = {0xFF000000, 0xFFFFFFFF, 0xFFFF3B30, 0xFFFF9500,
            0xFFFFCC00, 0xFF34C759, 0xFF0A3CFF, 0xFFAF52DE};
    protected Context context;
    protected HashMap<Integer, GroupViewData> viewDataHashMap = new HashMap<>();
    /**
     * 0: beside the anchor (direction -1 left, 1 right); 1: over or under it (-1 above, 1 below).
     */
    private int directionMode;
    private View limitView;
    private boolean showShadow = true;
    private int[] colors = DEFAULT_COLORS;
    private int colorsGroupId;
    private IntConsumer colorCallback;
    private final List<View> swatches = new ArrayList<>();

    public BaseAutoArrangePopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    protected abstract void initViewDataHashMap();

    public abstract void show(View anchor);

    /**
     * Makes the view the popup's content, sized to wrap it.
     */
    protected void createView(View view, boolean dismissOnOutsideTouch) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(dismissOnOutsideTouch);
        // The shadow is cast by the popup's background, so it needs an opaque one.
        setBackgroundDrawable(showShadow ? new DrawableBuilder()
                .solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_brand_container_color))
                .cornerRadius(context.getResources().getDimensionPixelSize(R.dimen.bjysc_common_dialog_bg_radius))
                .build() : new ColorDrawable(Color.TRANSPARENT));
        setElevation(showShadow ? DisplayUtils.dip2px(context, 4) : 0);
    }

    protected void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    protected void setDirectionMode(int directionMode) {
        this.directionMode = directionMode;
    }

    /**
     * The view the popup must stay inside; null for the anchor's root view.
     */
    protected void initLimitView(View limitView) {
        this.limitView = limitView;
    }

    /**
     * Shows (or moves) the popup on the side of the anchor that direction names, centred along it.
     * When that side has no room and the other has, it goes to the other side.
     */
    protected void showWithViewOfDirection(View anchor, int direction) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        View limit = limitView != null ? limitView : anchor.getRootView();
        int[] a = new int[2];
        int[] l = new int[2];
        anchor.getLocationOnScreen(a);
        limit.getLocationOnScreen(l);
        boolean vertical = directionMode == 1;
        int x = vertical ? a[0] + (anchor.getWidth() - w) / 2 : side(a[0], anchor.getWidth(), w, direction, l[0], limit.getWidth());
        int y = vertical ? side(a[1], anchor.getHeight(), h, direction, l[1], limit.getHeight()) : a[1] + (anchor.getHeight() - h) / 2;
        x = Math.max(l[0], Math.min(x, l[0] + limit.getWidth() - w));
        y = Math.max(l[1], Math.min(y, l[1] + limit.getHeight() - h));
        if (isShowing()) {
            update(x, y, -1, -1);
        } else {
            showAtLocation(anchor, Gravity.START | Gravity.TOP, x, y);
        }
    }

    private static int side(int anchorPos, int anchorSize, int size, int direction, int limitPos, int limitSize) {
        int before = anchorPos - size;
        int after = anchorPos + anchorSize;
        boolean fitsBefore = before >= limitPos;
        boolean fitsAfter = after + size <= limitPos + limitSize;
        if (direction < 0) {
            return fitsBefore || !fitsAfter ? before : after;
        }
        return fitsAfter || !fitsBefore ? after : before;
    }

    /**
     * Sets the swatch colours (null for the default set) of a group of viewDataHashMap and what a
     * tap on one of them does.
     */
    protected void setResSetsMergeColors(int[] colors, int groupId, IntConsumer callback) {
        this.colors = colors == null ? DEFAULT_COLORS : colors;
        this.colorsGroupId = groupId;
        this.colorCallback = callback;
    }

    /**
     * Fills the container with rows of swatches, one per colour, sized by the group's data. A tap
     * checks the swatch and hands its colour to the callback.
     */
    protected void generateView(LinearLayout container) {
        GroupViewData data = viewDataHashMap.get(colorsGroupId);
        container.setOrientation(LinearLayout.VERTICAL);
        int perRow = Math.max(1, data.width / (data.itemWidth + 2 * data.margin));
        int ring = DisplayUtils.dip2px(context, 2);
        LinearLayout row = null;
        swatches.clear();
        for (int i = 0; i < colors.length; i++) {
            if (i % perRow == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER_VERTICAL);
                container.addView(row, new LinearLayout.LayoutParams(data.width, data.height));
            }
            final int index = i;
            final int color = colors[i];
            Drawable selected = new LayerDrawableBuilder()
                    .add(new DrawableBuilder().solidColor(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color)).cornerRadius(data.itemWidth).build())
                    .add(new InsetDrawable(new DrawableBuilder().solidColor(color).cornerRadius(data.itemWidth).strokeWidth(ring).strokeColor(Color.WHITE).build(), ring))
                    .build();
            View swatch = new View(context);
            swatch.setBackground(new StateListDrawableBuilder()
                    .normal(new DrawableBuilder().solidColor(color).cornerRadius(data.itemWidth).strokeWidth(1).strokeColor(getColor(R.color.bjysc_bg_stroke)).build())
                    .selected(selected)
                    .build());
            swatch.setOnClickListener(v -> {
                updateCheckedIndex(index);
                colorCallback.accept(color);
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(data.itemWidth, data.itemHeight);
            lp.setMargins(data.margin, 0, data.margin, 0);
            row.addView(swatch, lp);
            swatches.add(swatch);
        }
    }

    /**
     * Marks the swatch at index checked and the others not.
     */
    protected void updateCheckedIndex(int index) {
        for (int i = 0; i < swatches.size(); i++) {
            swatches.get(i).setSelected(i == index);
        }
    }

    /**
     * The drawable, tinted with the theme's product colour when asked.
     */
    protected Drawable getDrawable(int resId, boolean productTint) {
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        if (productTint) {
            drawable.setTint(Utils.getColorFromThemeConfigByAttrId(context, R.attr.bjysc_live_product_color));
        }
        return drawable;
    }

    protected int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Releases the limit view and closes the popup if it still shows.
     */
    protected void onDestroy() {
        limitView = null;
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Sizes of a swatch group, given in dp and kept in px: each row, each swatch and the margin on
     * either side of a swatch.
     */
    public static class GroupViewData {
        final int width;
        final int height;
        final int itemWidth;
        final int itemHeight;
        final int margin;

        public GroupViewData(Context context, int width, int height, int itemWidth, int itemHeight, int margin) {
            this.width = DisplayUtils.dip2px(context, width);
            this.height = DisplayUtils.dip2px(context, height);
            this.itemWidth = DisplayUtils.dip2px(context, itemWidth);
            this.itemHeight = DisplayUtils.dip2px(context, itemHeight);
            this.margin = DisplayUtils.dip2px(context, margin);
        }
    }
}
