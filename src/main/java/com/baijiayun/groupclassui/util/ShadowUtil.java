/*
 * Draws a soft shadow frame around a view by adding eight gradient-filled views (four radial
 * corners and four linear sides) to a ConstraintLayout container and placing them just outside
 * that container's bounds. setViewBoundShadow builds the pieces, then either nests the container
 * inside a RelativeLayout or ConstraintLayout source or wraps a non-ViewGroup source in it. A
 * global layout listener on the source then turns off clipping up the ancestor chain and sizes the
 * container from the source. One ShadowUtil instance holds weak references to both views, the
 * scale units, the last applied size and the listener, so passing it in again removes the earlier
 * shadow, and reInit re-registers the listener and forces a resize. initShadowView separately
 * wraps an unparented view with margins and adds a RelativeLayout that matches its bounds.
 */
package com.baijiayun.groupclassui.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.ref.WeakReference;

public class ShadowUtil {
    /**
     * Weak references keep this helper from holding the views alive, so the listener and reInit
     * check for collected views before using them.
     */
    private WeakReference<ViewGroup> shadowView;
    private WeakReference<View> needShadowView;

    /**
     * Pixels subtracted from the source size when sizing the container; the right and bottom
     * pieces get them back as margins, so the frame still meets the source's outer edges.
     */
    private int scaleUnitHor;
    private int scaleUnitVer;
    /**
     * Container size applied last; 0 means nothing has been applied yet, so a reset here forces
     * the next listener call to resize.
     */
    private int lastWidth, lastHeight;
    /**
     * Kept so the same listener instance can be removed from the source's view tree observer
     * before a new one is added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    private ShadowUtil(int scaleUnitHor, int scaleUnitVer) {
        this.scaleUnitHor = scaleUnitHor;
        this.scaleUnitVer = scaleUnitVer;
    }

    /**
     * Zero scale units are replaced by 2dp in setViewBoundShadow(View, ShadowUtil), so this yields
     * the default offsets.
     */
    private static ShadowUtil Create() {
        return Create(0, 0);
    }

