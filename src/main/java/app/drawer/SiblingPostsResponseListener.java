/*
 * Fills the sibling-posts screen from a server reply. An object reply becomes a post model whose
 * title and siblings are drawn as clickable rows with labels. An array reply means the category
 * has no single post, so this screen is replaced by the category screen. Anything else is only
 * logged.
 */
package app.drawer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.colors.ColorPalette;
import app.helpers.TextFormatter;
import app.util.ActivityRefUtils;
import com.google.gson.Gson;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.CategoryActivity;
import com.telsaza.telsaza.activities.SiblingPostsActivity;
import com.telsaza.telsaza.models.AdditionalLabel;
import com.telsaza.telsaza.models.PostModel;
import com.telsaza.telsaza.models.SiblingPostModel;
import com.telsaza.telsaza.utils.ServerHit;

import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class SiblingPostsResponseListener implements ServerHit.ResponseCallback {

  private final SiblingPostsActivity activity;

  /**
   * Passed on to the category screen when the reply is an array.
   */
  private final int categoryId;

  public SiblingPostsResponseListener(SiblingPostsActivity activity, int categoryId) {
    this.activity = activity;
    this.categoryId = categoryId;
  }

  @Override
  public void onResponse(String response) {
    String body;

    if (response != null) {
      // Re-decode the ISO-8859-1 response as UTF-8
      Charset charset = Charset.forName("ISO-8859-1");
      byte[] bytes = response.getBytes(charset);
      body = new String(bytes, Charset.forName("UTF-8"));
    } else {
      body = "";
    }

    // Each activity view is null-checked, since the reply may arrive while those views are absent.
    ProgressBar progressBarView = activity.progressBar;
    if (progressBarView != null) {
      progressBarView.setVisibility(View.GONE);
    }

    FrameLayout progressFrame = activity.progressBarFrame;
    if (progressFrame != null) {
      progressFrame.setVisibility(View.GONE);
    }

    Object parsed = null;

    try {
      parsed = new JSONTokener(body).nextValue();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (parsed instanceof JSONObject) {
      Gson gson = new Gson();
      PostModel model = gson.fromJson(body, PostModel.class);

      LinearLayout siblingsContainer = activity.siblingPostLayout;
      if (siblingsContainer != null) {
        // Old rows are cleared first so that a repeated reply does not stack a second copy of the
        // list.
        siblingsContainer.removeAllViews();
      }

      TextView titleView = activity.headingText;
      if (titleView != null) {
        titleView.setText(model.getTitle());
      }

      List<SiblingPostModel> siblings = model.getSiblings();
      if (siblings != null) {
        for (int position = 0; position < siblings.size(); position++) {
          View itemView = activity.getLayoutInflater().inflate(R.layout.sibling_list_item, null);
          TextView itemText = itemView.findViewById(R.id.item_text);
          TextView labelView = itemView.findViewById(R.id.tvlabel);
          itemText.setText(siblings.get(position).getTitle());

          // The last row hides its down arrow, so arrows appear only between rows.
          if (position == siblings.size() - 1) {
            ImageView downArrow = itemView.findViewById(R.id.ivDownArrow);
            downArrow.setVisibility(View.GONE);
          }

          // With a main label, the label gets colour index -1 and every additional label is added
          // below it with colours 0, 1, 2 in order. Without one, a single additional label takes
          // the main label's place in colour 0, and two or more are not shown.
          String labelText = TextFormatter.labelFor(siblings.get(position).getLabelType());
          AdditionalLabel additionalLabel = siblings.get(position).getAdditionalLabel();

          if (!TextUtils.isEmpty(labelText)) {
            labelView.setText(labelText);
            labelView.setVisibility(View.VISIBLE);
            // mutate gives this row its own background, so setting its colour does not recolour
            // other rows that share the drawable.
            Drawable background = labelView.getBackground().mutate();
            if (background instanceof GradientDrawable) {
              ((GradientDrawable) background).setColor(ColorPalette.colorAt(-1));
            }

            List<String> labels = additionalLabel != null ? additionalLabel.getLabels() : null;
            ViewGroup labelsLayout = itemView.findViewById(R.id.labelsLayout);
            if (labels != null) {
              int index = 0;
              for (String label : labels) {
                View labelItem = activity.getLayoutInflater().inflate(R.layout.label_item, null);
                TextView additionalLabelView = labelItem.findViewById(R.id.tvAdditionalLabel);
                additionalLabelView.setText(label);
                Drawable labelBackground = additionalLabelView.getBackground().mutate();
                if (labelBackground instanceof GradientDrawable) {
                  ((GradientDrawable) labelBackground).setColor(ColorPalette.colorAt(index));
                }
                labelsLayout.addView(labelItem);
                index++;
              }
            }
          } else if (additionalLabel != null) {
            List<String> labels = additionalLabel.getLabels();
            if (labels != null && labels.size() == 1) {
              labelView.setText(additionalLabel.getLabels().get(0));
              labelView.setVisibility(View.VISIBLE);
              Drawable background = labelView.getBackground().mutate();
              if (background instanceof GradientDrawable) {
                ((GradientDrawable) background).setColor(ColorPalette.colorAt(0));
              }
            } else {
              labelView.setVisibility(View.GONE);
            }
          } else {
            labelView.setVisibility(View.GONE);
          }

          LinearLayout container = activity.siblingPostLayout;
          if (container != null) {
            container.addView(itemView);
          }
          // Each row's listener keeps its own index and the parent model, and resolves the tapped
          // sibling at click time.
          itemView.setOnClickListener(
              new CategoryOrPostClickListener(position, activity, siblings, model));
        }
      }

      // The next-category layout is hidden only after an object reply, once the list is built.
      LinearLayout loadingLayout = activity.nextCategoryLayout;
      if (loadingLayout != null) {
        loadingLayout.setVisibility(View.GONE);
      }

    } else if (parsed instanceof JSONArray) {
      // The category screen gets the id given to this listener and the current screen's title;
      // finish removes this screen from the back stack.
      Intent intent = new Intent(activity.getApplicationContext(), CategoryActivity.class);
      intent.putExtra("CATEGORY_ID", categoryId);
      intent.putExtra("TITLE", activity.getTitle());
      activity.startActivity(intent);
      activity.finish();

    } else {
      Log.d(ActivityRefUtils.tagOf(this), "Response is not a valid JSON: " + body);
    }
  }
}
