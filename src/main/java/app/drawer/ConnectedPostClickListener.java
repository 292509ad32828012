/*
 * Sends the user to a post screen, using the category and post ids stored on a question model and
 * the host's page as the launching context.
 */
package app.drawer;

import android.content.Intent;
import android.view.View;

import com.telsaza.telsaza.models.QuestionAnswerModel;
import com.telsaza.telsaza.ui.post.PostActivity;

/**
 * Opens the post that a question is connected to (its connection text).
 */
public class ConnectedPostClickListener implements View.OnClickListener {

  public final QuestionLoadListener host;
  public final QuestionAnswerModel model;

  public ConnectedPostClickListener(QuestionLoadListener host, QuestionAnswerModel model) {
    this.host = host;
    this.model = model;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(host.page.getApplicationContext(), PostActivity.class);
    // Both ids are boxed Integer values and are unboxed here, so the model must carry both before
    // a click.
    intent.putExtra("CATEGORY_ID", model.getCategoryId().intValue());
    intent.putExtra("POST_ID", model.getPostId().intValue());
    host.page.startActivity(intent);
  }
}
