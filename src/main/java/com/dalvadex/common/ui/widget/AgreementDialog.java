/*
 * Shows an untitled dialog whose content is HTML turned into styled text, with each link rewritten
 * as a clickable span. The setters must run before the dialog is shown, because onCreateView reads
 * content and wires the buttons, while the spans read color and onLinkClickListener when drawn or
 * clicked. Both buttons go through close, which dismisses first and then reports the choice.
 */
package com.dalvadex.common.ui.widget;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvadex.common.resource.ResourceUtil;

/**
 * Asks the user to accept the agreement text of an AgreementTextView. The links in the text go to
 * OnLinkClickListener; "同意" reports true and "不同意" reports false to OnButtonClickListener, and
 * both close the dialog.
 */
public class AgreementDialog extends DialogFragment {

    /**
     * Read each time a link span is drawn, so a setColor call made after the view is built still
     * applies on the next redraw.
     */
    private int color = 0;
    private String content;
    private OnButtonClickListener onButtonClickListener;
    private OnLinkClickListener onLinkClickListener;

    public AgreementDialog() {
    }

    /**
     * Link colour; 0 keeps the default.
     */
    void setColor(int color) {
        this.color = color;
    }

    /**
     * The agreement HTML (with its links), or null for the default text.
     */
    void setContent(String content) {
        this.content = content;
    }

    void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }

    void setOnLinkClickListener(OnLinkClickListener listener) {
        this.onLinkClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme and removes only the title
        // area.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_dialog_agreement", getActivity()), container, false);
        TextView contentView = view.findViewById(ResourceUtil.getId("dalvadex_agreement_content", getActivity()));
        // A null content falls back to a built-in message that has no links, so no link spans are
        // created for it.
        String html = content == null ? "请阅读并同意用户协议和隐私政策" : content;
        contentView.setText(toClickableText(html));
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan.onClick, so
        // the links would not react.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(ResourceUtil.getId("dalvadex_agreement_btn_agree", getActivity())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
            }
        });
        view.findViewById(ResourceUtil.getId("dalvadex_agreement_btn_refuse", getActivity())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
        return view;
    }

    private void close(boolean agreed) {
        // The dialog is dismissed before the listener runs, so the callback always comes after the
        // close has started.
        dismiss();
        if (onButtonClickListener != null) {
            onButtonClickListener.onButtonClick(agreed);
        }
    }

    /**
     * Replaces every link of the HTML with a span that reports its URL to onLinkClickListener.
     */
    private CharSequence toClickableText(String htmlText) {
        Spanned html = Html.fromHtml(htmlText);
        SpannableStringBuilder builder = new SpannableStringBuilder(html);
        // The spans are collected into an array first, so removing and adding spans inside the
        // loop does not change what is iterated.
        URLSpan[] urls = builder.getSpans(0, html.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            // Start, end and flags are read before removeSpan, since a removed span no longer has
            // a position in the builder.
            int flags = builder.getSpanFlags(span);
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Every link loses its underline and is coloured with color, or with the fixed
                    // hex colour when color is 0.
                    ds.setColor(color != 0 ? color : Color.parseColor("#f68900"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (onLinkClickListener != null) {
                        // The final loop variable is captured, so each span reports the href of
                        // the link it replaced.
                        onLinkClickListener.onLinkClick(span.getURL());
                    }
                }
            }, start, end, flags);
        }
        return builder;
    }

    public interface OnButtonClickListener {
        void onButtonClick(boolean isChecked);
    }

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }
}
