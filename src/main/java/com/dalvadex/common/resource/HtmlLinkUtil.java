/*
 * Turns an HTML string into styled text whose links open through a view intent when tapped.
 * toClickableHtml parses the HTML and finds every URLSpan. applyClickableSpan then lays a
 * ClickableSpan over the same range with the same flags; the original URLSpan is left in place.
 */
package com.dalvadex.common.resource;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.dh.logsdk.log.Log;

/**
* Html链接工具
*/
public final class HtmlLinkUtil {

    private static CharSequence toClickableHtml(String htmlText) {
        Spanned html = Html.fromHtml(htmlText);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(html);
        Log.d(stringBuilder.toString());
        // Searching over the whole parsed length catches every link produced by Html.fromHtml.
        URLSpan[] urlSpans = stringBuilder.getSpans(0, html.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            Log.d(urlSpan.toString());
            applyClickableSpan(stringBuilder, urlSpan);
        }
        return stringBuilder;
    }

    private static void applyClickableSpan(SpannableStringBuilder spannableStringBuilder, final URLSpan urlSpan) {
        int start = spannableStringBuilder.getSpanStart(urlSpan);
        int end = spannableStringBuilder.getSpanEnd(urlSpan);
        int flags = spannableStringBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.d(urlSpan.toString());
                if (null != urlSpan) {
                    Uri uri = Uri.parse(urlSpan.getURL());
                    Context context = widget.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The package name as the browser application id asks the browser to reuse one
                    // window for this app's links instead of opening a new one for each tap.
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // With no app able to view the URI, the tap is only logged, so the click
                        // never crashes the caller.
                        Log.w("Activity was not found for intent, " + intent.toString());
                    }
                }
            }
        };

        spannableStringBuilder.setSpan(clickableSpan, start, end, flags);
    }
}
