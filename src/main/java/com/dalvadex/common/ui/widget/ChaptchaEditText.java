/*
 * Presents one EditText as six boxes. After every change, a TextWatcher copies the text into
 * editContent and tells the InputCompleteListener whether at least six characters are present. It
 * then fills each box with one character and a checked or normal background. init requests focus
 * and forces the soft keyboard as soon as the view is built, and a touch listener drops a second
 * touch-down that comes within 500 ms.
 */
package com.dalvadex.common.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dalvadex.common.resource.ResourceUtil;

/**
 * Six TextViews mirror the characters typed into one EditText. Six or more characters report
 * completion.
 */
public class ChaptchaEditText extends LinearLayout {

    /**
     * Written only in afterTextChanged, so after each change it matches the EditText, including
     * after clearText.
     */
    private String editContent;

    private EditText input;

    /**
     * Kept for the drawable lookups in the watcher, which runs long after init returns.
     */
    private Context context;

    private TextView[] digitViews;

    private View view;

    private InputCompleteListener inputCompleteListener;

    public ChaptchaEditText(Context context) {
        super(context);
        init(context);
    }

    public ChaptchaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChaptchaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflated with no parent; addView then gives the root match-parent params.
        view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("dalvadex_view_et_chaptcha", context), null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        // The count of six is fixed here and in the afterTextChanged loop; the layout must provide
        // six ids.
        digitViews = new TextView[6];

        digitViews[0] = view.findViewById(ResourceUtil.getId("dalvadex_view_et_chaptcha_1", context));
        digitViews[1] = view.findViewById(ResourceUtil.getId("dalvadex_view_et_chaptcha_2", context));
        digitViews[2] = view.findViewById(ResourceUtil.getId("dalvadex_view_et_chaptcha_3", context));
        digitViews[3] = view.findViewById(ResourceUtil.getId("dalvadex_view_et_chaptcha_4", context));
        digitViews[4] = view.findViewById(ResourceUtil.getId("dalvadex_view_et_chaptcha_5", context));
        digitViews[5] = view.findViewById(ResourceUtil.getId("dalvadex_view_et_chaptcha_6", context));

        input = view.findViewById(ResourceUtil.getId("dalvadex_view_et_chaptcha_input", context));

        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        // Focus and the soft keyboard are requested as soon as the view is built.
        input.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // This runs in every constructor path, so each new instance asks the input method to show
        // the keyboard with SHOW_FORCED.
        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        // Field initialisers run after super and before the rest of the constructor, so
        // textWatcher and lastTouchTime are already set when init runs.
        input.addTextChangedListener(textWatcher);
        // Swallows a second touch-down within 500 ms
        input.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN can set this; every other action, ACTION_UP included, returns
                // false and reaches the EditText.
                boolean isDoubleClick = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        long currentTime = System.currentTimeMillis();// 当前系统时间
                        // Returning true consumes this down, so the EditText never sees it.
                        // lastTouchTime still updates, so taps at 0, 400 and 800 ms swallow both
                        // later taps.
                        if (currentTime - ChaptchaEditText.this.lastTouchTime < 500) {
                            isDoubleClick = true;
                        }
                        ChaptchaEditText.this.lastTouchTime = currentTime;
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return isDoubleClick;
            }
        });
    }

    /**
     * 0 lets the first touch always pass.
     */
    private long lastTouchTime = 0;

    /**
     * Drives both the listener callbacks and the six boxes; all the work happens in
     * afterTextChanged, and onTextChanged only logs.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence c, int start, int before, int count) {
            Log.d("CharSequence:" + c + "  start:" + start + "  before:" + before + "  count:" + count);
        }

        @Override
        public void beforeTextChanged(CharSequence c, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // editContent stays null until the first text change, so getEditContent can return
            // null.
            editContent = input.getText().toString();
            if (inputCompleteListener != null) {
                // Longer input is passed whole, while only the first six characters are displayed.
                // The listener runs before the boxes update.
                if (editContent.length() >= 6) {
                    // Runs on every change while the length is at least six, so typing a seventh
                    // character reports completion again with all seven.
                    inputCompleteListener.inputComplete(editContent);
                } else {
                    // Fires for every length from 0 to 5, so deleting one character from a
                    // complete code reports invalid content.
                    inputCompleteListener.invalidContent(editContent);
                }
            }

            // Box i shows character i when the text is long enough: for "12", boxes 0 and 1 get
            // '1' and '2' with the checked background, and boxes 2 to 5 are emptied and get the
            // normal background.
            for (int i = 0; i < 6; i++) {
                if (i < editContent.length()) {
                    digitViews[i].setText(String.valueOf(editContent.charAt(i)));
                    digitViews[i].setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_chaptcha_et_bg_checked", context));
                } else {
                    digitViews[i].setText("");
                    digitViews[i].setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_chaptcha_et_bg_nor", context));
                }
            }

        }
    };


    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        // Optional; with null, the boxes still update but nothing is reported.
        this.inputCompleteListener = inputCompleteListener;
    }

    public void clearText(){
        // Goes through the watcher: invalidContent("") fires and all boxes reset.
        input.setText("");
    }

    public String getEditContent() {
        return editContent;
    }

    public interface InputCompleteListener {
        void invalidContent(String input);

        /**
         * Receives the full text, which is never shorter than six characters.
         */
        void inputComplete(String inputContent);
    }
}
