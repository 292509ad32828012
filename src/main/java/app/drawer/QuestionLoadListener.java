/*
 * Fills the question page from the server's JSON. It hides the progress views, parses the JSON
 * with Gson into a question model, and wires the connection link, poster info, share button and
 * web view. The question HTML is wrapped in the shared header and footer before loading. Answer
 * count, poster picture and answer list complete the screen, and the listeners it creates reach
 * the page through this object.
 */
package app.drawer;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.QuestionPage;
import com.telsaza.telsaza.models.QuestionAnswerModel;

import org.json.JSONObject;

import app.helpers.AppSharedPrefs;
import app.helpers.ImageLoader;
import app.navigation.dialogs.WebViewConfigurator;

public class QuestionLoadListener implements Response.Listener {
  public final QuestionPage page;

  public QuestionLoadListener(QuestionPage questionPage) {
    this.page = questionPage;
  }

  @Override
  public void onResponse(Object response) {
    // The response must be a JSONObject; anything else throws ClassCastException here.
    JSONObject jsonObject = (JSONObject) response;
    page.progressBarFrame.setVisibility(View.GONE);
    page.progressBar.setVisibility(View.GONE);

    final Gson gson = new Gson();
    QuestionAnswerModel question = gson.fromJson(jsonObject.toString(), QuestionAnswerModel.class);

    // TextUtils.isEmpty is true for null or empty text, and either case hides the connection
    // layout.
    if (!TextUtils.isEmpty(question.getConnectionText())) {
      page.connectionText.setText(question.getConnectionText());
      page.connectionLayout.setVisibility(View.VISIBLE);

      page.connectionText.setOnClickListener(new ConnectedPostClickListener(this, question));
    } else {
      page.connectionLayout.setVisibility(View.GONE);
    }

    page.posterName.setText(question.getPosterName());
    page.postDate.setText(question.getPostDate());
    page.shareButton.setOnClickListener(new ShareClickListener(this, question));

    WebViewConfigurator.configure(page.questionWebView);
    page.questionWebView.setWebViewClient(new QuestionWebViewClient(this));

    StringBuilder str = new StringBuilder();
    WebViewConfigurator.appendHeader(str);
    str.append(question.getHtml());
    WebViewConfigurator.appendFooter(str);

    //show edit and delete options of question only of question belongs to the user
    if (question.getUserId() == AppSharedPrefs.getInstance(page).getUserId()) {
      ((Button) page.findViewById(R.id.btnEdit)).setOnClickListener(new EditQuestionClickListener(this, question));
      ((Button) page.findViewById(R.id.btnDelete)).setOnClickListener(new DeleteQuestionClickListener(this, question));
    } else {
      ((Button) page.findViewById(R.id.btnEdit)).setVisibility(View.GONE);
      ((Button) page.findViewById(R.id.btnDelete)).setVisibility(View.GONE);
    }

    // Relative links and images in the HTML resolve against this base URL.
    page.questionWebView.loadDataWithBaseURL("https://www.learning.example/", str.toString(), "text/html", "UTF-8", null);

    // With three answers the text is 3 followed directly by the answers string, with no separator
    // added here.
    page.numAnswersText.setText(question.getAnswers().size() + page.getString(R.string.answers));

    new ImageLoader().load(page, question.getPosterPic(), page.posterProfilePic);
    QuestionPage.addAnswers(page, question.getAnswers());
    page.writeAnswerLayout.setVisibility(View.VISIBLE);
  }
}
