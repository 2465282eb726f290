/*
 * Dialog that loads one URL, given to newInstance, into a WebView with JavaScript enabled, and
 * closes on its close button. The URL travels in the fragment arguments, is read in onCreate and
 * is loaded in onCreateView.
 */
package com.dh.platform.widget.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.resource.ResourceUtil;

/**
 * Shows an agreement page (the URL of a clicked agreement link) in a WebView, with a close button.
 */
public class PrivacyPolicyTipsDialog extends BaseDialogFragment {

    private String url;

    public PrivacyPolicyTipsDialog() {
    }

    public static PrivacyPolicyTipsDialog newInstance(String url) {
        PrivacyPolicyTipsDialog dialog = new PrivacyPolicyTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing url key gives an empty string, not null.
        url = getArguments().getString("url", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_dialog_privacy_policy", getActivity()), container, false);
        WebView webView = view.findViewById(ResourceUtil.getId("dalvadex_privacy_webview", getActivity()));
        // JavaScript is turned on so that script-driven agreement pages render.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links inside the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        // Loaded each time the view is created, so a recreated view loads the page again.
        webView.loadUrl(url);
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", getActivity())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissDialog comes from BaseDialogFragment and closes this dialog.
                dismissDialog();
            }
        });
        return view;
    }
}
