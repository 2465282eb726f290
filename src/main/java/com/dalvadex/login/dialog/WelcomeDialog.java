/*
 * Shows a short "welcome back" banner at the top of the screen with the user's name and avatar,
 * then closes itself after two seconds. The name and avatar URL live in static fields: newInstance
 * writes the values it is given, onCreate replaces them with the nickname and head image URL from
 * LoginManager when those are present, and onCreateView renders whichever values remain. The
 * countdown is built in onCreateView, started once from onViewStateRestored, and cancelled and
 * dropped in onDestroyView. When it finishes it dismisses the dialog and reports onShowComplete to
 * the optional callback.
 */
package com.dalvadex.login.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.login.flow.LoginManager;

import net.tsz.afinal.FinalBitmap;

public class WelcomeDialog extends BaseDialogFragment {


    /**
     * Static, so this value and iconUrl are shared by every instance and outlive the fragment; the
     * most recent write from newInstance or onCreate is the one rendered.
     */
    private static String account = "";
    private static String iconUrl = "";
    /**
     * Prevents the same timer from being started twice; it is only set and cleared inside the
     * synchronized start and cancel methods.
     */
    private boolean timerStarted = false;
    private TextView welcomeView;
    private ImageView iconView;
    private CountDownTimer countDownTimer;

    private DialogCallBack callBack;

    public WelcomeDialog(){}

    /**
     * The arguments bundle stays empty; the account and icon URL go into the static fields
     * instead, so they are not part of the fragment's saved arguments.
     */
    public static WelcomeDialog newInstance(String account, String iconurl) {

        Bundle args = new Bundle();

        WelcomeDialog.account = account;
        WelcomeDialog.iconUrl = iconurl;

        WelcomeDialog fragment = new WelcomeDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Reapplies top gravity through the window's layout attributes after super.onStart(), on
        // top of the setGravity call made in onCreateView.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置显示位置
        lp.gravity = Gravity.TOP;

        //将属性设置给窗体
        window.setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String nickname = LoginManager.getInstance().getNickname(mActivity);
        // An empty nickname, or the literal text "null", keeps the account passed to newInstance;
        // any other value replaces it for every instance.
        if(nickname.length() > 0 && !"null".equals(nickname)) {
            WelcomeDialog.account = nickname;
        }

        String headimgurl = LoginManager.getInstance().getHeadImgUrl(mActivity);
        if(headimgurl.length() > 0 && !"null".equals(headimgurl)) {
            WelcomeDialog.iconUrl = headimgurl;
        }
        Log.d("nickname:" + nickname);
        Log.d("headimgurl:" + iconUrl);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_dialog_welcome", mActivity), container, false);

        // With outside touches and cancelling both disabled, the countdown is what closes the
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);  // window背景设为透明
            window.setGravity(Gravity.TOP);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Assigning the flags field replaces any existing flags, leaving FLAG_NOT_FOCUSABLE
            // alone, so the banner does not take focus from the screen beneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(layoutParams);

            // A dim of zero keeps the screen behind fully visible while the banner is shown.
            window.setDimAmount(0.0f);
        }

        // Runs for 2000 ms and ticks every 1000 ms only to log. It is created here but does not
        // start until onViewStateRestored calls startCountDown.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("onTick:  " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                Log.v("onFinish");
                // The dialog is dismissed first, then the callback learns the welcome has
                // finished; with no callback the banner simply disappears.
                dismissDialog();
                if(callBack != null) {
                    callBack.onShowComplete();
                }
            }
        };

        iconView = view.findViewById(ResourceUtil.getId("dalvadex_iv_dialog_welcome", mActivity));
        welcomeView = view.findViewById(ResourceUtil.getId("dalvadex_tv_dialog_welcome", mActivity));

        // The name is followed by four non-breaking spaces and a bold greeting, and the whole
        // string is parsed as HTML, so any markup characters in the account name are interpreted
        // too.
        String dialog_content = account + "&nbsp&nbsp&nbsp&nbsp" + "<b>欢迎回来!</b>";

        welcomeView.setText(Html.fromHtml(dialog_content));

        FinalBitmap fb = FinalBitmap.create(mActivity);
        Log.d("account:" + account + "|iconurl:" + iconUrl);
        // With an empty URL no image is requested and the image view keeps whatever its layout
        // gives it.
        if(iconUrl.length() > 0) {
            fb.display(iconView, iconUrl);
        }


        return view;
    }

    private void initViews(View rootView) {

        iconView = rootView.findViewById(ResourceUtil.getId("dalvadex_iv_dialog_welcome", mActivity));
        welcomeView = rootView.findViewById(ResourceUtil.getId("dalvadex_tv_dialog_welcome", mActivity));

        String dialog_content = account + "&nbsp&nbsp&nbsp&nbsp" + "<b>欢迎回来!</b>";

        welcomeView.setText(Html.fromHtml(dialog_content));

        FinalBitmap fb = FinalBitmap.create(mActivity);
        Log.d("account:" + account + "|iconurl:" + iconUrl);
        if(iconUrl.length() > 0) {
            fb.display(iconView, iconUrl);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        Log.d("onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
        // Starts the countdown only when the base class reports an activity to show on;
        // startCountDown ignores repeated calls while the timer is marked as started.
        if(getShowActivity() != null) {
            this.startCountDown();
        }
    }

    /**
     * Synchronized together with cancelCountDown, so the check and the update of timerStarted
     * happen as one step.
     */
    private synchronized void startCountDown() {
        Log.d("startCountDown");
        if(countDownTimer != null && !timerStarted) {
            countDownTimer.start();
            timerStarted = true;
        }
    }


    private synchronized void cancelCountDown() {
        Log.d("cancelCountDown");
        if(countDownTimer != null && timerStarted) {
            countDownTimer.cancel();
            timerStarted = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the view is torn down stops onFinish from firing later. Nulling the
        // timer afterwards turns any further start or cancel call into a no-op.
        this.cancelCountDown();
        super.onDestroyView();
        countDownTimer = null;
    }

    @Override
    public void showDialog(Activity activity, String fragmentName) {
        super.showDialog(activity, fragmentName);
    }

    public interface DialogCallBack {
        void onShowComplete();
    }

    public void setDialogCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

}
