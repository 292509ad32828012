/*
 * Two overloads that each show a toast. The message text is read from the first activity by
 * resource id, while the toast itself is made on the second argument with the given duration.
 */
package app.drawer;

import android.widget.Toast;

import com.telsaza.telsaza.activities.MathsRegisterActivity;
import com.telsaza.telsaza.activities.RegisterActivity;

public final class ToastUtils {
    public static void showToast(RegisterActivity source, int messageRes, RegisterActivity context, int duration) {
        Toast.makeText(context, source.getString(messageRes), duration).show();
    }

    public static void showToast(MathsRegisterActivity activity, int messageResId,
            MathsRegisterActivity overridenContext, int length) {
        Toast.makeText(overridenContext, activity.getString(messageResId), length).show();
    }
}
