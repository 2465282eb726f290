/*
 * Shows agreement HTML next to a check box and keeps the two in step. setText turns each HTML link
 * into a colored, non-underlined ClickableSpan that reports its URL to linkClickedListener, while
 * taps elsewhere on the row or text toggle the box. Every change of the box reaches
 * messageListener as onSuccess or onFail, whether it comes from a tap, from setChecked or from the
 * dialog. When the box is unchecked, showDialog opens AgreementDialog with the last HTML given to
 * setText and writes the user's choice back to the box.
 */
package com.dalvadex.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.widget.splash.PrivacyPolicyTipsDialog;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.login.common.listener.MessageListener;

public class AgreementTextView extends LinearLayout {

    private CheckBox checkBox;

    private TextView agreementText;

    private View view;

    private View agreementLayout;

    private Context context;

    private String content;

    /**
     * Receives the URL of a clicked link, both from spans in this view and from links in
     * AgreementDialog; while null, link taps only log.
     */
    OnLinkClickedListener linkClickedListener;

    /**
     * Set through setMessageListener; while null, check changes are only logged.
     */
    private MessageListener messageListener;

    public AgreementTextView(Context context) {
        super(context);
        init(context);
    }

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AgreementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called by every constructor. It finds the row, text and check box by resource name, so the
     * layout must hold views with those ids, or the listener setup below fails on a null view.
     */
    private void init(Context context) {
        this.context = context;

        // Inflated with no parent, so layout params from the XML root are dropped; the
        // MATCH_PARENT params below size it instead.
        view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("dalvadex_view_agreement", context), null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        agreementLayout = view.findViewById(ResourceUtil.getId("dalvadex_ql_ll_agreement", context));

        agreementText = view.findViewById(ResourceUtil.getId("dalvadex_ql_tv_agreement", this.context));

        checkBox = view.findViewById(ResourceUtil.getId("dalvadex_ql_cb", this.context));

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Runs for taps and also for setChecked calls that change the state, including the
                // one made after AgreementDialog closes, so messageListener sees every change;
                // setting the state it already has does not fire this.
                Log.d("check:" + b);
                if (b) {
                    if (messageListener != null)
                        messageListener.onSuccess(0, "");
                } else {
                    if (messageListener != null)
                        messageListener.onFail("");
                }
            }
        });

        // A click on a link inside the text must not toggle the check box
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A link span sets linkClicked when tapped, so the click that then reaches this
                // listener only clears the flag; without the reset, the next real tap would be
                // swallowed too.
                if (linkClicked) {
                    linkClicked = false;
                    return;
                }
                checkBox.setChecked(!checkBox.isChecked());
            }
        };

        // The row and the text view share one listener, so tapping either one toggles the box.
        agreementLayout.setOnClickListener(onClickListener);
        agreementText.setOnClickListener(onClickListener);
    }

    /**
     * GONE removes the box's container from layout; the box keeps its state and isChecked still
     * reads it.
     */
    public void hideCheckBox() {
        view.findViewById(ResourceUtil.getId("dalvadex_ql_cb_ll", context)).setVisibility(View.GONE);
    }

    public void showCheckBox() {
        view.findViewById(ResourceUtil.getId("dalvadex_ql_cb_ll", context)).setVisibility(View.VISIBLE);
    }


    public boolean isChecked() {
        Log.d("isChecked:" + checkBox.isChecked());
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        this.checkBox.setChecked(checked);
    }

    /**
     * Keeps the raw HTML in content so the dialog can show the same text. Each URLSpan is replaced
     * by a ClickableSpan over the same range and flags. With no links the loop does nothing and the
     * text shows as plain.
     */
    public void setText(String htmlText, boolean clickable) {

        TextView tv = agreementText;
        // showDialog reads content later for AgreementDialog; it stays null until setText runs.
        content = htmlText;

        // Html文本
        Spanned html = Html.fromHtml(htmlText);
        // 生成SpannableStringBuilder，可以处理链接点击回调
        SpannableStringBuilder builder = new SpannableStringBuilder(html);

        Log.d(builder.toString());
        // 获取所有链接
        URLSpan[] urls = builder.getSpans(0, html.length(), URLSpan.class);

        // 循环处理每个URLSpan
        for (final URLSpan span : urls) {
            // 获取链接start
            int start = builder.getSpanStart(span);
            // 获取链接end
            int end = builder.getSpanEnd(span);
            // 获取flags
            int flags = builder.getSpanFlags(span);
            // 注册回调
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    // Default link color; clickTextColor replaces it when set. A color that parses
                    // to 0 (fully transparent black) counts as unset and leaves the default.
                    ds.setColor(Color.parseColor("#f68900"));
                    if (clickTextColor != 0) {
                        ds.setColor(clickTextColor);
                    }
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    // Marks this as a link tap so the row listener skips toggling the box for it.
                    linkClicked = true;
                    Log.d("URL-click:" + span.getURL());
                    if (linkClickedListener != null)
                        linkClickedListener.onLinkClicked(span.getURL());
                }
            };

            // 替换此URLSpan
            builder.removeSpan(span);
            builder.setSpan(clickableSpan, start, end, flags);
        }

        // 设置TextView
        tv.setText(builder);
        // LinkMovementMethod routes touches on the text to the ClickableSpan onClick handlers;
        // without it the links would not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void setText(String htmlText) {
        setText(htmlText, true);
    }


    /**
     * Accepts any string Color.parseColor understands, such as "#RRGGBB"; an unknown form throws
     * IllegalArgumentException. The color applies when link spans are next drawn and to dialogs
     * opened later.
     */
    public void setClickTextColor(String color) {
        clickTextColor = Color.parseColor(color);
    }

    /**
     * 0 means unset, and link spans then use their default color.
     */
    int clickTextColor = 0;

    /**
     * Set by a link span's onClick and cleared by the next click that reaches the row listener.
     */
    boolean linkClicked;


    public void setTextColor(String textColor) {
        if (agreementText != null)
            agreementText.setTextColor(Color.parseColor(textColor));
    }

    /**
     * Passed to TextView.setTextSize(float), so the value is in sp.
     */
    public void setTextSize(int textsize) {

        if (agreementText != null)
            agreementText.setTextSize(textsize);
    }

    /**
     * Passes url to a new PrivacyPolicyTipsDialog and shows it on the given activity under the tag
     * "PrivacyPolicyTipsDialog".
     */
    public void showPage(String url, Activity activity) {
        Log.d("agreement url:" + url);
        PrivacyPolicyTipsDialog.newInstance(url).showDialog(activity, "PrivacyPolicyTipsDialog");
    }

    /**
     * Gates an action behind the agreement. If the box is already checked, or the user accepts in
     * the dialog, the view's click listener runs through callOnClick; a refusal shows the warning
     * string as a toast instead.
     */
    public void showDialog(final View view, final Activity activity) {
        showDialog(activity, new AgreementDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(boolean isChecked) {
                if (isChecked) {
                    view.callOnClick();
                } else {
                    DHUIHelper.ShowToast(activity, activity.getResources().getString(ResourceUtil.getStringId("dalvadex_agreement_waring_str", activity)));
                }
            }
        });
    }

    /**
     * When the box is checked, the listener is called at once with true and no dialog opens.
     * Otherwise AgreementDialog gets the link color and the last HTML from setText and forwards
     * link taps to linkClickedListener. On a button press it sets the box to the answer before
     * passing the answer on; onButtonClickListener may be null.
     */
    public void showDialog(final Activity activity, final AgreementDialog.OnButtonClickListener onButtonClickListener) {

        if (isChecked()) {
            if (onButtonClickListener != null)
                onButtonClickListener.onButtonClick(true);
        } else {
            final AgreementDialog agreementFragment = new AgreementDialog();
            agreementFragment.setColor(clickTextColor);
            agreementFragment.setContent(content);
            agreementFragment.setOnLinkClickListener(new AgreementDialog.OnLinkClickListener() {
                @Override
                public void onLinkClick(String url) {
                    if (AgreementTextView.this.linkClickedListener != null)
                        AgreementTextView.this.linkClickedListener.onLinkClicked(url);
                }
            });
            agreementFragment.setOnButtonClickListener(new AgreementDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(boolean isChecked) {
                    AgreementTextView.this.setChecked(isChecked);
                    if (onButtonClickListener != null)
                        onButtonClickListener.onButtonClick(isChecked);
                }
            });
            agreementFragment.show(activity.getFragmentManager(), "AgreementDialog");
        }
    }

    /**
     * Builds the same link-converted text as setText, but does not store content or touch the text
     * view.
     */
    private CharSequence toClickableText(String htmlText, boolean clickable) {

        // Html文本
        Spanned html = Html.fromHtml(htmlText);
        // 生成SpannableStringBuilder，可以处理链接点击回调
        SpannableStringBuilder builder = new SpannableStringBuilder(html);

        Log.d(builder.toString());
        // 获取所有链接
        URLSpan[] urls = builder.getSpans(0, html.length(), URLSpan.class);

        // 循环处理每个URLSpan
        for (final URLSpan span : urls) {
            applyClickSpan(builder, span);
        }

        return builder;
    }

    /**
     * Adds a ClickableSpan over the URLSpan's range with its flags, drawn like the links in
     * setText; a tap on it sets linkClicked and forwards the URL to linkClickedListener.
     */
    private void applyClickSpan(SpannableStringBuilder builder, final URLSpan urlSpan) {

        int start = builder.getSpanStart(urlSpan);
        int end = builder.getSpanEnd(urlSpan);
        int flags = builder.getSpanFlags(urlSpan);


        // 注册回调
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(Color.parseColor("#f68900"));
                if (clickTextColor != 0) {
                    ds.setColor(clickTextColor);
                }
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                linkClicked = true;
                Log.d("URL-click:" + urlSpan.getURL());
                if (linkClickedListener != null)
                    linkClickedListener.onLinkClicked(urlSpan.getURL());
            }
        };

        // 替换此URLSpan
        builder.setSpan(clickableSpan, start, end, flags);
    }

    public void setOnLinkClickedListener(OnLinkClickedListener onLinkClickedListener) {
        this.linkClickedListener = onLinkClickedListener;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Receives the href of the clicked link as url.
     */
    public static interface OnLinkClickedListener {
        void onLinkClicked(String url);
    }
}
