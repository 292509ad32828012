/*
 * Opens the ask screen to edit one answer of the question shown on the page. It passes the edit
 * type, the answer's ID, the parent question's ID and the answer's current HTML.
 */
package app.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telsaza.telsaza.activities.AskQuestionActivity;
import com.telsaza.telsaza.activities.QuestionPage;
import com.telsaza.telsaza.models.ObjectModel;

import app.bundles.BundleHelper;

public class EditAnswerClickListener implements View.OnClickListener {
  public final QuestionPage page;
  public final ObjectModel answer;

  public EditAnswerClickListener(QuestionPage questionPage, ObjectModel objectModel) {
    this.page = questionPage;
    this.answer = objectModel;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(page.getApplicationContext(), AskQuestionActivity.class);
    Bundle bundle_send = BundleHelper.create("EDIT_DELETE_TYPE", "EDIT_ANSWER");
    bundle_send.putInt("ANSWER_ID", answer.getId());
    bundle_send.putInt("id", page.questionId);
    bundle_send.putString("QUESTION_HTML", answer.getHtml());

    // Request code 5 differs from the 4 used for question edits, so the returned result can be
    // told apart.
    page.startActivityForResult(intent.putExtras(bundle_send), 5);
  }
}
