/*
 * Opens a fixed brochure PDF address through a view intent, leaving it to the system to pick which
 * app shows it.
 */
package app.drawer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telsaza.telsaza.activities.RegisterActivity;

public class RegisterBrochureListener implements View.OnClickListener {

  private final RegisterActivity activity;

  public RegisterBrochureListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    Uri uri = Uri.parse("https://cdn.learning.example/practical-training-brochure.pdf");
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    activity.startActivity(intent);
  }
}
