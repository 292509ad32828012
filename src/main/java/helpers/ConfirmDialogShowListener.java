package helpers;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.drawer.ScrollTopClickListener;
import app.helpers.ConfirmDialog;

/**
 * Wires an alert's positive button once it shows, so a press confirms the listener and leaves the
 * dialog open (the forced-update alert stays until the app is updated).
 */
public final class ConfirmDialogShowListener implements DialogInterface.OnShowListener {
    private final ConfirmDialog.ConfirmDialogListener listener;

    public ConfirmDialogShowListener(ConfirmDialog.ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new ScrollTopClickListener(listener));
    }
}
