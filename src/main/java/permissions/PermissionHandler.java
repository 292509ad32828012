package permissions;

import android.app.Activity;

import app.permissions.PermissionResultCallback;

/**
 * Checks and asks for runtime permissions on behalf of a screen (PermissionDispatcher).
 */
public interface PermissionHandler {
    boolean hasPermission(Activity activity, String permission);

    void requestPermissions(Activity activity, String[] permissions, int code, PermissionResultCallback callback);
}
