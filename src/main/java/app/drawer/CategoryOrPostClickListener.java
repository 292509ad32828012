/*
 * Handles a tap on one row of a sibling list by reading that row's sibling and opening either a
 * category screen or a post screen. The sibling's id decides which screen opens. The category id
 * always comes from the parent post.
 */
package app.drawer;

import android.content.Intent;
import android.view.View;

import com.telsaza.telsaza.activities.CategoryActivity;
import com.telsaza.telsaza.activities.SiblingPostsActivity;
import com.telsaza.telsaza.models.PostModel;
import com.telsaza.telsaza.models.SiblingPostModel;
import com.telsaza.telsaza.ui.post.PostActivity;

import java.util.List;

public final class CategoryOrPostClickListener implements View.OnClickListener {

  /**
   * Index into siblings for the row this listener was attached to; it must stay valid for the list
   * it was built with.
   */
  private final int position;

  private final SiblingPostsActivity activity;

  /**
   * Raw list whose elements are cast to SiblingPostModel on click.
   */
  private final List siblings;

  private final PostModel postModel;

  public CategoryOrPostClickListener(int position, SiblingPostsActivity activity, List siblings,
      PostModel postModel) {
    this.position = position;
    this.activity = activity;
    this.siblings = siblings;
    this.postModel = postModel;
  }

  @Override
  public final void onClick(View view) {
    int categoryId = postModel.getCategoryId();
    int postId = ((SiblingPostModel) siblings.get(position)).getId();
    // A post id of -1 means the sibling is a category rather than a post
    if (postId == -1) {
      Intent intent = new Intent(activity.getApplicationContext(), CategoryActivity.class);
      // The category screen gets the parent post's category id and title, not the sibling's title.
      intent.putExtra("CATEGORY_ID", categoryId);
      intent.putExtra("TITLE", postModel.getTitle());
      activity.startActivity(intent);
    } else {
      Intent intent = new Intent(activity.getApplicationContext(), PostActivity.class);
      intent.putExtra("CATEGORY_ID", categoryId);
      intent.putExtra("POST_ID", postId);
      activity.startActivity(intent);
    }
  }
}
