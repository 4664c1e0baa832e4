/*
 * Tests the online-user windows through the live room model. Each test enters as a user number and
 * role, feeds joins, group info, media, paint and seat changes into the room, and idles the
 * looper. It then binds rows straight from the group-list adapter or the up-user RecyclerView
 * adapter, clicks controls, and checks both the row's selected or visible state and the resulting
 * room state.
 */
package com.baijiayun.groupclassui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.GroupClassActivity;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LPConstants.LPUserType;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OnlineUserWindowTest {
    private GroupClassActivity activity;
    private LiveRoom room;

    private static LPUserModel user(String id, String name, LPUserType type) {
        // The id is used as both the user id and the user number.
        return new LPUserModel(id, id, name, type);
    }

    /** Enters the class as the start does, as user number self of the given role. */
    private void start(String self, LPUserType type) {
        // The intent has no component, so buildActivity supplies GroupClassActivity; no title or
        // name extras are given.
        activity = Robolectric.buildActivity(GroupClassActivity.class, new Intent()
                .putExtra(GroupClassActivity.EXTRA_USER_NUMBER, self)
                .putExtra(GroupClassActivity.EXTRA_USER_TYPE, type.name())).setup().get();
        // The room is taken before idling, so the events the test feeds in reach the same room the
        // windows read.
        room = activity.getLiveRoom();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idling after the click lets posted effects reach the room and views before the next
     * assertion.
     */
    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean sel(View row, int id) {
        return row.findViewById(id).isSelected();
    }

    @Test
    public void groupRowsAndUserControls() {
        start("1", LPUserType.Teacher);
        room.onGroupInfo(1, new LPResRoomGroupInfoModel.GroupItem("A", "#FF0000"));
        LPUserModel s = user("2", "13812345678", LPUserType.Student);
        room.onUserJoin(s, 1);
        room.onUserJoin(user("3", "B", LPUserType.Student), 1);
        room.onUserJoin(user("4", "C", LPUserType.Student), 1);
        room.onUserMedia("2", true, false);
        room.requestPPTPaint(s.number, true);
        ShadowLooper.idleMainLooper();
        ExpandableListView list = activity.findViewById(R.id.window_user_group_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Two groups are expected: group 0 with its header hidden, and A with the three joined
        // students.
        assertEquals(2, adapter.getGroupCount());
        assertEquals(View.GONE, adapter.getGroupView(0, true, null, list).findViewById(R.id.rl_layout_group).getVisibility());
        assertEquals("A(3)", ((TextView) adapter.getGroupView(1, true, null, list).findViewById(R.id.tv_group_name)).getText().toString());

        View row = adapter.getChildView(1, 0, false, null, list);
        // The 11-digit name shows with its middle four digits masked: 13812345678 becomes
        // 138****5678.
        assertEquals("138****5678", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(sel(row, R.id.iv_user_camera));
        assertFalse(sel(row, R.id.iv_user_mic));
        assertFalse(sel(row, R.id.iv_user_ppt_paint));
        assertTrue(sel(row, R.id.iv_user_ppt_auth));
        assertTrue(sel(row, R.id.iv_user_speak_status));

        click(row, R.id.iv_user_camera);
        assertTrue(room.getMediaModel("2").videoOn && room.getMediaModel("2").audioOn);
        // Rebinding with the old row as the recycled view refreshes its state after the camera
        // click.
        row = adapter.getChildView(1, 0, false, row, list);
        click(row, R.id.iv_user_mic);
        assertTrue(room.getMediaModel("2").videoOn && !room.getMediaModel("2").audioOn);
        click(row, R.id.iv_user_ppt_paint);
        click(row, R.id.iv_user_ppt_auth);
        click(row, R.id.iv_user_screen_share);
        click(row, R.id.iv_user_chat);
        click(row, R.id.iv_user_speak_status);
        click(row, R.id.ll_award_container);
        // After the clicks only PPT paint is off; auth, screen share, forbidden chat and seat are
        // all on.
        assertFalse(room.hasPPTPaint(s.number));
        assertTrue(room.hasPPTAuth(s.number) && room.hasScreenShare(s.number) && s.isForbidChat && room.isOnSeat("2"));
        row = adapter.getChildView(1, 0, false, row, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_user_award)).getText().toString());
        assertTrue(sel(row, R.id.iv_user_chat));

        // Kicking out the third user drops the group count from 3 to 2.
        click(adapter.getChildView(1, 2, false, null, list), R.id.iv_user_kickout);
        assertEquals("A(2)", ((TextView) adapter.getGroupView(1, true, null, list).findViewById(R.id.tv_group_name)).getText().toString());
        ((LPGroupItem) adapter.getGroup(1)).userModelList = null;
        assertEquals("A(0)", ((TextView) adapter.getGroupView(1, true, null, list).findViewById(R.id.tv_group_name)).getText().toString());
    }

    private RecyclerView upList() {
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.window_user_up_container)).getChildAt(0);
    }

    private View upRow(int position) {
        // A fresh holder of view type 0 each call, so no earlier binding carries over.
        return upRow(position, upList().getAdapter().createViewHolder(upList(), 0));
    }

    /** Binds up-user row at position into the holder, as a recycled row is bound. */
    private View upRow(int position, RecyclerView.ViewHolder holder) {
        upList().getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Visibility of speak, chat and kick-out on up-user row i, as "VVG" (V visible, G gone). */
    private String controls(int i) {
        View row = upRow(i);
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.iv_user_speak_status, R.id.iv_user_chat, R.id.iv_user_kickout}) {
            sb.append(row.findViewById(id).getVisibility() == View.VISIBLE ? 'V' : 'G');
        }
        return sb.toString();
    }

    @Test
    public void upUserControlsByRoleAndAvatar() throws Exception {
        File avatar = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reading the pattern: a teacher sees no controls on their own row and all three on the
        // assistant and student rows; an assistant sees only speak on the teacher row; a student
        // sees none anywhere.
        String[] expected = {"GGG VVV VVV", "GGG VGG VVV", "GGG GGG GGG"};
        LPUserType[] types = {LPUserType.Teacher, LPUserType.Assistant, LPUserType.Student};
        for (int self = 0; self < 3; self++) {
            start(String.valueOf(self + 1), types[self]);
            for (int i = 0; i < 3; i++) {
                // Row i is the current user when i equals self; the others join group 0 first.
                LPUserModel u = i == self ? room.getCurrentUser() : user(String.valueOf(i + 1), "U", types[i]);
                if (i != self) {
                    room.onUserJoin(u, 0);
                }
                // Only the third seated user has an avatar file; the others have none.
                u.avatar = i == 2 ? avatar.getAbsolutePath() : null;
                room.requestSeat(u, true);
            }
            ShadowLooper.idleMainLooper();
            assertEquals(expected[self], controls(0) + " " + controls(1) + " " + controls(2));
        }
        // These reads use the last room, entered as the student; only row 2 has an avatar
        // drawable.
        assertNull(((ImageView) upRow(0).findViewById(R.id.user_avatar_iv)).getDrawable());
        assertNotNull(((ImageView) upRow(2).findViewById(R.id.user_avatar_iv)).getDrawable());
        RecyclerView.ViewHolder reused = upList().getAdapter().createViewHolder(upList(), 0);
        upRow(2, reused);
        // Binding row 0 into the holder that just showed row 2's avatar must clear the image, not
        // leave row 2's one behind.
        assertNull(((ImageView) upRow(0, reused).findViewById(R.id.user_avatar_iv)).getDrawable());

        start("1", LPUserType.Teacher);
        LPUserModel s = user("2", "S", LPUserType.Student);
        room.requestSeat(s, true);
        ShadowLooper.idleMainLooper();
        // A seated student shows speak as selected, and clicking it takes them off the seat.
        assertTrue(upRow(0).findViewById(R.id.iv_user_speak_status).isSelected());
        click(upRow(0), R.id.iv_user_speak_status);
        assertFalse(room.isOnSeat("2"));
    }
}
