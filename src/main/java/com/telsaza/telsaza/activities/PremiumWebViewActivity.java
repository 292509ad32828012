package com.telsaza.telsaza.activities;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telsaza.grammar.R;

import app.navigation.dialogs.HomeIcon;
import app.navigation.dialogs.WebViewConfigurator;

public final class PremiumWebViewActivity extends BaseActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_webview);
        final WebView webView = findViewById(R.id.webView);
        WebViewConfigurator.configure(webView);
        webView.loadUrl("https://www.learnsite.example/premium/?without_navbar=1");
        new HomeIcon().show(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                // On API 21+, an exact match on the accountstax URL (including the trailing slash)
                // closes the screen. Any other URL is loaded in this same WebView, once: true tells
                // the WebView not to load it too. Older versions fall back to the default handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (String.valueOf(request != null ? request.getUrl() : null).equals("https://www.learnsite.example/accountstax/")) {
                        finish();
                    } else {
                        if (view != null) {
                            view.loadUrl(String.valueOf(request != null ? request.getUrl() : null));
                        }
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });


    }
}
