/*
 * Exercises the home screen: fetching, drawing and caching the home answer, reusing a cached
 * answer, its buttons, links and scroll-to-top control, and the image loader. The home answer is
 * kept as a raw string in shared preferences under CACHE, which the tests both seed and read.
 * HomeResponseListener is also fed answers directly to check which ones are redrawn and recached.
 * Each test starts signed in through Screens.signedIn and waits with TestServer.await.
 */
package home;

import static home.Screens.next;
import static home.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.CategoryActivity;
import com.telsaza.telsaza.activities.MainActivity;
import com.telsaza.telsaza.activities.SiblingPostsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

import app.drawer.HomeResponseListener;
import app.helpers.AppSharedPrefs;
import app.helpers.ImageLoader;
import network.RequestQueueProvider;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The preferences key that holds the last home answer exactly as received.
     */
    private static final String CACHE = "englishtan_init_json";
    private Application app;

    @Before
    public void signIn() {
        app = Screens.signedIn();
    }

    private String cached() {
        return AppSharedPrefs.getInstance(app).prefs.getString(CACHE, null);
    }

    /**
     * Builds a one-group home answer with the given group title and a single child, category 9;
     * used both to seed the cache and to feed the listener.
     */
    private static String home(String firstTitle) {
        return "[{\"title\":\"" + firstTitle + "\",\"children\":[{\"category_id\":9,\"title\":\"Link\"}]}]";
    }

    private static String firstButton(MainActivity a) {
        // Reads the label of the first green button, which shows the first group's title.
        return text(a.greenButtonsContainer.getChildAt(0), R.id.tvName);
    }

    @Test
    public void freshHomeIsFetchedDrawnAndCachedAndItsButtonsAndLinksWork() {
        // The answer is handled on the main looper, which create() does not run.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity a = c.get();
        // With no cache and no answer handled yet, the progress bar is showing.
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        c.start().postCreate(null).resume().visible();
        // The two groups in the answer give two green buttons.
        TestServer.await(() -> a.greenButtonsContainer.getChildCount() == 2);
        assertEquals(View.GONE, a.progressBarFrame.getVisibility());
        assertEquals("Grammar", firstButton(a));
        // Grammar: title, Tenses (link), Parts of speech (heading) with Nouns and Verbs; Speaking: title, one link.
        assertEquals(7, a.subCategoriesContainer.getChildCount());
        // Row 2 is the Parts of speech heading.
        assertEquals("Parts of speech", text(a.subCategoriesContainer.getChildAt(2), R.id.title));
        // The cache holds the raw answer, including the second group's title.
        assertTrue(cached().contains("Everyday conversations"));

        // Tapping the second button scrolls down to its group, and the floating button scrolls
        // back to the top.
        a.greenButtonsContainer.getChildAt(1).findViewById(R.id.llParent).performClick();
        TestServer.await(() -> a.scrollView.getScrollY() > 0);
        a.findViewById(R.id.fabMoveToTop).performClick();
        TestServer.await(() -> a.scrollView.getScrollY() == 0);

        // Row 1, a link, opens category posts for category 2; row 3, Nouns under a heading, opens
        // CategoryActivity with Nouns' id and title.
        a.subCategoriesContainer.getChildAt(1).findViewById(R.id.item).performClick();
        assertEquals(2, next(SiblingPostsActivity.class).getIntExtra("CATEGORY_ID", 0));
        a.subCategoriesContainer.getChildAt(3).findViewById(R.id.item).performClick();
        Intent grandchild = next(CategoryActivity.class);
        assertEquals(4, grandchild.getIntExtra("CATEGORY_ID", 0));
        assertEquals("Nouns", grandchild.getStringExtra("TITLE"));
    }

    @Test
    public void cachedHomeShowsAtOnceAndAnUnchangedAnswerIsSkipped() {
        AppSharedPrefs.getInstance(app).prefs.edit().putString(CACHE, home("Cached")).commit();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity a = c.get();
        // The cached answer is drawn during create, so no progress bar shows and its title appears
        // at once; the server's answer replaces it afterwards.
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals("Cached", firstButton(a));
        c.start().postCreate(null).resume().visible();
        TestServer.await(() -> firstButton(a).equals("Grammar"));

        // An answer equal to the cached one is skipped, so the screen keeps what it drew from the
        // server.
        new HomeResponseListener(a, home("Cached"), 0).onResponse(home("Cached"));
        assertEquals("Grammar", firstButton(a));
        // An answer of the cached length but new content is drawn and cached
        new HomeResponseListener(a, home("Cached"), 0).onResponse(home("Fresh!"));
        assertEquals("Fresh!", firstButton(a));
        // "Fresher" has seven characters against the cached six, a new length, and it is also
        // drawn and cached.
        new HomeResponseListener(a, home("Cached"), 0).onResponse(home("Fresher"));
        assertEquals("Fresher", firstButton(a));
        assertEquals(home("Fresher"), cached());
        // An object is neither cached nor drawn.
        new HomeResponseListener(a, home("Cached"), 0).onResponse("{\"detail\":\"x\"}");
        assertEquals("Fresher", firstButton(a));
        assertEquals(home("Fresher"), cached());
    }

    @Test
    public void imageLoaderFillsTheViewAndKeepsThePlaceholderOnFailure() {
        ImageView loaded = new ImageView(app);
        ImageView missing = new ImageView(app);
        missing.setImageResource(R.drawable.home_placeholder);
        Drawable placeholder = missing.getDrawable();
        AtomicInteger finished = new AtomicInteger();
        // Counts finished requests on the shared queue, so the wait covers the failed load as well
        // as the successful one.
        RequestQueue.RequestFinishedListener<Object> counter = r -> finished.incrementAndGet();
        RequestQueueProvider.getInstance(app).addRequestFinishedListener(counter);
        new ImageLoader().load(app, TestServer.ROOT + "media/category.png", loaded);
        new ImageLoader().loadImage(app, TestServer.ROOT + "media/none.png", missing);
        // Both loads must end, and a successful load leaves a BitmapDrawable in its view.
        TestServer.await(() -> finished.get() >= 2 && loaded.getDrawable() instanceof BitmapDrawable);
        RequestQueueProvider.getInstance(app).removeRequestFinishedListener(counter);
        assertTrue(loaded.getDrawable() instanceof BitmapDrawable);
        // The failed load leaves the very same placeholder drawable object in the view.
        assertSame(placeholder, missing.getDrawable());
    }
}