    /**
     * Runs on every global layout of the source view. It stops once the shadow container has been
     * collected, and replaces the listener this helper registered before.
     */
    private void initListener(WeakReference<View> needShadowView, WeakReference<ViewGroup> shadowView) {
        if (needShadowView != null && needShadowView.get() != null) {
            needShadowView.get().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = () -> {
                if (shadowView == null || shadowView.get() == null) {
                    return;
                }
                setViewFamilyClipChildren(shadowView.get());
                updateParentViewSize(shadowView.get(), needShadowView.get());
            };
            needShadowView.get().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Returns null if the source already has a parent, because addView on the new wrapper would
     * not accept it.
     */
    public static ShadowGroup initShadowView(Context context, View sourceView) {
        if (sourceView.getParent() != null) {
            return null;
        }
        ConstraintLayout constraintLayout = new ConstraintLayout(context);
        constraintLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        ConstraintLayout.LayoutParams realParams;
        // Existing ConstraintLayout params are changed in place; any other params are replaced
        // with match_parent width and wrap_content height.
        if (sourceView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            realParams = ((ConstraintLayout.LayoutParams) sourceView.getLayoutParams());
        } else {
            realParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }
        // Constraining all four sides to the parent centres the source, and the 8dp margins leave
        // room around it inside the wrap_content wrapper.
        realParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        realParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        realParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        realParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        realParams.setMargins(DisplayUtils.dip2px(context, 8), DisplayUtils.dip2px(context, 8), DisplayUtils.dip2px(context, 8), DisplayUtils.dip2px(context, 8));
        sourceView.setLayoutParams(realParams);
        // The overlay below constrains to the source by id, so a view without one gets a generated
        // id.
        if (sourceView.getId() == View.NO_ID) {
            sourceView.setId(View.generateViewId());
        }
        constraintLayout.addView(sourceView);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // A 0x0 size means match constraints, so with its four sides tied to the source the
        // RelativeLayout takes exactly the source's bounds; RelativeLayout is one of the two
        // container types setViewBoundShadow nests into.
        relativeLayout.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintLayout.LayoutParams innerParams = (ConstraintLayout.LayoutParams) relativeLayout.getLayoutParams();
        innerParams.startToStart = sourceView.getId();
        innerParams.endToEnd = sourceView.getId();
        innerParams.topToTop = sourceView.getId();
        innerParams.bottomToBottom = sourceView.getId();
        constraintLayout.addView(relativeLayout);
        return new ShadowGroup(constraintLayout, relativeLayout, sourceView);
    }

    /**
     * Does nothing unless both views are still alive. Zeroing the cached size makes the next
     * layout reapply the container size, and requestLayout triggers that layout.
     */
    public static void reInit(ShadowUtil shadowUtil) {
        if (shadowUtil.needShadowView == null || shadowUtil.needShadowView.get() == null) {
            return;
        }
        if (shadowUtil.shadowView == null || shadowUtil.shadowView.get() == null) {
            return;
        }
        shadowUtil.lastWidth = 0;
        shadowUtil.lastHeight = 0;
        shadowUtil.initListener(new WeakReference<View>(shadowUtil.getNeedShadowView()), new WeakReference<>((ViewGroup) shadowUtil.getShadowView()));
        shadowUtil.needShadowView.get().requestLayout();
    }

    public static ShadowUtil setViewBoundShadow(View view) {
        return setViewBoundShadow(view, Create());
    }

    /**
     * Pieces lie outside the container, so clipping is disabled on it and on every ViewGroup
     * ancestor up to the first parent that is not a ViewGroup, such as the window root.
     */
    private void setViewFamilyClipChildren(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        viewGroup.setClipChildren(false);
        viewGroup.setClipToPadding(false);
        ViewParent viewParent = viewGroup.getParent();
        while (viewParent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) viewParent;
            parentGroup.setClipChildren(false);
            parentGroup.setClipToPadding(false);
            viewParent = viewParent.getParent();
        }
    }

    /**
     * Setting layout params requests another layout, which fires the global layout listener again;
     * comparing with the cached size stops this from repeating once the size is stable. Example: a
     * 200x100 source with 2px units gives a 198x98 container. Sources of other types only update
     * the cache.
     */
    private void updateParentViewSize(ViewGroup shadowRootView, View resView) {
        if (lastWidth != Math.max(resView.getWidth() - scaleUnitHor, 0) || lastHeight != Math.max(resView.getHeight() - scaleUnitVer, 0)) {
            lastWidth = Math.max(resView.getWidth() - scaleUnitHor, 0);
            lastHeight = Math.max(resView.getHeight() - scaleUnitVer, 0);
            // The params class must match the source's layout type because the container is its
            // child here; new ConstraintLayout params carry no constraints, so the container sits
            // at the top-left.
            if (resView instanceof RelativeLayout) {
                shadowRootView.setLayoutParams(new RelativeLayout.LayoutParams(lastWidth, lastHeight));
            } else if (resView instanceof ConstraintLayout) {
                shadowRootView.setLayoutParams(new ConstraintLayout.LayoutParams(lastWidth, lastHeight));
            }
        }
    }

    public static class ShadowGroup {
        /**
         * contentView is the outer wrapper to insert into the hierarchy, shadowContainer the
         * RelativeLayout overlay, needShadow the wrapped source.
         */
        View contentView;
        View shadowContainer;
        View needShadow;

        public View getContentView() {
            return contentView;
        }

        public View getNeedShadow() {
            return needShadow;
        }

        public View getShadowContainer() {
            return shadowContainer;
        }

        private ShadowGroup(View contentView, View shadowContainer, View needShadow) {
            this.contentView = contentView;
            this.shadowContainer = shadowContainer;
            this.needShadow = needShadow;
        }
    }

    public View getNeedShadowView() {
        return needShadowView == null ? null : needShadowView.get();
    }

    public View getShadowView() {
        return shadowView == null ? null : shadowView.get();
    }

    public static ShadowUtil Create(int scaleUnitHor, int scaleUnitVer) {
        return new ShadowUtil(scaleUnitHor, scaleUnitVer);
    }

    /**
     * Fills in 2dp scale units where they are 0, then uses an 8dp shadow width that fades from a
     * fully transparent outer colour to a faint dark colour next to the content.
     */
    public static ShadowUtil setViewBoundShadow(View view, ShadowUtil shadowUtil) {
        if (shadowUtil.scaleUnitVer == 0) {
            shadowUtil.scaleUnitVer = DisplayUtils.dip2px(view.getContext(), 2);
        }
        if (shadowUtil.scaleUnitHor == 0) {
            shadowUtil.scaleUnitHor = DisplayUtils.dip2px(view.getContext(), 2);
        }
        return setViewBoundShadow(view, DisplayUtils.dip2px(view.getContext(), 8), Color.parseColor("#00000000"), Color.parseColor("#050F0F0F"), shadowUtil);
    }

    public static ShadowUtil setViewBoundShadow(View sourceView, int shadowWidth, int shadowColorStart, int shadowColorEnd, ShadowUtil shadowUtil) {
        //首先删除以前的引用上的其他元素
        if (shadowWidth < 0) {
            // A negative width returns null before any earlier shadow is detached.
            return null;
        }
        // Reusing a ShadowUtil detaches its previous container, the view it wraps and its layout
        // listener first, even if this call later returns null.
        if (shadowUtil.getShadowView() != null) {
            ViewGroup oldParent = (ViewGroup) shadowUtil.getShadowView().getParent();
            oldParent.removeView(shadowUtil.getShadowView());
            ((ViewGroup) shadowUtil.getShadowView()).removeView(shadowUtil.getNeedShadowView());
            shadowUtil.getNeedShadowView().getViewTreeObserver().removeOnGlobalLayoutListener(shadowUtil.layoutListener);
            shadowUtil.shadowView = null;
            shadowUtil.needShadowView = null;
            // After this reset the new container is always sized on its first layout, unless its
            // computed size is itself 0x0.
            shadowUtil.lastWidth = 0;
            shadowUtil.lastHeight = 0;
        }
        ConstraintLayout view;
        // A RelativeLayout or ConstraintLayout source receives the container as a child; for a
        // ConstraintLayout the container is pinned to the top-left until the listener sets its
        // size.
        if (sourceView instanceof RelativeLayout || sourceView instanceof ConstraintLayout) {
            view = new ConstraintLayout(sourceView.getContext());
            ((ViewGroup) sourceView).addView(view);
            if (sourceView instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                view.setLayoutParams(layoutParams);
            }
        } else if (!(sourceView instanceof ViewGroup)) {
            // Any other non-ViewGroup source becomes the container's child, so it must not already
            // have a parent; other ViewGroup types get no shadow and return null.
            view = new ConstraintLayout(sourceView.getContext());
            view.addView(sourceView);
        } else {
            return null;
        }
        // Ids of the four corner pieces, in the order of the first four edges: bottom-right,
        // bottom-left, top-left, top-right. The side pieces read them, so the corners must stay
        // first in the array.
        int[] childId = {-1, -1, -1, -1};

        // Corners are shadowWidth square; each side has 0 as one dimension, which in
        // ConstraintLayout means it stretches between the two corners it is constrained to.
        ShadowEdge[] edges = {new ShadowEdge(shadowWidth, shadowWidth, 1, 1, null),
                new ShadowEdge(shadowWidth, shadowWidth, -1, 1, null),
                new ShadowEdge(shadowWidth, shadowWidth, -1, -1, null),
                new ShadowEdge(shadowWidth, shadowWidth, 1, -1, null),
                new ShadowEdge(shadowWidth, 0, 1, 0, GradientDrawable.Orientation.RIGHT_LEFT),
                new ShadowEdge(shadowWidth, 0, -1, 0, GradientDrawable.Orientation.LEFT_RIGHT),
                new ShadowEdge(0, shadowWidth, 0, -1, GradientDrawable.Orientation.TOP_BOTTOM),
                new ShadowEdge(0, shadowWidth, 0, 1, GradientDrawable.Orientation.BOTTOM_TOP),};

        for (int i = 0; i < edges.length; i++) {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(edges[i].width, edges[i].height);
            View indicationView = new View(sourceView.getContext());
            // Direction 1 starts the piece at the container's right edge plus scaleUnitHor, and -1
            // ends it at the container's left edge. With a 198px container and 2px units, the
            // right pieces start at 200 and the left pieces end at 0.
            if (edges[i].horizontalDirection == 1) {
                params.startToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                params.leftMargin = shadowUtil.scaleUnitHor;
            } else if (edges[i].horizontalDirection == -1) {
                params.endToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            }
            if (edges[i].verticalDirection == 1) {
                params.topToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                params.topMargin = shadowUtil.scaleUnitVer;
            } else if (edges[i].verticalDirection == -1) {
                params.bottomToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            }
            if (i < childId.length) {
                indicationView.setId(View.generateViewId());
                childId[i] = indicationView.getId();
            } else {
                // Each side spans between its two corners: the right side runs from below the
                // top-right corner to above the bottom-right one, and the bottom side from right
                // of the bottom-left corner to left of the bottom-right one.
                if (edges[i].horizontalDirection == 1 && edges[i].verticalDirection == 0) {
                    params.bottomToTop = childId[0];
                    params.topToBottom = childId[3];
                } else if (edges[i].horizontalDirection == -1 && edges[i].verticalDirection == 0) {
                    params.topToBottom = childId[2];
                    params.bottomToTop = childId[1];
                } else if (edges[i].horizontalDirection == 0 && edges[i].verticalDirection == -1) {
                    params.endToStart = childId[3];
                    params.startToEnd = childId[2];
                } else if (edges[i].horizontalDirection == 0 && edges[i].verticalDirection == 1) {
                    params.endToStart = childId[0];
                    params.startToEnd = childId[1];
                }
            }
            GradientDrawable background = new GradientDrawable();
            // Side orientations put shadowColorStart on the outer side and shadowColorEnd beside
            // the content; for example, RIGHT_LEFT on the right side begins at its far right.
            if (edges[i].orientation != null) {
                background.setColors(new int[]{shadowColorStart, shadowColorEnd});
                background.setOrientation(edges[i].orientation);
            } else {
                // Corners reverse the colours for a radial gradient of radius shadowWidth, centred
                // at the corner touching the content: for bottom-right (1,1) the centre fraction
                // is (0,0), and for top-left (-1,-1) it is (1,1).
                background.setColors(new int[]{shadowColorEnd, shadowColorStart});
                background.setGradientRadius(shadowWidth);
                background.setGradientCenter(Math.max(0, -edges[i].horizontalDirection), Math.max(0, -edges[i].verticalDirection));
                background.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                // Eight radii as x,y pairs for top-left, top-right, bottom-right and bottom-left;
                // only the corner facing away from the content is rounded, for example
                // bottom-right when both directions are 1.
                background.setCornerRadii(new float[]{edges[i].horizontalDirection + edges[i].verticalDirection == -2 ? shadowWidth : 0,// 左上
                        edges[i].horizontalDirection + edges[i].verticalDirection == -2 ? shadowWidth : 0,
                        edges[i].horizontalDirection == 1 && edges[i].verticalDirection == -1 ? shadowWidth : 0,// 右上
                        edges[i].horizontalDirection == 1 && edges[i].verticalDirection == -1 ? shadowWidth : 0,
                        edges[i].horizontalDirection + edges[i].verticalDirection == 2 ? shadowWidth : 0,// 右下
                        edges[i].horizontalDirection + edges[i].verticalDirection == 2 ? shadowWidth : 0,
                        edges[i].horizontalDirection == -1 && edges[i].verticalDirection == 1 ? shadowWidth : 0,// 左下
                        edges[i].horizontalDirection == -1 && edges[i].verticalDirection == 1 ? shadowWidth : 0});

            }
            indicationView.setBackground(background);
            indicationView.setLayoutParams(params);
            view.addView(indicationView);
        }
        // The references are stored before the listener is registered, so reInit and later reuse
        // can find both views.
        shadowUtil.shadowView = new WeakReference<>(view);
        shadowUtil.needShadowView = new WeakReference<>(sourceView);
        shadowUtil.initListener(new WeakReference<View>(sourceView), new WeakReference<>(view));
        return shadowUtil;
    }

    /**
     * One of the eight shadow pieces: its size and the side of the content it lies on (-1, 0 or
     * 1 horizontally and vertically); edges fade along the orientation, corners (null) radially.
     */
    static class ShadowEdge {
        final int width;
        final int height;
        final int horizontalDirection;
        final int verticalDirection;
        final GradientDrawable.Orientation orientation;

        ShadowEdge(int width, int height, int horizontalDirection, int verticalDirection, GradientDrawable.Orientation orientation) {
            this.width = width;
            this.height = height;
            this.horizontalDirection = horizontalDirection;
            this.verticalDirection = verticalDirection;
            this.orientation = orientation;
        }
    }
}
