/*
 * Scrolls the page's scroll view to its very bottom when run, using fullScroll with FOCUS_DOWN.
 */
package app.drawer;

import android.view.View;
import android.widget.ScrollView;

import com.telsaza.grammar.R;
import com.telsaza.telsaza.activities.QuestionPage;

public class ScrollDownRunnable implements Runnable {
  public final QuestionPage page;

  public ScrollDownRunnable(QuestionPage questionPage) {
    this.page = questionPage;
  }

  @Override
  public void run() {
    ScrollView scroll = page.findViewById(R.id.scrollView);
    scroll.fullScroll(View.FOCUS_DOWN);
  }
}
