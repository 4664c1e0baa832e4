/*
 * Pairs the status bar's view, which shows the class name and the link loss rates, with its
 * presenter, which handles exit, help and settings.
 */
package com.baijiayun.groupclassui.window.status;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.livecore.context.LPConstants;

public interface StatusBarContract {

    interface View {
        void showClassName(String name);

        void showUpLinkLossRate(double rate, LPConstants.MediaNetworkQuality quality);

        void showDownLinkLossRate(double rate, LPConstants.MediaNetworkQuality quality);

        void showResetLinkRate();
    }

    interface Presenter extends BasePresenter {
        void exit();

        void help();

        void setting();
    }
}
