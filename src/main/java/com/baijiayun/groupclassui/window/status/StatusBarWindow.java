/*
 * Runs the top status bar. The constructor makes a presenter, gives it the router and routes the
 * exit, help and settings buttons to it. The presenter is subscribed only when the room first sets
 * up successfully. After that it calls back into the show methods. Each show method writes a text
 * and a colour into one of the bar's TextViews. onDestroy releases the window's subscriptions and
 * then the presenter's.
 */
package com.baijiayun.groupclassui.window.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.livecore.context.LPConstants;

/**
 * Top bar: class title, up-link and down-link loss with their quality, exit, help and settings.
 */
public class StatusBarWindow extends BaseWindow implements StatusBarContract.View {

    private final StatusBarPresenter presenter;

    public StatusBarWindow(Context context) {
        super(context);
        // Made after super() so that iRouter is already set when it is handed to the presenter.
        presenter = new StatusBarPresenter(this);
        presenter.setRouter(iRouter);
        $.id(R.id.status_bar_exit).clicked(v -> presenter.exit());
        $.id(R.id.status_bar_help).clicked(v -> presenter.help());
        $.id(R.id.status_bar_setting).clicked(v -> presenter.setting());
    }

    @Override
    protected View onCreateView(Context context) {
        // A throwaway LinearLayout is passed as parent with attachToRoot false, so the layout's
        // root params are read as LinearLayout params without attaching the view anywhere.
        return LayoutInflater.from(context).inflate(R.layout.bjy_group_window_status_bar, new LinearLayout(context), false);
    }

    @Override
    public boolean onRoomStatusChange(boolean isSetupSuccess) {
        boolean changed = super.onRoomStatusChange(isSetupSuccess);
        // Subscribing only on the change to set up keeps a repeated success report from
        // subscribing the presenter twice.
        if (changed && isSetupSuccess) {
            presenter.subscribe();
        }
        return changed;
    }

    @Override
    public void showClassName(String name) {
        $.id(R.id.status_bar_title).text(name);
    }

    @Override
    public void showUpLinkLossRate(double rate, LPConstants.MediaNetworkQuality quality) {
        showLossRate(R.id.status_bar_up_loss, R.string.bars_up_loss, rate, quality);
    }

    @Override
    public void showDownLinkLossRate(double rate, LPConstants.MediaNetworkQuality quality) {
        showLossRate(R.id.status_bar_down_loss, R.string.bars_down_loss, rate, quality);
    }

    @Override
    public void showResetLinkRate() {
        // Both loss labels return to their "none" texts in the plain bar text colour.
        Context context = getView().getContext();
        setLossText(R.id.status_bar_up_loss, context.getString(R.string.bars_up_loss_none), R.color.bars_text);
        setLossText(R.id.status_bar_down_loss, context.getString(R.string.bars_down_loss_none), R.color.bars_text);
    }

    private void showLossRate(int viewId, int formatId, double rate, LPConstants.MediaNetworkQuality quality) {
        int word;
        int color;
        // Each quality picks a word and a colour; default catches every other value as terrible.
        // For example, GOOD puts bars_quality_good, coloured bars_quality_good, next to the rate.
        switch (quality) {
            case EXCELLENT:
                word = R.string.bars_quality_excellent;
                color = R.color.bars_quality_excellent;
                break;
            case GOOD:
                word = R.string.bars_quality_good;
                color = R.color.bars_quality_good;
                break;
            case BAD:
                word = R.string.bars_quality_bad;
                color = R.color.bars_quality_bad;
                break;
            default:
                word = R.string.bars_quality_terrible;
                color = R.color.bars_quality_terrible;
        }
        Context context = getView().getContext();
        // The format string takes the rate and then the quality word, in that order.
        setLossText(viewId, context.getString(formatId, rate, context.getString(word)), color);
    }

    private void setLossText(int viewId, String text, int colorId) {
        TextView textView = (TextView) $.id(viewId).view();
        textView.setText(text);
        // The colour is looked up from its resource id through the TextView's own context.
        textView.setTextColor(textView.getContext().getColor(colorId));
    }

    @Override
    public void onDestroy() {
        // The window's subscriptions are disposed first, then the presenter is torn down.
        super.onDestroy();
        presenter.destroy();
    }
}
