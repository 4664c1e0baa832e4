/*
 * Binds the users that the presenter reports as up into a RecyclerView, one row per user. The
 * adapter keeps no list of its own: getItemCount and onBindViewHolder both read from the
 * presenter, so it shows new data only when its owner notifies it. Each bind fills in the name, a
 * rounded cropped avatar loaded through Glide, and the chat and seat icon states. The current
 * user's role decides which moderation icons are shown. Taps on those icons go to the
 * IUserContract listener.
 */
package com.baijiayun.groupclassui.user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.ppt.util.AliCloudImageUtil;
import com.baijiayun.livecore.utils.CommonUtils;

public class ActiveUserRecyclerViewAdapter extends RecyclerView.Adapter<ActiveUserRecyclerViewAdapter.UserViewHolder> {
    private OnlineUserPresenter presenter;
    private IUserContract listener;

    public ActiveUserRecyclerViewAdapter(OnlineUserPresenter presenter, IUserContract listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return presenter.getUpUserCount();
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        // The cast to LPUserModel gives access to the isForbidChat field and the number field.
        LPUserModel userModel = (LPUserModel) presenter.getUpUser(position);
        holder.userName.setText(CommonUtils.getEncodePhoneNumber(userModel.getName()));

        holder.chatIcon.setSelected(userModel.isForbidChat);
        // Here selected means the user is on a video seat, which is the opposite sense of the seat
        // icon in the group list.
        holder.speakStatus.setSelected(presenter.isOnVideoSeat(userModel));

        // An empty avatar clears the image so that a recycled row does not keep the previous
        // user's picture.
        if (!TextUtils.isEmpty(userModel.getAvatar())) {
            Glide.with(listener.getContext()).asDrawable()
                    .load(AliCloudImageUtil.getCropRoundedAvatarUrl(userModel.getAvatar(), 100, 100, 50))
                    .into(holder.avatar);
        } else {
            holder.avatar.setImageDrawable(null);
        }

        // Both controls stay hidden unless the current user is a teacher or an assistant.
        int visibilitySpeakStatus = View.GONE;
        int visibilityKickoutIcon = View.GONE;

        // A teacher sees the seat and kick-out controls on every row except teacher rows.
        if (presenter.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            visibilitySpeakStatus = userModel.getType() == LPConstants.LPUserType.Teacher ? View.GONE : View.VISIBLE;
            visibilityKickoutIcon = visibilitySpeakStatus;
        }
        // An assistant sees the seat control on non-teacher rows. Kick-out is hidden on teacher
        // rows and on the assistant's own row.
        if (presenter.getCurrentUser().getType() == LPConstants.LPUserType.Assistant) {
            visibilitySpeakStatus = userModel.getType() == LPConstants.LPUserType.Teacher ? View.GONE : View.VISIBLE;
            visibilityKickoutIcon = (userModel.getType() == LPConstants.LPUserType.Teacher || userModel.getUserId().equals(presenter.getCurrentUser().getUserId())) ? View.GONE : View.VISIBLE;
        }
        holder.speakStatus.setVisibility(visibilitySpeakStatus);
        holder.kickoutIcon.setVisibility(visibilityKickoutIcon);
        // The chat icon shares the kick-out icon's visibility, so it appears only where kicking
        // out is allowed.
        holder.chatIcon.setVisibility(visibilityKickoutIcon);

        holder.speakStatus.setOnClickListener(v -> listener.upOrDownSeatContainer(userModel, !presenter.isOnVideoSeat(userModel)));
        holder.chatIcon.setOnClickListener(v -> {
            if (userModel.isForbidChat) {
                listener.unForbidChat(userModel);
            } else {
                listener.forbidChat(userModel);
            }
        });
        holder.kickoutIcon.setOnClickListener(v -> listener.kickUserOut(userModel));
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the same row layout as the group list, but this holder only binds the avatar,
        // name, seat, chat and kick-out views.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bjysc_item_online_user, parent, false);
        return new UserViewHolder(view);
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView userName;
        ImageView speakStatus;
        ImageView chatIcon;
        ImageView kickoutIcon;


        UserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.user_avatar_iv);
            userName = itemView.findViewById(R.id.tv_user_name);
            speakStatus = itemView.findViewById(R.id.iv_user_speak_status);
            chatIcon = itemView.findViewById(R.id.iv_user_chat);
            kickoutIcon = itemView.findViewById(R.id.iv_user_kickout);
        }
    }
}
