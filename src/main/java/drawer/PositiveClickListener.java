package drawer;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toast;

import app.navigation.dialogs.HomeDialogListener;
import com.google.gson.Gson;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.CategoryActivity;
import com.telsaza.telsaza.models.PostModel;
import com.telsaza.telsaza.models.SiblingPostModel;
import com.telsaza.telsaza.ui.post.PostActivity;
import com.telsaza.telsaza.utils.ServerHit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Ref;

/**
 * Two roles, chosen by the constructor. With a CategoryActivity it takes the category's contents
 * (a JSON array of groups, each a title and its posts as siblings), fills contents_listview with
 * them and opens a tapped post. With a HomeDialogListener it is the "Yes" button of the go-home
 * dialog, passing on whether "always" is ticked.
 */
public final class PositiveClickListener implements ServerHit.ResponseCallback,
    ExpandableListView.OnChildClickListener, DialogInterface.OnClickListener {

  private final CategoryActivity activity;

  private final HomeDialogListener listener;

  private final Ref.BooleanRef isChecked;

  private PostModel[] groups;

  public PositiveClickListener(CategoryActivity activity, int categoryId) {
    // The posts open under their group's own category id, which the answer carries.
    this.activity = activity;
    this.listener = null;
    this.isChecked = null;
  }

  public PositiveClickListener(HomeDialogListener listener, Ref.BooleanRef isChecked) {
    this.activity = null;
    this.listener = listener;
    this.isChecked = isChecked;
  }

  @Override
  public void onResponse(String response) {
    activity.progressBar.setVisibility(View.GONE);
    activity.progressBarFrame.setVisibility(View.GONE);
    if (response == null) {
      Toast.makeText(activity, R.string.unable_to_load, Toast.LENGTH_SHORT).show();
      return;
    }
    // The answer comes decoded as ISO-8859-1; its bytes are UTF-8.
    response = new String(response.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    groups = new Gson().fromJson(response, PostModel[].class);
    List<Map<String, String>> groupData = new ArrayList<>();
    List<List<Map<String, String>>> childData = new ArrayList<>();
    for (PostModel group : groups) {
      groupData.add(Collections.singletonMap("title", group.getTitle()));
      List<Map<String, String>> posts = new ArrayList<>();
      for (SiblingPostModel post : group.getSiblings()) {
        posts.add(Collections.singletonMap("title", post.getTitle()));
      }
      childData.add(posts);
    }
    String[] from = {"title"};
    int[] to = {android.R.id.text1};
    activity.contentsListView.setAdapter(new SimpleExpandableListAdapter(activity, groupData,
        android.R.layout.simple_expandable_list_item_1, from, to, childData,
        android.R.layout.simple_list_item_1, from, to));
    for (int i = 0; i < groups.length; i++) {
      activity.contentsListView.expandGroup(i);
    }
    activity.contentsListView.setOnChildClickListener(this);
    activity.headingText.setText(activity.title);
    activity.headingText.setVisibility(View.VISIBLE);
    activity.contentsListView.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
      int childPosition, long id) {
    PostModel group = groups[groupPosition];
    Intent intent = new Intent(activity, PostActivity.class);
    intent.putExtra("CATEGORY_ID", group.getCategoryId());
    intent.putExtra("POST_ID", group.getSiblings().get(childPosition).getId());
    activity.startActivity(intent);
    return true;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    listener.onYes(isChecked.element);
  }
}
