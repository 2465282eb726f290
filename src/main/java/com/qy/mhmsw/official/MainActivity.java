/*
 * Drives the SDK from the game's side. onCreate builds a column of buttons under one result label,
 * registers a global result callback, then forwards the SDK's onCreate and init before starting an
 * automatic login. Every button and listener writes its outcome into that single label, so only
 * the latest event stays visible. The lifecycle overrides forward onResume, onActivityResult and
 * onDestroy to DHSDKAPI, so the SDK sees each of these events for this activity.
 */
package com.qy.mhmsw.official;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvadex.DHSDKAPI;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dh.callback.IDHSDKCallback;
import com.dh.platform.channel.dhofficialpay.entities.PayCallBackInfo;
import com.dh.platform.channel.dhofficialpay.entities.PayInfo;
import com.dh.platform.channel.dhofficialpay.listening.PayListening;

/**
 * The game's side: starts the SDK, logs in at start, and offers login, link, pay and logout.
 */
public class MainActivity extends Activity {
    /**
     * The only output view: each callback replaces its text, so earlier results are overwritten.
     */
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        resultView = new TextView(this);
        layout.addView(resultView);
        addButton(layout, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        addButton(layout, "绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding runs against this activity, and all three outcomes end up only in the
                // label, not in any game state.
                DHSDKAPI.getInstance().link(MainActivity.this, new LinkListener() {
                    @Override
                    public void onSuccess(String data) {
                        show("link success: " + data);
                    }

                    @Override
                    public void onFail(String msg) {
                        show("link fail: " + msg);
                    }

                    @Override
                    public void onCancel() {
                        show("link cancel");
                    }
                });
            }
        });
        addButton(layout, "支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        addButton(layout, "注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout passes no listener here; the login listener's onLogoutSuccess is the one
                // hook in this class that shows a logout.
                DHSDKAPI.getInstance().logout(MainActivity.this);
            }
        });
        setContentView(layout);

        // This is set before the SDK's onCreate and init run, so any result those calls report
        // already has a receiver. Request and result codes are shown as raw numbers.
        DHSDKAPI.getInstance().setDALVADEXCallback(new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int requestCode, int resultCode, String data) {
                show("callback " + requestCode + "/" + resultCode + ": " + data);
            }
        });
        DHSDKAPI.getInstance().onCreate(this);
        DHSDKAPI.getInstance().init(this);
        // A refused TapTap licence finishes this activity inside init: the game does not start.
        if (!isFinishing()) {
            // Starting login here puts the user in the SDK's login flow as soon as the game opens,
            // with no button press.
            login();
        }
    }

    /**
     * Appends below the views already present, so the order of the calls is the order on screen.
     */
    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    private void show(String text) {
        resultView.setText(text);
    }

    /**
     * Used by both the start-up path and the login button. Each call hands the SDK a fresh
     * listener, and all four outcomes, logout included, land in the label.
     */
    private void login() {
        DHSDKAPI.getInstance().login(this, new LoginListener() {
            @Override
            public void onLoginSuccess(String result) {
                show("login success: " + result);
            }

            @Override
            public void onLoginFail(String msg) {
                show("login fail: " + msg);
            }

            @Override
            public void onLoginCancel() {
                show("login cancel");
            }

            @Override
            public void onLogoutSuccess() {
                show("logout success");
            }
        });
    }

    private void pay() {
        PayInfo payInfo = new PayInfo();
        payInfo.setProductId("gold_60");
        payInfo.setProductName("60金币");
        payInfo.setPrice(600);
        // Prefixing the current time in milliseconds keeps order ids distinct across taps.
        payInfo.setOrderId("game-" + System.currentTimeMillis());
        payInfo.setRoleId("1");
        payInfo.setRoleName("角色1");
        payInfo.setServerId("1");
        payInfo.setServerName("1服");
        // PayListening's methods start with capital letters as that interface declares them. On
        // success the label shows the callback type and the result.
        DHSDKAPI.getInstance().pay(this, new PayListening() {
            @Override
            public void OnSuccess(PayCallBackInfo info) {
                show("pay " + info.getCallBackType() + ": " + info.getResult());
            }

            @Override
            public void OnFailure(int code, String msg) {
                show("pay fail " + code + ": " + msg);
            }
        }, payInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DHSDKAPI.getInstance().onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DHSDKAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // DHSDKAPI is told before super.onDestroy, the reverse of onResume and onActivityResult,
        // which call super first.
        DHSDKAPI.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
