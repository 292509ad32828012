package app.navigation.dialogs;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Sets a WebView up for the site's content, and wraps content HTML in one page frame:
 * appendHeader, then the content, then appendFooter.
 */
public final class WebViewConfigurator {
    private WebViewConfigurator() {
    }

    /** Content may carry scripts and embedded videos, so JavaScript and DOM storage are on. */
    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
    }

    /** Opens the page: a phone-width viewport, and pictures and videos kept inside the width. */
    public static void appendHeader(StringBuilder html) {
        html.append("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<style>body{margin:0;font-family:sans-serif;color:#212121;word-wrap:break-word}")
                .append("img,video,iframe{max-width:100%;height:auto}</style></head><body>");
    }

    public static void appendFooter(StringBuilder html) {
        html.append("</body></html>");
    }
}
