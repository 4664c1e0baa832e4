package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the edit field and shows the soft keyboard when the window is attached.
 */
class TextEditAttachStateChangeListener implements View.OnAttachStateChangeListener {
    final TextEditWindow window;

    TextEditAttachStateChangeListener(TextEditWindow window) {
        this.window = window;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        window.editText.requestFocus();
        // Posted so the keyboard is asked for once the attached window can take input.
        window.editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(window.editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
