package app.helpers;

import android.content.Intent;
import android.view.View;

import com.telsaza.telsaza.AnalyticsApplication;
import com.telsaza.telsaza.activities.MainActivity;
import com.telsaza.telsaza.activities.SiblingPostsActivity;
import com.telsaza.telsaza.models.Child;

/**
 * A home link without sub-links: logs the click, then opens the posts of the child's category
 * (SiblingPostsActivity turns to CategoryActivity when the category holds groups).
 */
public final class ChildClickListener implements View.OnClickListener {

  private final MainActivity activity;

  private final Child child;

  public ChildClickListener(MainActivity activity, Child child) {
    this.activity = activity;
    this.child = child;
  }

  @Override
  public void onClick(View view) {
    Analytics.logEvent(((AnalyticsApplication) activity.getApplication()).getTracker(), "Home",
        "Home link", "click", child.getTitle(), -1);
    Intent intent = new Intent(activity, SiblingPostsActivity.class);
    intent.putExtra("CATEGORY_ID", child.getCategoryId());
    activity.startActivity(intent);
  }
}
