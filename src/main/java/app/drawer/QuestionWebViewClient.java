/*
 * Decides what the question web view does with a tapped URL. Links ending in .img are only logged
 * and left to the web view. Other links are logged and loaded here, and a null URL gets default
 * handling.
 */
package app.drawer;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class QuestionWebViewClient extends WebViewClient {
  public final QuestionLoadListener loader;

  public QuestionWebViewClient(QuestionLoadListener questionLoadListener) {
    this.loader = questionLoadListener;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String src) {
    if (src != null) {
      // image click
      if (src.trim().toLowerCase().endsWith(".img")) {
        Log.d(loader.page.TAG, "shouldOverrideUrlLoading: imageUrl - " + src);
      } else {
        // link click
        Log.d(loader.page.TAG, "shouldOverrideUrlLoading: url - " + src);
        view.loadUrl(src);
        // Loaded here, so the web view must not load it again
        return true;
      }
    }
    return false;
  }
}
