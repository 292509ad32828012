/*
 * Shares a link to the question through the system chooser, then records a click event carrying
 * the question's ID in analytics.
 */
package app.drawer;

import android.content.Intent;
import android.view.View;

import com.telsaza.telsaza.AnalyticsApplication;
import com.telsaza.telsaza.models.QuestionAnswerModel;

import app.helpers.Analytics;

public class ShareClickListener implements View.OnClickListener {
  public final QuestionLoadListener loader;
  public final QuestionAnswerModel question;

  public ShareClickListener(QuestionLoadListener questionLoadListener, QuestionAnswerModel questionAnswerModel) {
    this.loader = questionLoadListener;
    this.question = questionAnswerModel;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
    intent.setType("text/plain");
    // For question ID 42 the shared text is the site's /question/42/ link.
    String link = "https://www.learning.example/question/" + question.getId() + "/";
    intent.putExtra(Intent.EXTRA_TEXT, link);

    loader.page.startActivity(Intent.createChooser(intent, "Share with"));

    // Sent right after the chooser opens, whether or not the user then picks a target.
    Analytics.sendEvent(((AnalyticsApplication) loader.page.getApplication()).getTracker(), "Question Page",
        "Notification list", "Click", "Question ID: " + question.getId(), -1);
  }
}
