package navigation;

import com.telsaza.telsaza.activities.BaseActivity;
import com.telsaza.telsaza.models.UserProfile;
import com.telsaza.telsaza.utils.ServerHit;

/** The user's details from the server: kept for every screen, and shown in the drawer header. */
public final class NavigationLoadListener implements ServerHit.ProfileResultCallback {
    private final DrawerHelper helper;

    public NavigationLoadListener(DrawerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResult(boolean success, UserProfile profile) {
        if (success && profile != null) {
            BaseActivity.Companion.setUserProfile(profile);
            helper.refreshHeader();
        }
    }
}
