package permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.permissions.PermissionResultCallback;

/**
 * Asks for runtime permissions and hands each answer to the callback of its request. The
 * screen's onRequestPermissionsResult passes its arguments to dispatch.
 */
public class PermissionDispatcher implements PermissionHandler {

    /** The answer to request: true when the permission was granted. */
    public interface Callback {
        void onResult(boolean result);
    }

    // Request code of request(..), which takes none from its caller
    public static final int REQUEST_CODE = 7001;

    private final SparseArray<Pending> pending = new SparseArray<>();

    private static final class Pending {
        final Activity activity;
        final PermissionResultCallback callback;

        Pending(Activity activity, PermissionResultCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }
    }

    @Override
    public boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void request(Activity activity, String permission, final Callback callback) {
        requestPermissions(activity, new String[]{permission}, REQUEST_CODE, new PermissionResultCallback() {
            @Override
            public void onPermissionGranted(int code) {
                callback.onResult(true);
            }

            @Override
            public void onPermissionDenied(int code, boolean openedSetting) {
                callback.onResult(false);
            }
        });
    }

    // Answers at once when every permission is already granted, else asks the user
    @Override
    public void requestPermissions(Activity activity, String[] permissions, int code, PermissionResultCallback callback) {
        boolean granted = true;
        for (String permission : permissions)
            granted &= hasPermission(activity, permission);
        if (granted) {
            callback.onPermissionGranted(code);
            return;
        }
        pending.put(code, new Pending(activity, callback));
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    public void dispatch(int requestCode, String[] permissions, int[] grantResults) {
        Pending request = pending.get(requestCode);
        if (request == null)
            return;
        pending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(request.activity, permissions[i]);
            }
        }
        if (granted) {
            request.callback.onPermissionGranted(requestCode);
            return;
        }
        // Denied for good ("don't ask again"): only the app's settings page can allow it now
        boolean openedSetting = false;
        if (grantResults.length > 0 && !askAgain) {
            request.activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", request.activity.getPackageName(), null)));
            openedSetting = true;
        }
        request.callback.onPermissionDenied(requestCode, openedSetting);
    }
}
