package app.drawer;

import android.widget.Toast;

import com.telsaza.telsaza.activities.MathsRegisterActivity;

public final class ToastUtils2 {

  /**
   * activity only resolves the string; the toast is shown on overridenContext.
   */
  public static void showToast(MathsRegisterActivity activity, int messageResId,
      MathsRegisterActivity overridenContext, int length) {
    Toast.makeText(overridenContext, activity.getString(messageResId), length).show();
  }
}
