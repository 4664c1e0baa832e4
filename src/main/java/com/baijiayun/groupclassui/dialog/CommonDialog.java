/*
 * Wraps an AlertDialog.Builder so the message and buttons can be set in a chain, then shows the
 * dialog. The setters only fill the builder. show() builds and displays the dialog, then applies
 * the choice mode's styling.
 */
package com.baijiayun.groupclassui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

/**
 * A message with its buttons, shown as an {@link AlertDialog}.
 */
public class CommonDialog {

    public enum ChoiceMode {
        /**
         * Two buttons; the positive one is red, for actions that destroy something.
         */
        Double_Red
    }

    private final AlertDialog.Builder builder;
    private final ChoiceMode choiceMode;

    public CommonDialog(Context context, ChoiceMode choiceMode) {
        this.builder = new AlertDialog.Builder(context);
        this.choiceMode = choiceMode;
    }

    public CommonDialog setMainDisplayText(CharSequence text) {
        builder.setMessage(text);
        return this;
    }

    public CommonDialog setPositive(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public CommonDialog setNegative(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public void show() {
        // The dialog's buttons exist only once the dialog has been shown, so the positive button
        // is looked up and coloured after builder.show(), never before.
        AlertDialog dialog = builder.show();
        if (choiceMode == ChoiceMode.Double_Red) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        }
    }
}
