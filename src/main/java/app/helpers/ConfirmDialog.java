package app.helpers;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.navigation.dialogs.NavigationClickListener;

/**
 * The app's two-button prompts. The buttons are wired after show(), so each press runs its
 * NavigationClickListener action (or the cancel callback) and then closes the dialog itself.
 */
public final class ConfirmDialog {

    /**
     * One listener under two pairs of names: a caller implements onPositive/onNegative or
     * onConfirm/onCancel, and the dialog calls onConfirm/onCancel, which default to the other pair.
     */
    public interface ConfirmDialogListener {
        default void onPositive() {
        }

        default void onNegative() {
        }

        default void onConfirm() {
            onPositive();
        }

        default void onCancel() {
            onNegative();
        }
    }

    public interface ConfirmListener extends ConfirmDialogListener {
    }

    public interface OnConfirmListener extends ConfirmDialogListener {
    }

    /** Told which way an offline prompt was closed. */
    public interface OptionsCallback {
        void onOptionsSelected(boolean positive, boolean neutral, boolean negative, boolean cancelled);
    }

    private ConfirmDialog() {
    }

    public static void show(Activity activity, String title, String message, String positiveText,
                            String negativeText, boolean cancelable, final ConfirmDialogListener listener) {
        final AlertDialog dialog = open(activity, title, message, positiveText, negativeText, cancelable);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new NavigationClickListener(listener, dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public static void show(Activity activity, String message, String positiveText, String negativeText,
                            ConfirmDialogListener listener) {
        show(activity, null, message, positiveText, negativeText, true, listener);
    }

    public static void showConfirm(Activity activity, String message, String positiveText, String negativeText,
                                   ConfirmListener listener) {
        show(activity, message, positiveText, negativeText, listener);
    }

    /** The offline prompt: its positive button opens the saved posts. */
    public static void showInfo(Activity activity, String title, String message, String savedText,
                                String dismissText, boolean cancelable, OptionsCallback callback) {
        AlertDialog dialog = open(activity, title, message, savedText, dismissText, cancelable);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new NavigationClickListener(activity, dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new NavigationClickListener(dialog, callback));
    }

    private static AlertDialog open(Activity activity, String title, String message, String positiveText,
                                    String negativeText, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, null)
                .create();
        dialog.show();
        return dialog;
    }
}
