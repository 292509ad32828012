/*
 * Opens the ask screen to edit the shown question, passing the edit type, the question's ID and
 * its current HTML.
 */
package app.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telsaza.telsaza.activities.AskQuestionActivity;
import com.telsaza.telsaza.models.QuestionAnswerModel;

import app.bundles.BundleHelper;

public class EditQuestionClickListener implements View.OnClickListener {
  public final QuestionLoadListener loader;
  public final QuestionAnswerModel question;

  public EditQuestionClickListener(QuestionLoadListener questionLoadListener, QuestionAnswerModel questionAnswerModel) {
    this.loader = questionLoadListener;
    this.question = questionAnswerModel;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(loader.page.getApplicationContext(), AskQuestionActivity.class);

    Bundle bundle_send = BundleHelper.create("EDIT_DELETE_TYPE", "EDIT_QUESTION");
    // The ID travels under EDIT_QUESTION_ID, not the id and ANSWER_ID keys the answer edit uses,
    // so the receiver must read it by this name.
    bundle_send.putInt("EDIT_QUESTION_ID", question.getId());
    bundle_send.putString("QUESTION_HTML", question.getHtml());

    // Request code 4, versus 5 for answer edits, marks the result as a question edit.
    loader.page.startActivityForResult(intent.putExtras(bundle_send), 4);
  }
}
