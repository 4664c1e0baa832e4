/*
 * Checks that the group-class toolbar and its popups post the right values on the activity's event
 * subjects and set the shared text-style flags. Each test subscribes TestObservers before clicking
 * so every posted value is recorded, then asserts the exact sequence. Bold and italic live in
 * static fields of ShapeUtils, so they outlive a test unless resetFlags clears them.
 */
package com.baijiayun.groupclassui.window.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiayun.groupclassui.GroupClassActivity;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.livecore.ppt.util.ShapeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class ToolbarWindowTest {
    /**
     * Built and taken through setup for each test, since JUnit makes a new instance for each test
     * method.
     */
    private final GroupClassActivity router = Robolectric.buildActivity(GroupClassActivity.class).setup().get();

    /**
     * test() subscribes now, so only values posted after this call are recorded.
     */
    private TestObserver<Object> events(EventKey key) {
        return router.getSubjectByKey(key).test();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private void click(int id) {
        router.findViewById(id).performClick();
    }

    /**
     * Clears the static style flags so one test's bold or italic does not leak into the next.
     */
    @After
    public void resetFlags() {
        ShapeUtils.isFontWeight = false;
        ShapeUtils.isFontItalic = false;
    }

    @Test
    public void toolbarButtonsPostTheirModes() {
        TestObserver<Object> select = events(EventKey.SelectModeEnable);
        TestObserver<Object> line = events(EventKey.DrawLineModeEnable);
        TestObserver<Object> group = events(EventKey.GroupManageLayout);
        TestObserver<Object> courseware = events(EventKey.CoursewareManageEnable);
        // Select toggles, so two clicks post true then false; line, group and courseware each post
        // once.
        click(R.id.toolbar_select);
        click(R.id.toolbar_select);
        click(R.id.toolbar_line);
        click(R.id.toolbar_group);
        click(R.id.toolbar_courseware);
        select.assertValues(true, false);
        line.assertValues(Collections.singletonList(true));
        group.assertValues(true);
        courseware.assertValues(true);
    }

    @Test
    public void bitmapSettingsPostScaleWhileDraggingLayerMovesAndClear() {
        // Posting true shows the bitmap settings bar used below.
        router.getSubjectByKey(EventKey.GraphBitmapEnable).onNext(true);
        TestObserver<Object> scale = events(EventKey.BitmapShapeScale);
        TestObserver<Object> layer = events(EventKey.BitmapShapeLayerSwitch);
        TestObserver<Object> clear = events(EventKey.BitmapShapeClear);
        SeekBar bar = router.findViewById(R.id.activity_bitmap_setting_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Only the drag's progress is posted: 10 before onStartTrackingTouch and 50 after
        // onStopTrackingTouch are not, so the sole value is 40.
        bar.setProgress(10);
        listener.onStartTrackingTouch(bar);
        bar.setProgress(40);
        listener.onStopTrackingTouch(bar);
        bar.setProgress(50);
        scale.assertValues(40);
        // Layer buttons post 0 to 3 in this click order: up, down, to top, to bottom.
        click(R.id.activity_bitmap_setting_up_layer);
        click(R.id.activity_bitmap_setting_down_layer);
        click(R.id.activity_bitmap_setting_to_top);
        click(R.id.activity_bitmap_setting_to_bottom);
        layer.assertValues(0, 1, 2, 3);
        click(R.id.activity_bitmap_setting_clear);
        clear.assertValues(true);
    }

    @Test
    public void textSettingsFromToolbarPostColourAndSizeAndSetStyleFlags() {
        TestObserver<Object> enable = events(EventKey.DrawTextEnable);
        TestObserver<Object> colour = events(EventKey.DrawColorChange);
        TestObserver<Object> size = events(EventKey.DrawTextSizeChange);
        // The text button posts true and opens the text settings popup, found as the latest popup
        // window.
        click(R.id.toolbar_text);
        enable.assertValues(true);
        View popup = shadowOf(router.getApplication()).getLatestPopupWindow().getContentView();

        ViewGroup colours = popup.findViewById(R.id.group_class_text_setting_color_container);
        ((ViewGroup) colours.getChildAt(0)).getChildAt(2).performClick();
        // The third swatch of the first colour row posts a ColorSelectData tagged Text with that
        // swatch's colour and sets IsChangedPaintColor to true.
        ToolbarWindow.ColorSelectData picked = (ToolbarWindow.ColorSelectData) colour.values().get(0);
        assertEquals(ToolbarWindow.SelectSrc.Text, picked.selectSrc);
        assertEquals(0xFFFF3B30, picked.color);
        assertEquals(true, router.getObjectByKey(EventKey.IsChangedPaintColor));

        ((ViewGroup) popup.findViewById(R.id.group_class_text_setting_size_selector_sizes)).getChildAt(2).performClick();
        // The third size option posts 16 and shows it in the preview.
        size.assertValues(16);
        assertEquals("16", ((TextView) popup.findViewById(R.id.group_class_text_setting_size_selector_preview)).getText().toString());

        // Bold and tilt each set their static flag; a second bold tap clears bold only.
        click(popup, R.id.group_class_text_setting_bold);
        click(popup, R.id.group_class_text_setting_tilt);
        assertTrue(ShapeUtils.isFontWeight && ShapeUtils.isFontItalic);
        click(popup, R.id.group_class_text_setting_bold);
        assertFalse(ShapeUtils.isFontWeight);
    }

    @Test
    public void reopenedTextSettingsTurnItalicOffWithOneTap() {
        click(R.id.toolbar_text);
        // Italic is turned on in the first popup; after two more taps on the text button the popup
        // shown last must still start with italic on, so that one tap turns it off.
        click(shadowOf(router.getApplication()).getLatestPopupWindow().getContentView(), R.id.group_class_text_setting_tilt);
        click(R.id.toolbar_text);
        click(R.id.toolbar_text);
        click(shadowOf(router.getApplication()).getLatestPopupWindow().getContentView(), R.id.group_class_text_setting_tilt);
        assertFalse(ShapeUtils.isFontItalic);
    }

    @Test
    public void textEditPostsLiveEditsAndSendsFinalText() {
        TestObserver<Object> sent = events(EventKey.DrawTextSend);
        // After the text button, the idle lets the edit box take focus and the soft keyboard show.
        click(R.id.toolbar_text);
        ShadowLooper.idleMainLooper();
        EditText editText = router.findViewById(R.id.window_message_send_et);
        assertTrue(editText.isFocused());
        InputMethodManager imm = (InputMethodManager) router.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // Each edit posts a map of the text before and after with end false; send posts the final
        // text again with end true and then clears the box.
        editText.append("a");
        editText.append("b");
        click(R.id.window_message_send_btn);
        sent.assertValues(edit("", "a", "false"), edit("a", "ab", "false"), edit("a", "ab", "true"));
        assertEquals("", editText.getText().toString());
    }

    /**
     * Builds the expected map; assertValues compares by equals, so keys and values must match
     * exactly, end included as a string.
     */
    private static Map<String, String> edit(String before, String after, String end) {
        Map<String, String> map = new HashMap<>();
        map.put("beforeText", before);
        map.put("afterText", after);
        map.put("end", end);
        return map;
    }
}
