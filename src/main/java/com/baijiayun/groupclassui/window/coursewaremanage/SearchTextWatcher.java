/*
 * Filters the related documents by name as the user types. showDocumentList is rebuilt from
 * relateDocumentList, isOnSearching is set, the content is redrawn and the clear button is
 * toggled.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.ArrayList;

/**
 * 搜索监听
 */
class SearchTextWatcher implements TextWatcher {
    final CourseManageWindow window;

    SearchTextWatcher(CourseManageWindow window) {
        this.window = window;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        window.showDocumentList = new ArrayList<>();
        if (window.relateDocumentList != null) {
            for (LPDocListViewModel.DocModel docModel : window.relateDocumentList) {
                // Case-sensitive substring match. Empty text matches every name, so clearing the
                // box shows the full list with isOnSearching false.
                if (docModel.name.contains(editable)) {
                    window.showDocumentList.add(docModel);
                }
            }
        }
        window.isOnSearching = !TextUtils.isEmpty(editable);
        window.initContentWindow();
        window.$.id(R.id.window_course_ware_search_clear).visibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
