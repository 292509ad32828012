package app.drawer;

import android.view.View;

import app.helpers.ConfirmDialog;
import com.telsaza.telsaza.activities.MainActivity;

/**
 * One listener class serves two buttons, with the constructor used choosing the behaviour. One
 * scrolls the main screen to the top, the other forwards the click to a dialog listener as a
 * confirm.
 */
public final class ScrollTopClickListener implements View.OnClickListener {

  /* Mode 0 scrolls the main activity to the top, mode 1 confirms a dialog listener. */

  private final int mode;

  /**
   * Holds either the main activity or the dialog listener and is cast back according to mode.
   */
  private final Object target;

  public ScrollTopClickListener(MainActivity activity) {
    this.mode = 0;
    this.target = activity;
  }

  public ScrollTopClickListener(ConfirmDialog.ConfirmDialogListener listener) {
    this.mode = 1;
    this.target = listener;
  }

  @Override
  public final void onClick(View view) {
    switch (mode) {
      case 0: {
        MainActivity activity = (MainActivity) target;
        activity.scrollView.smoothScrollTo(0, 0);
        break;
      }
      // Mode 1 is reached through default, since it is the only other value a constructor sets.
      default: {
        ConfirmDialog.ConfirmDialogListener listener =
            (ConfirmDialog.ConfirmDialogListener) target;
        if (listener != null) {
          listener.onConfirm();
        }
        break;
      }
    }
  }
}
