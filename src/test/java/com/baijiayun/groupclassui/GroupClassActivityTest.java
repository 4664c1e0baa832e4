/*
 * Starts the group class activity under Robolectric with a room title and user name and checks it
 * from outside. The tests look at the text on screen, which windows are visible, and how the
 * activity reacts to values posted on its event subjects. start() and showsText() are public
 * static helpers; showsText walks the whole view tree.
 */
package com.baijiayun.groupclassui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.coursewaremanage.CourseManageFileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupClassActivityTest {

    public static GroupClassActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupClassActivity.class)
                .putExtra(GroupClassActivity.EXTRA_ROOM_TITLE, "Math 101")
                .putExtra(GroupClassActivity.EXTRA_USER_NAME, "Ms Li");
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs the work those steps posted.
        GroupClassActivity activity = Robolectric.buildActivity(GroupClassActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Depth-first search; only TextViews that are shown and whose text matches exactly count, and
     * contentEquals also works on styled text.
     */
    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void startEntersTheRoomAndShowsItsWindows() {
        GroupClassActivity activity = start();
        View root = activity.getWindow().getDecorView();
        assertTrue(showsText(root, "Math 101"));
        assertTrue(showsText(root, "Ms Li"));
        View courseware = activity.findViewById(R.id.window_course_container);
        // The courseware window stays GONE until CoursewareManageEnable carries true.
        assertEquals(View.GONE, courseware.getVisibility());
        activity.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
        assertEquals(View.VISIBLE, courseware.getVisibility());
        // CloseDialog with true is expected to finish the activity.
        activity.getSubjectByKey(EventKey.CloseDialog).onNext(true);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedFileArrivesAsUploadRow() throws Exception {
        GroupClassActivity activity = start();
        activity.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
        // OpenSystemFile must start a GET_CONTENT picker for a result, which the next line
        // fetches.
        activity.getSubjectByKey(EventKey.OpenSystemFile).onNext(0);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = new File(activity.getCacheDir(), "lesson.pdf");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // Returns the three-byte file as the picker's result, the way the system would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Opening the my-files tab shows the uploaded row in the document layout.
        activity.findViewById(R.id.window_course_ware_my_files_tab).performClick();
        ViewGroup rows = activity.findViewById(R.id.window_course_ware_document_layout);
        assertEquals(1, rows.getChildCount());
        assertTrue(rows.getChildAt(0) instanceof CourseManageFileItem);
        // The row must show "lesson" exactly, without the .pdf extension.
        assertTrue(showsText(rows, "lesson"));
    }
}
