/*
 * Builds the side toolbar from its layout and routes each button either to the presenter or
 * straight to router subjects. The constructor makes the presenter with the window's router,
 * stores it through setPresenter and then registers the click handlers. The text-settings popup is
 * created lazily and shared between clicks. onDestroy tears down the window, then the presenter,
 * then the popup if it exists.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.global.EventKey;

import java.util.Collections;

/**
 * Side toolbar: select mode and line draw (toggles), group manage, text settings and courseware.
 */
public class ToolbarWindow extends ToolbarBaseWindow implements ToolbarContract.View {

    private ToolbarPresenter presenter;
    private DrawTextSettingWindow drawTextSettingWindow;

    public ToolbarWindow(Context context) {
        super(context);
        // The presenter gets the same router as the window, so its mode changes reach the same
        // subjects that the courseware button posts to.
        ToolbarPresenter toolbarPresenter = new ToolbarPresenter(this);
        toolbarPresenter.setRouter(iRouter);
        setPresenter(toolbarPresenter);
        $.id(R.id.toolbar_select).clicked(v -> {
            // The selected flag is flipped before it is read, so the presenter gets the new state:
            // true on the first click, false on the second.
            v.setSelected(!v.isSelected());
            presenter.selectMode(v.isSelected());
        });
        $.id(R.id.toolbar_line).clicked(v -> {
            v.setSelected(!v.isSelected());
            // Line mode takes a list, and here it holds one element, the new selected state.
            presenter.lineDrawMode(Collections.singletonList(v.isSelected()));
        });
        $.id(R.id.toolbar_group).clicked(v -> presenter.groupManage());
        // The same button both opens and closes the popup, depending on whether it is showing.
        $.id(R.id.toolbar_text).clicked(v -> {
            // One popup for the toolbar's life, so its settings stay between showings.
            if (drawTextSettingWindow == null) {
                drawTextSettingWindow = new DrawTextSettingWindow(context, iRouter);
            }
            if (drawTextSettingWindow.isShowing()) {
                drawTextSettingWindow.dismiss();
            } else {
                drawTextSettingWindow.show(v);
            }
        });
        // Courseware is only ever enabled from here; nothing in this window posts false.
        $.id(R.id.toolbar_courseware).clicked(v -> iRouter.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true));
    }

    @Override
    protected View onCreateView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.bjy_group_window_toolbar, null);
        return view;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Any presenter that is not a ToolbarPresenter fails this cast with a ClassCastException.
        this.presenter = (ToolbarPresenter) presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        // The popup stays null if the text button was never clicked.
        if (drawTextSettingWindow != null) {
            drawTextSettingWindow.onDestroy();
        }
    }

    /**
     * A colour picked for drawing, with the tool it was picked for.
     */
    public static class ColorSelectData {
        public final SelectSrc selectSrc;
        public final int color;

        public ColorSelectData(SelectSrc selectSrc, int color) {
            this.selectSrc = selectSrc;
            this.color = color;
        }
    }

    /**
     * Text is the only tool a colour can be picked for.
     */
    public enum SelectSrc {
        Text
    }
}
