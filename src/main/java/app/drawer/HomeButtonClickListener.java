/*
 * Responds to a home-page button by logging an analytics event with that item's title, then
 * smoothly scrolling the main screen to the matching row.
 */
package app.drawer;

import android.view.View;
import android.widget.ScrollView;

import app.helpers.Analytics;
import com.telsaza.telsaza.AnalyticsApplication;
import com.telsaza.telsaza.activities.MainActivity;
import com.telsaza.telsaza.models.EnglishHomeModel;

import java.util.List;

public final class HomeButtonClickListener implements View.OnClickListener {

  private final MainActivity activity;

  private final List items;

  private final int position;

  public HomeButtonClickListener(MainActivity activity, List items, int position) {
    this.activity = activity;
    this.items = items;
    this.position = position;
  }

  @Override
  public final void onClick(View view) {
    AnalyticsApplication application = (AnalyticsApplication) activity.activity.getApplication();
    Analytics.sendEvent(application.getTracker(), "Home",
        "HomePageButton", "click",
        ((EnglishHomeModel) items.get(position)).getTitle(), -1);
    // Rows may not all be built yet, so the scroll happens only when a row exists at this
    // position.
    if (activity.rowViews.size() > position) {

      ScrollView scrollView = activity.scrollView;
      int rowTop = activity.rowViews.get(position).getTop();
      // Target y is the container top minus a 30 px margin plus the row's top inside it; with
      // container top 400 and row top 120 it scrolls to 490.
      scrollView.smoothScrollTo(0, activity.subCategoriesContainer.getTop() - 30 + rowTop);
    }

  }
}
