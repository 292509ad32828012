package com.telsaza.telsaza.others;

/** The rating prompt's shared state. */
public final class AppRater {
    /** The name the prompt asks about ("Enjoying ...?"); null until the home screen sets it. */
    public static String appName;

    private AppRater() {
    }

    /** Handed to the comment edit dialog. */
    public interface EditCallback {
    }
}
