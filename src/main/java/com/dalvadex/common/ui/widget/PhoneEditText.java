/*
 * Phone number field that inflates a layout holding an edit text and a left code label, and groups
 * what is typed as "xxx xxxx xxxx". A text watcher rebuilds the spacing after each
 * single-character insertion away from position 0, caps the text at 13 characters, and tells an
 * optional MessageListener whether the number without spaces has exactly 11 characters. Tapping
 * the right compound drawable clears the field. getPhoneNum returns the text without spaces, while
 * getPhoneNumStr returns it as shown.
 */
package com.dalvadex.common.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvadex.common.resource.DrawableClickHelper;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.login.common.listener.MessageListener;

public class PhoneEditText extends LinearLayout {
    private View view;
    private EditText editText;
    private TextView leftCodeView;
    private Drawable rightDrawable;
    private MessageListener messageListener;

    public PhoneEditText(Context context) {
        super(context);
        initView(context);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with no parent, so the MATCH_PARENT params given to addView
        // decide its size inside this LinearLayout.
        view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("dalvadex_phone_et_view", context), null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, lp);

        editText = view.findViewById(ResourceUtil.getId("dalvadex_et_phone",
                context));
        leftCodeView = view.findViewById(ResourceUtil.getId("dalvadex_et_phone_num",
                context));
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped first so grouping is always rebuilt from the bare
                // characters, whatever spacing was there before.
                String oldPhoneNum = s.toString().replaceAll(" ","");
                StringBuffer sb = new StringBuffer();
                // Reformat as "xxx xxxx xxxx" when a single character is typed
                if (start != 0 && count == 1){
                    for (int i = 0; i < oldPhoneNum.length(); i++) {
                        // A space goes after indices 2 and 6, so "13812345678" becomes "138 1234
                        // 5678" (13 characters), and a three-character input "138" becomes "138 ".
                        if (i != 2 && i != 6 ){
                            sb.append(oldPhoneNum.charAt(i));
                        }else {
                            sb.append(oldPhoneNum.charAt(i));
                            sb.append(" ");
                        }
                    }
                    editText.setText(sb);
                    // The cursor is moved to the end, but never past index 13, which is the length
                    // of a full number.
                    editText.setSelection(sb.length()>13?13:sb.length());
                }

                // sb is only filled by the reformat branch, so truncation happens only there; a
                // 12-character input becomes "138 1234 56789" (14) and is cut back to 13.
                if (sb.length()>=13){
                    editText.setText(sb.subSequence(0, 13));
                    editText.setSelection(13);
                }
                if (messageListener != null){
                    // Completion is judged on the text without spaces, so only exactly 11
                    // characters count as done.
                    if (getPhoneNum().length() == 11) {
                        messageListener.onSuccess(0,"手机号码输入完成");
                    }else {
                        messageListener.onFail("手机号码输入未完成");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        new DrawableClickHelper().bind(editText, new DrawableClickHelper.OnDrawableClickListener() {
            @Override
            public void onRight(View v, Drawable drawable) {
                // Clearing runs the watcher with start 0, so a set listener then receives onFail.
                editText.setText("");
                editText.setSelection(0);
            }

            @Override
            public void onLeft(View v, Drawable drawable) {

            }
        });
    }

    private void refreshRightDrawable(boolean showDrawable) {
        editText.setCompoundDrawables(editText.getCompoundDrawables()[0],
                editText.getCompoundDrawables()[1], null, editText.getCompoundDrawables()[3]);
    }

    public void setTextHint(CharSequence hint){
        editText.setHint(hint);
    }

    public void hideLeftCode(){
        leftCodeView.setVisibility(GONE);
    }

    public void hideRightButton(){
        // getCompoundDrawables returns left, top, right, bottom; only the right slot is replaced
        // with null.
        editText.setCompoundDrawables(editText.getCompoundDrawables()[0],
                editText.getCompoundDrawables()[1], null, editText.getCompoundDrawables()[3]);
    }

    public String getPhoneNumStr(){
       return editText.getText().toString();
    }

    public String getPhoneNum(){
        // The watcher uses this space-free form for its 11-character check.
        return editText.getText().toString().replaceAll(" ","");
    }

    public void setMessageListener(MessageListener listener){
        this.messageListener = listener;
    }
}
