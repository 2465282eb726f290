/*
 * Shows a two-button confirmation and passes the choice to an optional MessageListener. The first
 * button reports success with code 0 and the second reports failure, and each dismisses the dialog
 * before calling back. The message comes from the arguments given to newInstance and replaces the
 * layout's text only when non-empty. The close icon is wired to the same click handler but hidden,
 * and outside touches don't close the dialog.
 */
package com.dalvadex.login.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.Nullable;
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

public class NoticeDialog extends BaseDialogFragment implements View.OnClickListener {
    private MessageListener listener;
    private Button firstButton;
    private Button secondButton;
    private TextView messageView;
    private String content;

    public NoticeDialog() {

    }

    /**
     * The message is stored in the arguments bundle and read back in onCreate, so it survives
     * recreation; an empty string keeps the layout's text.
     */
    public static NoticeDialog newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("content", content);
        NoticeDialog fragment = new NoticeDialog();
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
            // Null when no such argument exists, which the TextUtils.isEmpty check below treats
            // the same as an empty string.
            content = arguments.getString("content");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_dialog_notice", mActivity), container, false);
        Window window = getDialog().getWindow();  //设置无背景
        if (null != window) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams p = window.getAttributes();
            // Replaces every flag in the copied attributes with FLAG_NOT_FOCUSABLE, so once
            // applied the window doesn't take input focus.
            p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(p);
            window.setDimAmount(0.3f);//灰色背景
        }
        //不可点击背景取消
        getDialog().setCanceledOnTouchOutside(false);
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setVisibility(View.GONE);
        firstButton = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_1", mActivity));
        secondButton = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_2", mActivity));
        messageView = view.findViewById(ResourceUtil.getId("dalvadex_dialog_health_game_content", mActivity));
        // An empty content keeps the layout's own notice text.
        if (!TextUtils.isEmpty(content)) {
            messageView.setText(content);
        }

        firstButton.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_fail", mActivity));
        secondButton.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_nor", mActivity));

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        return view;
    }

    private void initViews(View view) {
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setVisibility(View.GONE);
        firstButton = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_1", mActivity));
        secondButton = view.findViewById(ResourceUtil.getId("dalvadex_dialog_btn_2", mActivity));
        firstButton.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_fail", mActivity));
        secondButton.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_nor", mActivity));
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click. A view matching neither id, such as the hidden
        // close icon, does nothing.
        int id = v.getId();
        if (id == ResourceUtil.getId("dalvadex_dialog_btn_1", mActivity)) {
            // Dismissing first means the dialog is already gone when the listener runs, which in
            // the ID form may start the submission.
            dismissDialog();
            // The listener is optional, so both branches check it for null.
            if (null != listener) {
                listener.onSuccess(0, "ok");
            }
        } else if (id == ResourceUtil.getId("dalvadex_dialog_btn_2", mActivity)) {
            dismissDialog();
            if (null != listener) {
                listener.onFail("no");
            }
        }
    }

    /**
     * Without a listener, the buttons only dismiss the dialog.
     */
    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }
}
