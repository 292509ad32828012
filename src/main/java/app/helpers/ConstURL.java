package app.helpers;

import android.content.Context;

/** The question list URL under the names its caller uses; the query and "&limit=" follow directly. */
public final class ConstURL {
    public static final String TAG = AppConstants.TAG;
    public static final String QUESTIONS_URL = AppConstants.QUESTIONS_URL + "?";

    private ConstURL() {
    }

    public static String queryParams(Context context) {
        return AppConstants.buildQuery(context);
    }
}
