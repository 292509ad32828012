package app.drawer;

import android.widget.Toast;

import com.telsaza.telsaza.activities.RegisterActivity;

public final class ToastUtils {
    /**
     * The text is resolved from source, but the toast is shown on context. Both may be the same
     * activity.
     */
    public static void showToast(RegisterActivity source, int messageRes, RegisterActivity context, int duration) {
        Toast.makeText(context, source.getString(messageRes), duration).show();
    }
}
