/*
 * Validates the e-mail and phone typed on the profile screen and then starts the save task on the
 * presenter's executor. When a stored e-mail exists and the typed one differs, it first shows a
 * confirmation dialog and leaves the save to that dialog's listener. The credentials come from the
 * app's shared settings.
 */
package app.drawer;

import android.text.TextUtils;
import android.view.View;

import app.helpers.AppSharedPrefs;
import app.helpers.ConfirmDialog;
import presentation.ProfilePresenter;
import app.profile.ProfileSaveTask;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.ProfileActivity;
import com.telsaza.telsaza.models.UserProfile;

public final class ProfileSaveClickListener implements View.OnClickListener {

  private final ProfileActivity activity;

  public ProfileSaveClickListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View it) {
    final UserProfile profile = new UserProfile();
    AppSharedPrefs settings = AppSharedPrefs.getInstance(activity);
    profile.setUserId(settings.getUserId());
    profile.setToken(settings.getToken());

    profile.setEmail(String.valueOf(
        activity.emailField != null ? activity.emailField.getText() : null).trim());
    profile.setPhone(String.valueOf(
        activity.phoneField != null ? activity.phoneField.getText() : null).trim());

    ProfilePresenter presenter = activity.presenter;

    if (presenter != null) {
      boolean isValid;

      String email = profile.getEmail();
      String phone = profile.getPhone();
      isValid = true;

      // Checks run in order, and only the first failure is reported: empty or "+"-containing
      // e-mail, then phone length, then the e-mail pattern.
      if (email == null || email.trim().length() < 1 || email.contains("+")) {
        isValid = false;
        presenter.view.showEmailError(email);
      } else if (phone == null || phone.length() < 10 || phone.length() > 15) {
        isValid = false;
        presenter.view.showPhoneError(phone);
      } else {
        if (!email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) {
          isValid = false;
          presenter.view.showEmailError(email);
        }
      }

      if (isValid) {

        // Ask for confirmation before changing an existing e-mail address
        if (!TextUtils.isEmpty(activity.trimmedEmail)) {
          // Comparison ignores case, so retyping the stored address in other letter case saves
          // without asking.
          if (!TextUtils.isEmpty(
              String.valueOf(activity.emailField != null
                  ? activity.emailField.getText() : null).trim())
              && !String.valueOf(activity.emailField != null
                  ? activity.emailField.getText() : null).trim()
              .equalsIgnoreCase(activity.trimmedEmail)) {

            ConfirmDialog.show(activity, activity.getString(R.string.email_change),
                activity.getString(R.string.change_email_msg), activity.getString(R.string.yes),
                activity.getString(R.string.no), false, new EmailChangeConfirmListener(activity));

            // Returning here hands the save to EmailChangeConfirmListener; without it the profile
            // would be saved twice.
            return;
          }
        }

        // The presenter is read again from the activity rather than reusing the earlier local.
        ProfilePresenter currentPresenter = activity.presenter;
        if (currentPresenter != null) {
          currentPresenter.executor.execute(new ProfileSaveTask(currentPresenter));
        }
      }
    }
  }
}
