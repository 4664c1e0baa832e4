/*
 * Sets up a text entry bar pinned to the bottom of the screen for drawing text. The send button
 * publishes a map with beforeText, afterText and end set to true on DrawTextSend. It then clears
 * the field and hides the keyboard if the input service is active. editText and beforeText are
 * package-visible for the attach-state listener and text watcher attached in init. setEditText
 * detaches that watcher while it replaces the text.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

import java.util.HashMap;
import java.util.Map;

public class TextEditWindow extends ToolbarBaseWindow{

    private TextWatcher textWatcher;
    /**
     * Sent as the map's beforeText value. This class only reads it.
     */
    String beforeText;
    EditText editText;

    public TextEditWindow(Context context) {
        super(context);
        init();
    }

    private void init() {
        editText = (EditText) $.id(R.id.window_message_send_et).view();
        view.addOnAttachStateChangeListener(new TextEditAttachStateChangeListener(this));
        textWatcher = new TextEditTextWatcher(this);
        editText.addTextChangedListener(textWatcher);
        $.id(R.id.window_message_send_btn).clicked(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("beforeText", beforeText);
            map.put("afterText", editText.getEditableText().toString());
            map.put("end", "true");
            iRouter.getSubjectByKey(EventKey.DrawTextSend).onNext(map);
            // Cleared through setEditText, so the watcher does not see the clearing as user input.
            setEditText("");
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without the input service, the handler returns after sending and leaves the keyboard
            // as it is.
            if (imm == null)
                return;
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow($.id(R.id.window_message_send_et).view().getWindowToken(), 0);
            }
        });
    }

    @Override
    protected View onCreateView(Context context) {
        FrameLayout.LayoutParams layoutParams;
        view = LayoutInflater.from(context).inflate(R.layout.bjy_group_window_text_edit, null);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Replaces the text while the watcher is detached, then puts the cursor at the end of the new
     * text.
     */
    public void setEditText(String text) {
        this.editText.removeTextChangedListener(textWatcher);
        this.editText.setText(text);
        this.editText.setSelection(editText.getText().length());
        this.editText.addTextChangedListener(textWatcher);
    }
}
