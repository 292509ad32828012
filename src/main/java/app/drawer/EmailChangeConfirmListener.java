/*
 * Runs the profile save once the user agrees to change their e-mail address in a confirmation
 * dialog, using the presenter held by the profile screen.
 */
package app.drawer;

import app.helpers.ConfirmDialog;
import presentation.ProfilePresenter;
import app.profile.ProfileSaveTask;
import com.telsaza.telsaza.activities.ProfileActivity;

public final class EmailChangeConfirmListener implements ConfirmDialog.ConfirmDialogListener {

  private final ProfileActivity activity;

  public EmailChangeConfirmListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm() {
    ProfilePresenter presenter = activity.presenter;

    // With no presenter there is nothing to save with, so the confirm is silently ignored.
    if (presenter != null) {
      presenter.executor.execute(new ProfileSaveTask(presenter));
    }
  }

  @Override
  public void onCancel() {

  }
}
