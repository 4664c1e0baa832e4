/*
 * Builds the users window and joins two adapters to one presenter. The seat list is a RecyclerView
 * created in code. The grouped list is an ExpandableListView from the layout. Both adapters get
 * the presenter for data and this window for user actions. The lists get their adapters only when
 * the room first reports a successful setup. From then on, each user-list change from the room
 * calls refresh().
 */
package com.baijiayun.groupclassui.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * The users window: the users up on seats above, every user by group below, each row with the
 * controls the current user's role allows. The lists fill once the room is set up.
 */
public class OnlineUserWindow extends BaseWindow implements IUserContract {
    private final OnlineUserPresenter presenter;
    private final ActiveGroupExpandAdapter groupAdapter;
    private final ActiveUserRecyclerViewAdapter upUserAdapter;
    private final ExpandableListView groupList;
    private final RecyclerView upUserList;

    public OnlineUserWindow(Context context) {
        // The super constructor sets iRouter and inflates the view via onCreateView before any
        // field here is assigned, so both are ready for the lines below.
        super(context);
        presenter = new OnlineUserPresenter(iRouter);
        groupAdapter = new ActiveGroupExpandAdapter(presenter, this);
        upUserAdapter = new ActiveUserRecyclerViewAdapter(presenter, this);
        groupList = (ExpandableListView) $.id(R.id.window_user_group_list).view();
        upUserList = new RecyclerView(context);
        upUserList.setLayoutManager(new LinearLayoutManager(context));
        ((ViewGroup) $.id(R.id.window_user_up_container).view()).addView(upUserList);
    }

    @Override
    protected View onCreateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.bjysc_window_online_user, null);
    }

    @Override
    public boolean onRoomStatusChange(boolean isSetupSuccess) {
        boolean changed = super.onRoomStatusChange(isSetupSuccess);
        // Runs only when the state flips to set up: a repeated true report returns changed as
        // false and attaches nothing twice.
        if (changed && isSetupSuccess) {
            groupList.setAdapter(groupAdapter);
            upUserList.setAdapter(upUserAdapter);
            refresh();
            // The subscription goes into compositeDisposable, so onDestroy ends it together with
            // the window.
            compositeDisposable.add(iRouter.getLiveRoom().getObservableOfUserListChange().subscribe(o -> refresh()));
        }
        return changed;
    }

    private void refresh() {
        // Group rows come back collapsed after new data, so every group index from 0 to
        // getGroupCount() minus one is expanded again.
        groupAdapter.setDatas(presenter.getGroupList());
        for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
            groupList.expandGroup(i);
        }
        // The seat adapter is given no new data here, only told to redraw.
        upUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void forbidChat(IUserModel userModel) {
        presenter.forbidChat(userModel, true);
    }

    @Override
    public void unForbidChat(IUserModel userModel) {
        presenter.forbidChat(userModel, false);
    }

    @Override
    public void upOrDownSeatContainer(IUserModel userModel, boolean up) {
        presenter.changeSeat(userModel, up);
    }

    @Override
    public void kickUserOut(IUserModel userModel) {
        presenter.kickOut(userModel);
    }

    @Override
    public Context getContext() {
        // The window's own view supplies the context that the rows use.
        return getView().getContext();
    }
}
