/*
 * Builds one inflated row per loaded comment and appends it to the layoutComments container inside
 * the given view. Each row gets the poster's picture and a "name - content" line. Edit and delete
 * click listeners are added only when the comment's author id equals the signed-in user's id from
 * AppSharedPrefs; on other rows those two icons are hidden. The listeners keep this callback so
 * they can reach the page later.
 */
package app.drawer;

import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helpers.AppSharedPrefs;
import app.helpers.ImageLoader;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.QuestionPage;
import com.telsaza.telsaza.models.CommentModel;
import com.telsaza.telsaza.models.ObjectModel;
import com.telsaza.telsaza.utils.ServerHit;

public class CommentsLoadCallback implements ServerHit.CommentsListener {
    public final QuestionPage page;
    public final View view;
    public final ObjectModel model;

    public CommentsLoadCallback(QuestionPage page, View view, ObjectModel data) {
        this.page = page;
        this.view = view;
        this.model = data;
    }

    @Override
    public void onResult(boolean b, CommentModel[] data) {
        // Rows are only appended here, never cleared, so on a failed load the container is left as
        // it was.
        if (b) {
            for (final CommentModel comment : data) {
                View viewSingleComment = LayoutInflater.from(page.activity).inflate(R.layout.comment_item, null);
                TextView txtComment = viewSingleComment.findViewById(R.id.txtComment);
                new ImageLoader().load(page,
                        comment.getProfilePic(),
                        (ImageView) viewSingleComment.findViewById(R.id.imgCommentPosterProfilePic)
                );

                // For name "ab" and content "ok" the text is "ab - ok" and the bold span covers
                // indices 0 to 2, the name only.
                SpannableString spanString = new SpannableString(comment.getName() + " - " + comment.getContent());
                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, comment.getName().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                String formattedText = spanString.toString();
                txtComment.setText(Html.fromHtml(formattedText));
                ((LinearLayout) view.findViewById(R.id.layoutComments)).addView(viewSingleComment);

                final int commentUserId = comment.getAuthorId();

                // Only the author sees edit and delete, and each listener gets its own comment, so
                // a tap acts on that row's comment.
                if (commentUserId == AppSharedPrefs.getInstance(page.activity).getUserIdInt()) {
                    View editComment = viewSingleComment.findViewById(R.id.ivEditComment);
                    editComment.setOnClickListener(new EditCommentClickListener(this, comment));
                    View deleteComment = viewSingleComment.findViewById(R.id.ivDeleteComment);
                    deleteComment.setOnClickListener(new DeleteCommentClickListener(this, comment));
                } else {
                    viewSingleComment.findViewById(R.id.ivEditComment).setVisibility(View.GONE);
                    viewSingleComment.findViewById(R.id.ivDeleteComment).setVisibility(View.GONE);
                }
            }
        }
    }
}
