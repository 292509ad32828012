package app.helpers;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down the seconds left in a dialog's text view; at the end it closes the dialog and runs
 * the listener.
 */
public class CountDownDialogTimer extends CountDownTimer {
    private final TextView countDownView;
    private final ConfirmDialog.OnConfirmListener listener;
    private final Dialog dialog;

    public CountDownDialogTimer(long millisInFuture, long countDownInterval, TextView countDownView,
                                ConfirmDialog.OnConfirmListener listener, Dialog dialog) {
        super(millisInFuture, countDownInterval);
        this.countDownView = countDownView;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds left, rounded up: 3, 2, 1
        if (countDownView != null)
            countDownView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        if (dialog.isShowing())
            dialog.dismiss();
        listener.onConfirm();
    }
}
