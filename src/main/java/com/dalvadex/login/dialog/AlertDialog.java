/*
 * Shows a centered two-button message dialog that can't be cancelled and reports which button was
 * pressed to a MessageListener. newInstance packs the title, content and two button labels into
 * the arguments Bundle, onCreate reads them back into fields, and onCreateView inflates the notice
 * layout, styles the window and binds those fields to the views. Button 2 reports success and
 * button 1 reports failure, and each asks for dismissal before notifying. The listener lives only
 * in a field, so a recreated instance has none until setMessageListener is called again.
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
import com.dalvadex.login.common.listener.MessageListener;

public class AlertDialog extends BaseDialogFragment implements View.OnClickListener {
    
    private TextView titleView;
    private TextView contentView;
    private Button btn1Button;
    private Button btn2Button;
    /**
     * Receives the button result; null on a fresh or restored instance until setMessageListener
     * sets it, in which case clicks only dismiss.
     */
    private MessageListener messageListener;
    private String content;
    private String dialogTitle;
    private String btn1Title;
    private String btn2Title;

    /**
     * Instances come from newInstance, or from the framework when it restores the fragment, so
     * every value reaches the fragment through its arguments Bundle.
     */
    public AlertDialog() {
    }

    /**
     * All four strings go into the Bundle as given and any may be null; for example newInstance(t,
     * c, null, "OK") later shows only button 2.
     */
    public static AlertDialog newInstance(String dialogTitle, String content, String btn1Title, String btn2Title) {

        Bundle args = new Bundle();
        args.putString("content", content);
        // This key spelling must match the one read in onCreate, or the title comes back null.
        args.putString("diaolog_title", dialogTitle);
        args.putString("btn1_title", btn1Title);
        args.putString("btn2_title", btn2Title);
        AlertDialog fragment = new AlertDialog();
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
        // With no arguments, as when the bare constructor is used, every text field stays null and
        // both buttons end up hidden.
        Bundle arguments = getArguments();
        if (arguments != null) {
            content = arguments.getString("content");
            dialogTitle = arguments.getString("diaolog_title");
            btn1Title = arguments.getString("btn1_title");
            btn2Title = arguments.getString("btn2_title");
            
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
            // Plain assignment replaces every existing window flag with FLAG_NOT_FOCUSABLE alone,
            // so the dialog window does not take input focus.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(layoutParams);
            window.setDimAmount(0.3f);
        }
        getDialog().setCanceledOnTouchOutside(false);
        // Neither an outside touch nor the back key closes the dialog, so the two buttons are the
        // only way out.
        getDialog().setCancelable(false);

        // The close icon gets this class as its listener but is hidden straight after, and onClick
        // has no branch for its id.
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setVisibility(View.GONE);
        btn1Button = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_1", mActivity));
        btn2Button = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_2", mActivity));
        titleView = view.findViewById(ResourceUtil.getId("dalvadex_dialog_title", mActivity));
        contentView = view.findViewById(ResourceUtil.getId("dalvadex_dialog_health_game_content", mActivity));
        btn1Button.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_fail", mActivity));
        btn2Button.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_nor", mActivity));
        btn1Button.setOnClickListener(this);
        btn2Button.setOnClickListener(this);

        // Text is set directly, so a null title or content shows as empty rather than keeping the
        // layout's own text.
        contentView.setText(content);
        titleView.setText(dialogTitle);
        btn1Button.setText(btn1Title);
        btn2Button.setText(btn2Title);
        // A null or empty label removes that button from the layout, leaving only the labelled
        // ones.
        if (TextUtils.isEmpty(btn1Title)) {
            btn1Button.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(btn2Title)) {
            btn2Button.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Repeats the binding steps of onCreateView without inflation or window setup; it needs an
     * inflated notice layout and the fields already read in onCreate.
     */
    private void initViews(View view) {
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setVisibility(View.GONE);
        btn1Button = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_1", mActivity));
        btn2Button = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_2", mActivity));
        titleView = view.findViewById(ResourceUtil.getId("dalvadex_dialog_title", mActivity));
        contentView = view.findViewById(ResourceUtil.getId("dalvadex_dialog_health_game_content", mActivity));
        btn1Button.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_fail", mActivity));
        btn2Button.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_nor", mActivity));
        btn1Button.setOnClickListener(this);
        btn2Button.setOnClickListener(this);

        contentView.setText(content);
        titleView.setText(dialogTitle);
        btn1Button.setText(btn1Title);
        btn2Button.setText(btn2Title);
        if (TextUtils.isEmpty(btn1Title)) {
            btn1Button.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(btn2Title)) {
            btn2Button.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by resource name on each click and compared with the clicked view's
        // id; a view with any other id does nothing.
        if (id == ResourceUtil.getId("dalvadex_dialog_btn_2", mActivity)) {
            dismissDialog();
            if (messageListener != null) {
                // Success is reported with code 0 and the message "ok".
                messageListener.onSuccess(0, "ok");
            }
        } else if (id == ResourceUtil.getId("dalvadex_dialog_btn_1", mActivity)) {
            dismissDialog();
            if (messageListener != null) {
                // Failure is reported with a fixed cancel-login message.
                messageListener.onFail("取消登录");
            }
        }
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }
}
