package com.baijiayun.groupclassui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShadowUtilTest {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Lays out, then gives the size of each of the last eight children and the bounds of the
     * bottom-right corner, the right edge and the bottom edge.
     */
    private String pieces(ViewGroup container) {
        ShadowLooper.idleMainLooper();
        List<String> out = new ArrayList<>();
        int first = container.getChildCount() - 8;
        for (int i = first; i < container.getChildCount(); i++) {
            out.add(container.getChildAt(i).getWidth() + "x" + container.getChildAt(i).getHeight());
        }
        for (int i : new int[]{0, 4, 7}) {
            View v = container.getChildAt(first + i);
            out.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()).toShortString());
        }
        return out.toString();
    }

    @Test
    public void relativeLayoutGetsEightPiecesAroundItAndFollowsItsSize() {
        RelativeLayout source = new RelativeLayout(activity);
        root.addView(source, new FrameLayout.LayoutParams(300, 200));
        ShadowUtil util = ShadowUtil.setViewBoundShadow(source, 8, 0, 0x50000000, ShadowUtil.Create(6, 10));
        ViewGroup container = (ViewGroup) util.getShadowView();
        assertSame(source, container.getParent());
        // The container shrinks by the units; the right and bottom pieces sit those units further out.
        assertEquals("[8x8, 8x8, 8x8, 8x8, 8x200, 8x200, 300x8, 300x8, [300,200][308,208], [300,0][308,200], [0,200][300,208]]",
                pieces(container));
        assertEquals(294, container.getWidth());
        assertEquals(190, container.getHeight());
        source.setLayoutParams(new FrameLayout.LayoutParams(100, 50));
        assertEquals("[8x8, 8x8, 8x8, 8x8, 8x50, 8x50, 100x8, 100x8, [100,50][108,58], [100,0][108,50], [0,50][100,58]]",
                pieces(container));
        assertEquals(94, container.getWidth());
    }

    @Test
    public void plainViewIsWrappedWithItsPiecesAndOtherGroupsAreRefused() {
        View source = new View(activity);
        source.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
        ShadowUtil util = ShadowUtil.setViewBoundShadow(source);
        ViewGroup container = (ViewGroup) util.getShadowView();
        // The caller attaches the wrapper and sizes it; layout keeps that size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
        root.addView(container, params);
        assertSame(source, container.getChildAt(0));
        assertEquals(9, container.getChildCount());
        // Default: 8dp pieces, right and bottom ones 2dp further out (1dp = 1px here).
        assertEquals("[8x8, 8x8, 8x8, 8x8, 8x52, 8x52, 102x8, 102x8, [102,52][110,60], [102,0][110,52], [0,52][102,60]]",
                pieces(container));
        assertSame(params, container.getLayoutParams());
        // Restyling the same view moves it into a new wrapper.
        ViewGroup restyled = (ViewGroup) ShadowUtil.setViewBoundShadow(source, util).getShadowView();
        assertSame(restyled, source.getParent());
        assertNull(container.getParent());
        assertNull(ShadowUtil.setViewBoundShadow(new LinearLayout(activity)));
        assertNull(ShadowUtil.setViewBoundShadow(new View(activity), -1, 0, 0, ShadowUtil.Create(0, 0)));
    }
}
