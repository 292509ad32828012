/*
 * Holds one DrawerBaseActivity's drawer views and stored user settings. It fills the drawer header
 * from the loaded profile or from stored values, and it turns menu selections into screen
 * launches. The view fields are public and left unset by the constructor. The activity must
 * therefore assign drawerLayout, userNameView and userEmailView before refreshHeader or a
 * selection runs, or those calls throw.
 */
package navigation;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.AskQuestionActivity;
import com.telsaza.telsaza.activities.BaseActivity;
import com.telsaza.telsaza.activities.CameraViewActivity;
import com.telsaza.telsaza.activities.ColorCheckerActivity;
import com.telsaza.telsaza.activities.MathsRegisterActivity;
import com.telsaza.telsaza.activities.PaymentTelsazaActivity;
import com.telsaza.telsaza.activities.PremiumWebViewActivity;
import com.telsaza.telsaza.activities.ProfileActivity;
import com.telsaza.telsaza.activities.QuestionsListPage;
import com.telsaza.telsaza.activities.RecordedConversationsActivity;
import com.telsaza.telsaza.activities.RegisterActivity;
import com.telsaza.telsaza.activities.TopicSubscriptionActivity;
import com.telsaza.telsaza.feature.savedposts.SavedPostsActivity;
import com.telsaza.telsaza.models.UserProfile;

import app.drawer.DrawerBaseActivity;
import app.helpers.ActivityUtils;
import app.helpers.AppSharedPrefs;
import toggle.DrawerToggle;

/** The drawer of a drawer screen: its header, and each menu entry opening its screen. */
public final class DrawerHelper implements NavigationView.OnNavigationItemSelectedListener {
    public final DrawerBaseActivity activity;
    public final AppSharedPrefs userPrefs;
    /** The signed-in account's app (UserProfile.userApp); 3 gets recordings instead of saved posts and training. */
    public final int loginType;
    public DrawerLayout drawerLayout;
    public DrawerToggle drawerToggle;
    public ImageView headerBackground;
    public TextView userNameView;
    public TextView userEmailView;

    public DrawerHelper(DrawerBaseActivity activity) {
        this.activity = activity;
        // The prefs are read once here, so loginType stays fixed for this helper's life even if
        // the stored value changes later.
        userPrefs = AppSharedPrefs.getInstance(activity);
        loginType = userPrefs.userApp();
    }

    /** Shows the user's name and e-mail: the server's details once loaded, the stored ones before. */
    public void refreshHeader() {
        // The profile is a value held on BaseActivity's companion. While it is null, both fields
        // fall back to what the prefs hold, and each field is taken from the same source as the
        // other.
        UserProfile profile = BaseActivity.Companion.getUserProfile();
        userNameView.setText(profile != null ? profile.getName() : userPrefs.getUserName());
        userEmailView.setText(profile != null ? profile.getEmail() : userPrefs.getUserEmail());
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // intent stays null for entries that launch no screen. These are share, which hands off to
        // ActivityUtils, and any id not matched below.
        Intent intent = null;
        int id = item.getItemId();
        if (id == R.id.nav_questions) {
            intent = new Intent(activity, QuestionsListPage.class);
        } else if (id == R.id.nav_ask_question) {
            // The EDIT_DELETE_TYPE extra selects the mode in which the ask screen opens.
            intent = new Intent(activity, AskQuestionActivity.class).putExtra("EDIT_DELETE_TYPE", "ASK_NEW_QUESTION");
        } else if (id == R.id.nav_profile) {
            intent = new Intent(activity, ProfileActivity.class);
        } else if (id == R.id.nav_topics) {
            intent = new Intent(activity, TopicSubscriptionActivity.class);
        } else if (id == R.id.nav_maths_classes) {
            intent = new Intent(activity, MathsRegisterActivity.class);
        } else if (id == R.id.nav_premium) {
            intent = new Intent(activity, PremiumWebViewActivity.class);
        } else if (id == R.id.nav_color_checker) {
            intent = new Intent(activity, ColorCheckerActivity.class);
        } else if (id == R.id.nav_text_camera) {
            intent = new Intent(activity, CameraViewActivity.class);
        } else if (id == R.id.nav_share) {
            ActivityUtils.INSTANCE.shareApp(activity);
        } else if (id == 991) {
            intent = new Intent(activity, PaymentTelsazaActivity.class);
        } else if (id == 994) {
            intent = new Intent(activity, RecordedConversationsActivity.class);
        } else if (id == 995) {
            intent = new Intent(activity, SavedPostsActivity.class);
        } else if (id == 997) {
            intent = new Intent(activity, RegisterActivity.class);
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
        // The drawer closes on every selection, even one that opens nothing. Returning true tells
        // the NavigationView to show the item as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
}
