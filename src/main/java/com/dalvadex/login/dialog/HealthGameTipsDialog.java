/*
 * Shows a health tips dialog with a message, a close icon, a switch button and an optional band
 * button, and passes clicks to its nested MessageListener. newInstance stores the message and the
 * band-button flag as arguments, onCreate reads them, and onCreateView inflates the tips layout,
 * shows or hides the band button and records a page view through AnalysisUtils. Switch and band
 * clicks are also recorded as button events before the listener runs.
 */
package com.dalvadex.login.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dh.platform.utils.AnalysisUtils;
import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.resource.ResourceUtil;

/**
 * 防沉迷通知弹框
 */

public class HealthGameTipsDialog extends BaseDialogFragment implements View.OnClickListener {
    
    private TextView contentView;
    private Button bandButton;
    /**
     * Typed as the nested interface declared at the bottom of this class; it stays null until
     * setMessageListener is called.
     */
    private MessageListener messageListener;
    private String content;
    /**
     * Bundle.getBoolean gives false when the key is absent, which hides the band button.
     */
    private boolean needBandBtn;


    public HealthGameTipsDialog() {
    }

    /**
     * For example newInstance("msg", false) shows the message with only the close icon and switch
     * button.
     */
    public static HealthGameTipsDialog newInstance(String content, boolean needBandBtn) {

        Bundle args = new Bundle();
        args.putBoolean("needBandBtn", needBandBtn);
        args.putString("content", content);
        HealthGameTipsDialog fragment = new HealthGameTipsDialog();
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
            needBandBtn = arguments.getBoolean("needBandBtn");
            content = arguments.getString("content");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_dialog_health_game_tips", mActivity), container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Plain assignment drops any other window flags and leaves FLAG_NOT_FOCUSABLE as the
            // only one.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(layoutParams);
            window.setDimAmount(0.3f);
        }
        // Outside touches don't close the dialog; the back key is not configured here.
        getDialog().setCanceledOnTouchOutside(false);

        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_change", mActivity)).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_band", mActivity)).setOnClickListener(this);
        bandButton = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_band", mActivity));
        contentView = view.findViewById(ResourceUtil.getId("dalvadex_dialog_health_game_content", mActivity));
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        bandButton.setVisibility(needBandBtn ? View.VISIBLE : View.GONE);

        contentView.setText(content);

        // A page view is tracked each time the view is created, so a recreated dialog records
        // another one.
        AnalysisUtils.getInstance("pg_healthtips", "").trackPage(mActivity);

        return view;
    }

    /**
     * Repeats the binding steps of onCreateView without window setup or page tracking.
     */
    private void initViews(View view) {
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_change", mActivity)).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_band", mActivity)).setOnClickListener(this);
        bandButton = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_band", mActivity));
        contentView = view.findViewById(ResourceUtil.getId("dalvadex_dialog_health_game_content", mActivity));
        bandButton.setVisibility(needBandBtn ? View.VISIBLE : View.GONE);

        contentView.setText(content);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close notifies the listener before dismissal, while the switch and band branches
        // dismiss, track and then notify.
        if (id == ResourceUtil.getId("dalvadex_iv_close", mActivity)) {
            if (messageListener != null) {
                messageListener.onCancel();
            }
            dismissDialog();
        } else if (id == ResourceUtil.getId("dalvadex_dialog_btn_change", mActivity)) {
            dismissDialog();
            // Switch and band clicks are tracked under the same page name as the page view, with
            // distinct button names.
            AnalysisUtils.getInstance("pg_healthtips", "btn_switch", "").trackButton(mActivity);
            if (messageListener != null) {
                messageListener.onChangeBtnClick();
            }
        } else if (id == ResourceUtil.getId("dalvadex_dialog_btn_band", mActivity)) {
            dismissDialog();
            AnalysisUtils.getInstance("pg_healthtips", "btn_band", "").trackButton(mActivity);
            if (messageListener != null) {
                messageListener.onBandBtnClick();
            }
        }
    }

    /**
     * Must be set after each creation or restore, since the listener is not saved in the
     * arguments.
     */
    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }


    /**
     * This nested interface shares only its simple name with
     * com.dalvadex.login.common.listener.MessageListener, which AlertDialog uses. The two are not
     * interchangeable.
     */
    public interface MessageListener {
        void onChangeBtnClick();

        void onBandBtnClick();

        void onCancel();

    }
}
