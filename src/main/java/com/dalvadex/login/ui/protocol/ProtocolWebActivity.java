/*
 * jumpToProtocol packs a title and a URL into the intent, and onCreate reads them back. The title
 * is set only when non-empty, and the URL is loaded only when non-empty, so an empty URL leaves a
 * blank page. Back steps through the WebView's history before closing the activity, while the
 * close button finishes at once.
 */
package com.dalvadex.login.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalvadex.common.resource.ResourceUtil;

/**
 * Shows a protocol page (agreement, privacy policy, passport site) in a WebView under a title bar
 * with a close button.
 */
public class ProtocolWebActivity extends Activity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView webView;

    public static void jumpToProtocol(Context context, String title, String url) {
        Intent intent = new Intent(context, ProtocolWebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // Android rejects starting an activity from a non-Activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId("dalvadex_activity_protocol_web", this));

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String url = getIntent().getStringExtra(EXTRA_URL);

        TextView titleView = findViewById(ResourceUtil.getId("dalvadex_protocol_title", this));
        // An empty title keeps whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        findViewById(ResourceUtil.getId("dalvadex_protocol_close", this)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(ResourceUtil.getId("dalvadex_protocol_webview", this));
        // Scripts in the loaded pages run.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links inside the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before onCreate has found the WebView.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
