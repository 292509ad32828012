package app.permissions;

/**
 * The outcome of PermissionDispatcher.requestPermissions, with the caller's request code.
 * openedSetting is true when the permission was denied for good and the app's settings page was
 * opened so the user can allow it there.
 */
public interface PermissionResultCallback {
    void onPermissionGranted(int code);

    void onPermissionDenied(int code, boolean openedSetting);
}
