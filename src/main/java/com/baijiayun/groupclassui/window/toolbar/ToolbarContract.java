/*
 * Declares the toolbar's view contract and a presenter contract for toggling select mode and
 * entering line-draw mode with a list payload.
 */
package com.baijiayun.groupclassui.window.toolbar;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;

import java.util.List;

public class ToolbarContract {

    interface View extends BaseView<BasePresenter> {

    }

    interface Presenter extends BasePresenter {
        /**
         * 选择模式
         */
        void selectMode(boolean currentToolSelfStatus);

        void lineDrawMode(List<Object> list);

    }
}
