/*
 * Pairs each text change with the text it replaced. beforeTextChanged stores the whole old text in
 * the window's shared beforeText field, and afterTextChanged reads it back, so the two callbacks
 * must run in that order for each change.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.text.Editable;
import android.text.TextWatcher;

import com.baijiayun.groupclassui.global.EventKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the text before each change and posts each edit as the send map with end "false".
 */
class TextEditTextWatcher implements TextWatcher {
    final TextEditWindow window;

    TextEditTextWatcher(TextEditWindow window) {
        this.window = window;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Holds the full string, not just the changed span, so subscribers get the complete text
        // from before and after the edit.
        window.beforeText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A fresh map per edit means a map already posted is never changed by a later edit.
        Map<String, String> map = new HashMap<>();
        map.put("beforeText", window.beforeText);
        map.put("afterText", s.toString());
        map.put("end", "false");
        window.iRouter.getSubjectByKey(EventKey.DrawTextSend).onNext(map);
    }
}
