/*
 * Shows a general two-button dialog with an optional close icon and forwards each click to the
 * nested ClickListener. newInstance writes the title, content, both button labels and the
 * canCancel flag into the arguments, onCreate copies them into fields, and onCreateView inflates
 * the same notice layout AlertDialog uses and fills it in. Null or empty strings leave the
 * layout's own text in place instead of blanking it, and neither button is hidden by this code.
 * Each click calls the matching listener method first and then dismisses.
 */
package com.dalvadex.login.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.resource.ResourceUtil;

/**
 * 通用的dialog
 */

public class Dialog extends BaseDialogFragment implements View.OnClickListener {
    
    private TextView titleView;
    private TextView contentView;
    private Button btn1Button;
    private Button btn2Button;
    /**
     * Held only in memory, so a recreated instance has no listener and clicks just dismiss until
     * setClickListener is called again.
     */
    private ClickListener clickListener;
    private String content;
    private String title;
    private String btn1Title;
    private String btn2Title;
    /**
     * Controls only whether the close icon is shown; Bundle.getBoolean yields false when the
     * arguments lack it.
     */
    private boolean canCancel;


    public Dialog() {
    }

    /**
     * For example newInstance("Tip", "Text", null, "OK", true) keeps the layout's default label on
     * button 1, sets button 2 to "OK" and shows the close icon.
     */
    public static Dialog newInstance(String title, String content, String btn1, String btn2, boolean canCancel) {

        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("title", title);
        args.putString("btn1", btn1);
        args.putString("btn2", btn2);
        args.putBoolean("canCancel", canCancel);

        Dialog fragment = new Dialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            content = arguments.getString("content");
            title = arguments.getString("title");
            btn1Title = arguments.getString("btn1");
            btn2Title = arguments.getString("btn2");
            canCancel = arguments.getBoolean("canCancel");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_dialog_notice", mActivity), container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Assignment replaces all existing window flags with FLAG_NOT_FOCUSABLE alone, so the
            // window does not take input focus.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(layoutParams);
            window.setDimAmount(0.3f);
        }
        // Only outside touches are blocked here; setCancelable is not called, so what the back key
        // does is left to the defaults.
        getDialog().setCanceledOnTouchOutside(false);

        // The listener is attached either way, but with canCancel false the icon is GONE and
        // cannot be clicked, so onCancel is only reachable when it is shown.
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);
        if (canCancel) {
            view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setVisibility(View.GONE);
        }
        titleView = view.findViewById(ResourceUtil.getId("dalvadex_dialog_title", mActivity));
        contentView = view.findViewById(ResourceUtil.getId("dalvadex_dialog_health_game_content", mActivity));
        btn1Button = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_1", mActivity));
        btn2Button = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_2", mActivity));
        btn1Button.setOnClickListener(this);
        btn2Button.setOnClickListener(this);
        // Each setText is skipped for null or empty values, so the text built into the layout
        // stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        if (!TextUtils.isEmpty(btn1Title)) {
            btn1Button.setText(btn1Title);
        }
        if (!TextUtils.isEmpty(btn2Title)) {
            btn2Button.setText(btn2Title);
        }
        return view;
    }

    /**
     * Repeats the binding steps of onCreateView without inflation or window setup; it relies on
     * the fields read in onCreate.
     */
    private void initViews(View view) {
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);
        if (canCancel) {
            view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setVisibility(View.GONE);
        }
        titleView = view.findViewById(ResourceUtil.getId("dalvadex_dialog_title", mActivity));
        contentView = view.findViewById(ResourceUtil.getId("dalvadex_dialog_health_game_content", mActivity));
        btn1Button = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_1", mActivity));
        btn2Button = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_2", mActivity));
        btn1Button.setOnClickListener(this);
        btn2Button.setOnClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        if (!TextUtils.isEmpty(btn1Title)) {
            btn1Button.setText(btn1Title);
        }
        if (!TextUtils.isEmpty(btn2Title)) {
            btn2Button.setText(btn2Title);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every branch notifies the listener before asking for dismissal, and clicks on views with
        // any other id are ignored.
        if (id == ResourceUtil.getId("dalvadex_dialog_btn_1", mActivity)) {
            if (clickListener != null) {
                clickListener.onBtn1Clicked();
            }
            dismissDialog();
        } else if (id == ResourceUtil.getId("dalvadex_dialog_btn_2", mActivity)) {
            if (clickListener != null) {
                clickListener.onBtn2Clicked();
            }
            dismissDialog();
        }else if (id == ResourceUtil.getId("dalvadex_iv_close", mActivity)) {
            if (clickListener != null) {
                clickListener.onCancel();
            }
            dismissDialog();
        }
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * One callback for each control: button 1, button 2 and the close icon.
     */
    public interface ClickListener {
        void onBtn1Clicked();

        void onBtn2Clicked();
        void onCancel();

    }
}
