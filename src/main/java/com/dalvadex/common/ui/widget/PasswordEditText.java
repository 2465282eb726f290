/*
 * A password input built from an inflated layout: an EditText, a button that switches the text
 * between masked and plain, and a right-side drawable that clears the field. A TextWatcher calls
 * changedListener on every change and cuts text longer than maxLength. It also shows the clear
 * drawable only while the field holds text.
 */
package com.dalvadex.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dalvadex.common.resource.DrawableClickHelper;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.common.ui.widget.listener.EditTextChangedListener;

public class PasswordEditText extends LinearLayout {

    EditText editText;

    private View editLayout;

    ImageButton toggleButton;

    private View view;

    private Context context;

    private EditTextChangedListener changedListener;

    /**
     * The longest text kept; extra characters are cut off in onTextChanged, including text passed
     * to setText.
     */
    int maxLength = 20;


    public PasswordEditText(Context context) {
        super(context);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("dalvadex_view_et_password", context), null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        editText = view.findViewById(ResourceUtil.getId("dalvadex_view_pwd_edittext", this.context));

        view.findViewById(ResourceUtil.getId("dalvadex_view_edittext_layout", this.context));

        toggleButton = view.findViewById(ResourceUtil.getId("dalvadex_view_edittext_btn", this.context));

        // Toggles between showing and hiding the password
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag records the current mode, so the layout must give the button a tag.
                // "close" means the text is masked now, so a tap reveals it; any other tag makes
                // the tap mask it.
                if (toggleButton.getTag().toString().equals("close")) {
                    toggleButton.setTag("show");
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    toggleButton.setImageResource(ResourceUtil.getDrawableId("dalvadex_pwd_show_bg", PasswordEditText.this.context));
                } else {
                    toggleButton.setTag("close");
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    toggleButton.setImageResource(ResourceUtil.getDrawableId("dalvadex_pwd_close_bg", PasswordEditText.this.context));
                }
                editText.setSelection(editText.getText().length());
            }
        });
        final DrawableClickHelper drawableUtil = new DrawableClickHelper(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (PasswordEditText.this.changedListener != null) {
                    PasswordEditText.this.changedListener.onEditTextChanged();
                }
                // Replacing the text re-enters this method with exactly maxLength characters, so
                // it stops after one cut; changedListener is called on both passes. Pasting 25
                // characters keeps the first 20 and puts the cursor at 20.
                if (text.length() > maxLength) {
                    editText.setText(text.subSequence(0, maxLength));
                    editText.setSelection(maxLength);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear drawable appears only while there is text to clear.
                drawableUtil.setRightDrawableVisible(s.length() > 0);
            }
        });
        // Starts hidden until the first text change decides its visibility.
        drawableUtil.setRightDrawableVisible(false);
        drawableUtil.setOnDrawableClickListener(new DrawableClickHelper.OnDrawableClickListener() {
            @Override
            public void onRight(View v, Drawable right) {
                // Clearing also fires the watcher, which hides the drawable and notifies
                // changedListener.
                editText.setText("");
                editText.setSelection(0);
            }

            @Override
            public void onLeft(View v, Drawable left) {

            }
        });
    }

    public void setHint(String hintText) {
        if (editText != null)
            editText.setHint(hintText);
    }

    /**
     * Trims surrounding whitespace, so a password made only of spaces reads as ""; returns "" when
     * editText is null.
     */
    public String getText() {
        return editText != null ? editText.getText().toString().trim() : "";
    }

    /**
     * Goes through the watcher, so text over maxLength is cut and changedListener is called.
     */
    public void setText(String text) {
        if (editText != null)
            editText.setText(text);
    }

    public void setEditTextChangedListener(EditTextChangedListener editTextChangedListener) {
        changedListener = editTextChangedListener;
    }
}
