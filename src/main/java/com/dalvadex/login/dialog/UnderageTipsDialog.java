/*
 * Shows a centred, lightly dimmed notice dialog whose text comes from the fragment arguments, with
 * a close icon as the way to leave it. newInstance stores the text under "notice", onCreate copies
 * it into a field, and onCreateView inflates the layout, styles the window and puts the text into
 * the content view. Tapping the close icon dismisses the dialog and then notifies the optional
 * DialogCallBack.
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
import android.widget.TextView;

import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.resource.ResourceUtil;

public class UnderageTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Starts empty, so the text view shows nothing when the fragment has no arguments.
     */
    private String notice = "";

    private TextView contentView;


    private DialogCallBack callBack;

    public UnderageTipsDialog() {
    }

    /**
     * The text travels in the arguments bundle rather than a field, so the framework hands it back
     * when it recreates the fragment from saved state.
     */
    public static UnderageTipsDialog newInstance(String notice) {

        Bundle args = new Bundle();
        args.putString("notice", notice);
        UnderageTipsDialog fragment = new UnderageTipsDialog();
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

        Bundle args = getArguments();

        if (args != null) {
            notice = args.getString("notice");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_dialog_underage_tips", mActivity), container, false);

        // Window styling happens here, once the dialog exists: a transparent background lets the
        // layout's own shape show, and a dim of 0.3 darkens the screen behind it a little.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);  // window背景设为透明
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Assigning the flags field, rather than adding to it, leaves FLAG_NOT_FOCUSABLE as
            // the only flag on the window, so the dialog does not take input focus.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(layoutParams);

            window.setDimAmount(0.3f);
        }
        // Touches outside the dialog do not close it, so the close icon is the on-screen way to
        // dismiss it.
        getDialog().setCanceledOnTouchOutside(false);

        contentView = view.findViewById(ResourceUtil.getId("dalvadex_dialog_underage_content", mActivity));

        View closeView = view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity));

        closeView.setOnClickListener(this);

        contentView.setText(notice);

        return view;
    }

    private void initViews(View rootView) {

        contentView = rootView.findViewById(ResourceUtil.getId("dalvadex_dialog_underage_content", mActivity));

        View closeView = rootView.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity));

        closeView.setOnClickListener(this);

        contentView.setText(notice);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id is resolved by name at runtime through ResourceUtil, the same way the views are
        // looked up in onCreateView.
        if(id == ResourceUtil.getId("dalvadex_iv_close", mActivity)) {
            // Dismissal comes before the callback, so the listener runs while the dialog is
            // already closing; with no callback set the tap only closes the dialog.
            this.dismissDialog();
            if(callBack != null) {
                callBack.onSuccess();
            }
        }
    }

    public interface DialogCallBack {
        void onSuccess();
    }

    /**
     * Must be set before the user taps close in order to be notified; the reference is a plain
     * field, so a fragment the framework recreates starts without one.
     */
    public void setDialogCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }
}
