package app.drawer;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.telsaza.telsaza.activities.QuestionsListPage;

/**
 * The home search box's search key. The app has no search screen, so a query opens the questions
 * list, its one screen listing content that needs no category, with the query as its "search"
 * extra; an empty query does nothing.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final DrawerBaseActivity activity;

    public SearchEditorActionListener(DrawerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        String query = view.getText().toString().trim();
        if (actionId != EditorInfo.IME_ACTION_SEARCH || query.isEmpty()) {
            return false;
        }
        activity.startActivity(new Intent(activity, QuestionsListPage.class).putExtra("search", query));
        return true;
    }
}
