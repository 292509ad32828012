package app.bundles;

import android.os.Bundle;

/**
 * Starts the extras of a screen intent with one string entry, e.g. the editor mode of
 * AskQuestionActivity under "EDIT_DELETE_TYPE".
 */
public final class BundleHelper {
    private BundleHelper() {
    }

    public static Bundle create(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
