/*
 * Handles a failed question load by hiding both progress views, showing an unable-to-load toast
 * and finishing the page. Whatever the error, the user never stays on a half-filled question
 * screen.
 */
package app.drawer;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.QuestionPage;

public class QuestionErrorListener implements Response.ErrorListener {
  public final QuestionPage page;

  public QuestionErrorListener(QuestionPage questionPage) {
    this.page = questionPage;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    page.progressBarFrame.setVisibility(View.GONE);
    page.progressBar.setVisibility(View.GONE);

    Toast.makeText(page.activity, page.getString(R.string.unable_to_load), Toast.LENGTH_LONG).show();
    page.finish();
  }
}
