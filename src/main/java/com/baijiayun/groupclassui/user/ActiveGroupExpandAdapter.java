/*
 * Feeds an expandable list with one header row per LPGroupItem and one child row per user in that
 * item's userModelList. Data arrives only through setDatas, and every accessor goes through
 * getGroup and getChild, which return null for positions past the end so that callers fall back to
 * 0. Child rows read live state from the presenter on each bind: media, PPT rights, award count
 * and seat status. Taps on a row go either to the presenter or to the IUserContract listener.
 * Inflated rows are recycled through view holders kept in each view's tag.
 */
package com.baijiayun.groupclassui.user;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;
import com.baijiayun.livecore.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ActiveGroupExpandAdapter extends BaseExpandableListAdapter {
    private OnlineUserPresenter presenter;
    private IUserContract listener;
    /**
     * Starts as an empty list so that counts are 0 before setDatas is called.
     */
    private List<LPGroupItem> lpGroupItems;

    public ActiveGroupExpandAdapter(OnlineUserPresenter presenter, IUserContract listener) {
        this.presenter = presenter;
        this.listener = listener;
        this.lpGroupItems = new ArrayList<>();
    }

    /**
     * Decides whether a row shows the local user. TextUtils.equals also treats two null IDs as
     * equal.
     */
    private boolean isSelf(IUserModel userModel) {
        return TextUtils.equals(userModel.getUserId(), presenter.getCurrentUser().getUserId());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object object = getGroup(groupPosition);
        if (object == null) {
            return null;
        }
        LPGroupItem lpGroupItem = (LPGroupItem) object;
        // A non-empty list with childPosition at or past its size yields null. For example, size 3
        // and position 3 returns null instead of throwing.
        if (lpGroupItem.userModelList.size() > 0 && lpGroupItem.userModelList.size() <= childPosition) {
            return null;
        }
        return lpGroupItem.userModelList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Object object = getChild(groupPosition, childPosition);
        if (object == null) {
            return 0;
        }
        LPUserModel userModel = (LPUserModel) object;
        long id = 0;
        // The id is the user's number parsed as a long. A non-numeric number such as "abc" is
        // logged and leaves the id at 0.
        try {
            id = Long.parseLong(userModel.number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        View content = convertView;
        // Inflation and findViewById run only for a new row; a recycled row takes its cached
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            content = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjysc_item_online_user, parent, false);
            viewHolder.userName = content.findViewById(R.id.tv_user_name);
            viewHolder.userLabel = content.findViewById(R.id.iv_user_label);
            viewHolder.userContainer = content.findViewById(R.id.ll_user_container);
            viewHolder.awardContainer = content.findViewById(R.id.ll_award_container);
            viewHolder.awardCount = content.findViewById(R.id.tv_user_award);
            viewHolder.cameraIcon = content.findViewById(R.id.iv_user_camera);
            viewHolder.micIcon = content.findViewById(R.id.iv_user_mic);
            viewHolder.pptPaintIcon = content.findViewById(R.id.iv_user_ppt_paint);
            viewHolder.pptAuthIcon = content.findViewById(R.id.iv_user_ppt_auth);
            viewHolder.chatIcon = content.findViewById(R.id.iv_user_chat);
            viewHolder.screenShareIcon = content.findViewById(R.id.iv_user_screen_share);
            viewHolder.speakStatusIcon = content.findViewById(R.id.iv_user_speak_status);
            viewHolder.kickoutIcon = content.findViewById(R.id.iv_user_kickout);

            content.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        Object objectTemp = getChild(groupPosition, childPosition);
        if (objectTemp != null) {
            LPUserModel userModel = (LPUserModel) objectTemp;
            // Assistants get INVISIBLE rather than GONE, so their control slots keep their layout
            // space.
            int vis = userModel.getType() == LPConstants.LPUserType.Assistant ? View.INVISIBLE : View.VISIBLE;
            viewHolder.awardContainer.setVisibility(vis);
            viewHolder.cameraIcon.setVisibility(vis);
            viewHolder.micIcon.setVisibility(vis);
            viewHolder.pptPaintIcon.setVisibility(vis);
            viewHolder.pptAuthIcon.setVisibility(vis);
            viewHolder.chatIcon.setVisibility(vis);
            viewHolder.screenShareIcon.setVisibility(vis);
            viewHolder.kickoutIcon.setVisibility(vis);

            // Teacher rows hide the user controls and show the presenter badge, assistant rows
            // show the assistant badge, and all other rows drop the badge with GONE.
            if (userModel.getType() == LPConstants.LPUserType.Teacher) {
                viewHolder.userContainer.setVisibility(View.INVISIBLE);
                viewHolder.userLabel.setVisibility(View.VISIBLE);
                viewHolder.userLabel.setImageResource(R.drawable.bjysc_user_ic_presenter);
            } else if (userModel.getType() == LPConstants.LPUserType.Assistant) {
                viewHolder.userContainer.setVisibility(View.VISIBLE);
                viewHolder.userLabel.setVisibility(View.VISIBLE);
                viewHolder.userLabel.setImageResource(R.drawable.bjysc_user_ic_assistant);
            } else {
                viewHolder.userContainer.setVisibility(View.VISIBLE);
                viewHolder.userLabel.setVisibility(View.GONE);
            }
            // Runs after the role-based visibility above, so it overrides it for mic and camera.
            // Since isActiveGroup returns true here, these two icons become VISIBLE even on
            // assistant rows.
            viewHolder.micIcon.setVisibility(isActiveGroup() ? View.VISIBLE : View.GONE);
            viewHolder.cameraIcon.setVisibility(isActiveGroup() ? View.VISIBLE : View.GONE);
            viewHolder.userName.setText(CommonUtils.getEncodePhoneNumber(userModel.getName()));
            LPMediaModel mediaModel = presenter.getMediaModel(userModel);
            boolean isOpenMic = false;
            boolean isOpenCamera = false;
            // The local user's mic and camera state comes from the presenter's own flags. Other
            // users take it from their media model and count as off when there is none.
            if (isSelf(userModel)) {
                isOpenMic = presenter.isSelfAudioOn();
                isOpenCamera = presenter.isSelfVideoOn();
            } else {
                if (mediaModel != null) {
                    isOpenMic = mediaModel.audioOn;
                    isOpenCamera = mediaModel.videoOn;
                }
            }
            // Selected means off or lacking the right, so a camera that is off is selected. The
            // chat icon follows the same sense: it is selected when chat is forbidden.
            viewHolder.cameraIcon.setSelected(!isOpenCamera);
            viewHolder.micIcon.setSelected(!isOpenMic);
            viewHolder.pptPaintIcon.setSelected(!presenter.hasPPTPaint(userModel));
            viewHolder.pptAuthIcon.setSelected(!presenter.hasPPTAuth(userModel));
            viewHolder.chatIcon.setSelected(userModel.isForbidChat);
            viewHolder.screenShareIcon.setSelected(!presenter.hasScreenShare(userModel));
            viewHolder.speakStatusIcon.setSelected(!presenter.isOnVideoSeat(userModel));

            viewHolder.awardCount.setText(String.valueOf(presenter.getAwardCount(userModel.number)));
            // Every listener is set again on each bind, so a recycled row never acts on the user
            // it showed before.
            viewHolder.awardContainer.setOnClickListener(v -> presenter.requestAward(userModel.number));
            // Passes the camera's current selected state, which is true when the camera is off, so
            // the tap asks to flip it. The mic's current on-state is passed unchanged. Example:
            // camera off and mic on gives controlRemoteSpeak(id, true, true).
            viewHolder.cameraIcon.setOnClickListener(v -> presenter.controlRemoteSpeak(userModel.userId, viewHolder.cameraIcon.isSelected(), !viewHolder.micIcon.isSelected()));
            // This mirror case keeps the camera's on-state and flips the mic. Example: camera on
            // and mic on gives (id, true, false).
            viewHolder.micIcon.setOnClickListener(v -> presenter.controlRemoteSpeak(userModel.userId, !viewHolder.cameraIcon.isSelected(), viewHolder.micIcon.isSelected()));
            // Passes true when the user lacks the right, so the tap requests granting it; the PPT
            // paint and screen-share handlers below follow the same pattern.
            viewHolder.pptAuthIcon.setOnClickListener(v -> presenter.changePPTAuth(viewHolder.pptAuthIcon.isSelected(), userModel.number));
            viewHolder.pptPaintIcon.setOnClickListener(v -> presenter.changePPTPaint(viewHolder.pptPaintIcon.isSelected(), userModel.number));
            viewHolder.screenShareIcon.setOnClickListener(v -> presenter.changeScreenShare(viewHolder.screenShareIcon.isSelected(), userModel));
            viewHolder.chatIcon.setOnClickListener(v -> {
                if (userModel.isForbidChat) {
                    listener.unForbidChat(userModel);
                } else {
                    listener.forbidChat(userModel);
                }
            });
            // Asks for the opposite of the user's current seat state.
            viewHolder.speakStatusIcon.setOnClickListener(v -> listener.upOrDownSeatContainer(userModel, !presenter.isOnVideoSeat(userModel)));
            viewHolder.kickoutIcon.setOnClickListener(v -> listener.kickUserOut(userModel));
        }
        return content;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Object object = getGroup(groupPosition);
        if (object == null) {
            return 0;
        }
        LPGroupItem lpGroupItem = (LPGroupItem) object;
        // A null user list counts as no children.
        return lpGroupItem.userModelList == null ? 0 : lpGroupItem.userModelList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Any position at or past the end yields null, which the callers turn into 0, an empty
        // count or an unfilled view.
        if (groupPosition >= lpGroupItems.size()) {
            return null;
        }
        return lpGroupItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return lpGroupItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        Object object = getGroup(groupPosition);
        if (object == null) {
            return 0;
        }
        LPGroupItem lpGroupItem = (LPGroupItem) object;
        // The group id is the item's own id; together with the parsed user numbers it backs
        // hasStableIds.
        return lpGroupItem.id;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        View content = convertView;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            content = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_group_layout_group_info, parent, false);
            viewHolder.groupName = content.findViewById(R.id.tv_group_name);
            viewHolder.groupExpand = content.findViewById(R.id.tv_group_expand);
            viewHolder.groupColor = content.findViewById(R.id.view_group_color);
            viewHolder.groupLayout = content.findViewById(R.id.rl_layout_group);
            content.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        Object objectTemp = getGroup(groupPosition);
        if (objectTemp != null) {
            LPGroupItem lpGroupItem = (LPGroupItem) objectTemp;
            // A header shows only for items with a non-zero id and group info. Any other item,
            // such as id 0, gets a hidden 1-pixel header, so its users appear without a visible
            // group row.
            if (lpGroupItem.id != 0 && lpGroupItem.groupItemModel != null) {
                viewHolder.groupExpand.setVisibility(View.VISIBLE);
                viewHolder.groupLayout.setVisibility(View.VISIBLE);
                viewHolder.groupExpand.setSelected(isExpanded);
                ((RelativeLayout.LayoutParams) viewHolder.groupColor.getLayoutParams()).leftMargin = 0;
                // Resets the full row height from the dimension resource because a recycled view
                // may still carry the 1-pixel height set in the else branch.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getContext().getResources().getDimensionPixelSize(R.dimen.bjysc_window_user_content_height));
                viewHolder.groupLayout.setLayoutParams(layoutParams);

                LPResRoomGroupInfoModel.GroupItem groupItem = lpGroupItem.groupItemModel;
                // The label shows the group name followed by the number of children, for example
                // "Red(5)".
                String name = groupItem.name + "(" + getChildrenCount(groupPosition) + ")";
                viewHolder.groupName.setText(name);
                // Color.parseColor throws IllegalArgumentException if the color string cannot be
                // parsed, such as a value that lacks a leading '#'.
                viewHolder.groupColor.setColor(Color.parseColor(groupItem.color));
            } else {
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                viewHolder.groupLayout.setLayoutParams(layoutParams);
                viewHolder.groupLayout.setVisibility(View.GONE);
                viewHolder.groupExpand.setVisibility(View.GONE);
            }
        }
        return content;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are never selectable as a whole; their actions come only from the individual
        // icon click listeners.
        return false;
    }

    /**
     * Stores the caller's list itself rather than a copy, then asks the list to redraw.
     */
    public void setDatas(List<LPGroupItem> lpGroupItems) {
        this.lpGroupItems = lpGroupItems;
        notifyDataSetChanged();
    }

    /**
     * Controls whether child rows show the mic and camera icons. This class always returns true,
     * and a subclass that returns false hides both with GONE.
     */
    protected boolean isActiveGroup() {
        return true;
    }

    /**
     * Caches the header row's views so that recycled headers skip findViewById.
     */
    static class GroupViewHolder {
        TextView groupName;
        TextView groupExpand;
        CircleColorView groupColor;
        RelativeLayout groupLayout;
    }

    /**
     * Caches the child row's views; it is created once per inflated row and read back from the
     * view tag.
     */
    static class ChildViewHolder {
        TextView userName;
        ImageView userLabel;
        LinearLayout userContainer;
        LinearLayout awardContainer;
        TextView awardCount;
        ImageView cameraIcon;
        ImageView micIcon;
        ImageView pptPaintIcon;
        ImageView pptAuthIcon;
        ImageView chatIcon;
        ImageView screenShareIcon;
        ImageView speakStatusIcon;
        ImageView kickoutIcon;
    }
}
