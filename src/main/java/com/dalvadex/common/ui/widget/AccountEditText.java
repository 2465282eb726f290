/*
 * Wraps one EditText that is inflated from a layout looked up by name, exposing its text and hint
 * and passing each change on to one optional listener. Every constructor calls init, so editText
 * is set before any setter can run.
 */
package com.dalvadex.common.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.common.ui.widget.listener.EditTextChangedListener;

/**
 * Account name field. Every text change is reported to the EditTextChangedListener.
 */
public class AccountEditText extends LinearLayout {

    private EditText editText;

    /**
     * Optional; while it is null, changes are ignored, and setting it again replaces the previous
     * listener.
     */
    private EditTextChangedListener changedListener;

    public AccountEditText(Context context) {
        super(context);
        init(context);
    }

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent, so the layout root's own params are discarded and replaced by
        // the match-parent params given to addView.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("dalvadex_view_et_account", context), null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editText = view.findViewById(ResourceUtil.getId("dalvadex_view_account_edittext", context));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs from onTextChanged, so a programmatic setText below also notifies the
                // listener.
                if (changedListener != null) {
                    changedListener.onEditTextChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        // Moves the cursor after the last character; with the text "abc" the selection becomes 3.
        editText.setSelection(editText.getText().length());
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setEditTextChangedListener(EditTextChangedListener listener) {
        this.changedListener = listener;
    }
}
