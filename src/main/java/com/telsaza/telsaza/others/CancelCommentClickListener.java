package com.telsaza.telsaza.others;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the comment edit dialog: closes it and sends nothing.
 */
public class CancelCommentClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public CancelCommentClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
