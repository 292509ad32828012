/*
 * Reads every saved post from the saved_posts table once, when the screen is created, into three
 * parallel lists that share one index per row: title, post id and category id. The titles list
 * backs the adapter, and a tap uses its position to pick the ids passed to PostActivity.
 */
package com.telsaza.telsaza.feature.savedposts;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.BaseActivity;
import com.telsaza.telsaza.helpers.AppDatabase;
import com.telsaza.telsaza.ui.post.PostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts kept for offline reading, newest first; a tap opens one in PostActivity.
 */
public class SavedPostsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public final List<String> titles = new ArrayList<>();
    public final List<Integer> postIds = new ArrayList<>();
    public final List<Integer> categoryIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_posts);
        Cursor cursor = AppDatabase.get(this).getReadableDatabase().query("saved_posts",
                new String[]{"post_id", "category_id", "title"}, null, null, null, null, "saved_at DESC");
        try {
            while (cursor.moveToNext()) {
                // Indexes follow the projection above: 0 is post_id, 1 is category_id and 2 is
                // title.
                postIds.add(cursor.getInt(0));
                categoryIds.add(cursor.getInt(1));
                titles.add(cursor.getString(2));
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        ListView listView = findViewById(R.id.lvSavedPosts);
        listView.setEmptyView(findViewById(R.id.txtNoSavedPosts));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PostActivity.class);
        // The cast unboxes the Integer, so the extra is stored as an int rather than as a
        // Serializable.
        intent.putExtra("CATEGORY_ID", (int) categoryIds.get(position));
        intent.putExtra("POST_ID", (int) postIds.get(position));
        startActivity(intent);
    }
}
