/*
 * The static entry points store the caller's listener in static pending fields and start this
 * activity with a mode extra. onCreate copies those listeners into instance fields and reads the
 * extras. On a fresh start only, it shows the root fragment, and in quick mode it also starts the
 * one-key login. Fragments navigate and close the page through CallBackListener, the login and
 * bind flows answer through this activity as LoginListener and LinkListener, and the reported and
 * closed flags decide which answers reach the host and when a cancel is sent instead.
 */
package com.dalvadex.login.ui.phone;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dh.logsdk.log.Log;
import com.dh.platform.entities.AccountBean;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.login.channel.shanyan.ShanyanApi;
import com.dalvadex.login.common.db.UserInfoStore;
import com.dalvadex.login.common.db.entities.UserInfo;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.flow.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The login page. It hosts the login fragments (phone page, SMS code, account, register, forgot
 * password) and hands their result to the listener given to login, quickLogin or link.
 * <p>
 * Each call gets one result: success (the page closes), the failure or cancel of a flow that has
 * already closed the page (onFinish(false)), or a cancel when the user closes the page. A login
 * failure while the page is open leaves it open (the flow shows its message), so the user can try
 * again or close it. In link mode a failure is reported and closes the page.
 */
public class PhoneLoginActivity extends Activity implements CallBackListener, LoginListener, LinkListener {

    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_GUEST_ID = "guestId";
    private static final String EXTRA_TOKEN = "token";
    private static final String EXTRA_BOUND = "boundChannels";

    /**
     * These are the mode values carried in EXTRA_MODE; a missing extra reads as MODE_LOGIN.
     */
    private static final int MODE_LOGIN = 0;
    private static final int MODE_HISTORY = 1;
    private static final int MODE_QUICK = 2;
    private static final int MODE_LINK = 3;

    /**
     * The listeners of the latest call; the started activity takes them in onCreate.
     */
    private static LoginListener pendingLoginListener;
    /**
     * Each entry point sets one of these and nulls the other, so only the listener of the mode
     * being started is taken over.
     */
    private static LinkListener pendingLinkListener;

    private LoginListener loginListener;
    private LinkListener linkListener;
    private int mode;
    private String guestId;
    private String token;
    /**
     * Channel names of the guest's bound accounts, passed to the phone page in link mode only.
     */
    private ArrayList<String> boundChannels;

    private View backButton;

    /**
     * The host has been given this page's result.
     */
    private boolean reported = false;

    /**
     * A fragment closed the page with onFinish(false); the flow's result arrives later.
     */
    private boolean closed = false;

    /**
     * Opens the page: with history, on the account login of the most recent account; otherwise on
     * the phone page with the channel list.
     */
    public static void login(Activity activity, boolean history, LoginListener listener) {
        pendingLoginListener = listener;
        pendingLinkListener = null;
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        intent.putExtra(EXTRA_MODE, history ? MODE_HISTORY : MODE_LOGIN);
        activity.startActivity(intent);
    }

    /**
     * Opens the phone page and runs the one-key phone login over it.
     */
    public static void quickLogin(Activity activity, LoginListener listener) {
        pendingLoginListener = listener;
        pendingLinkListener = null;
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_QUICK);
        activity.startActivity(intent);
    }

    /**
     * Opens the phone page in guest mode: every way binds to the guest (accountId, token), and the
     * channels already bound are not offered.
     */
    public static void link(Activity activity, String accountId, String token, ArrayList<AccountBean> boundChannels, LinkListener listener) {
        pendingLinkListener = listener;
        pendingLoginListener = null;
        // Only the channel name of each bean is kept, and a null list puts an empty list in the
        // extra.
        ArrayList<String> bound = new ArrayList<>();
        if (boundChannels != null) {
            for (AccountBean bean : boundChannels) {
                bound.add(bean.channel);
            }
        }
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_LINK);
        intent.putExtra(EXTRA_GUEST_ID, accountId);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putStringArrayListExtra(EXTRA_BOUND, bound);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId("dalvadex_activity_phone_login", this));

        // Copied when the page is created, so a later call to login, quickLogin or link does not
        // change the listeners of a page that already exists.
        loginListener = pendingLoginListener;
        linkListener = pendingLinkListener;
        Intent intent = getIntent();
        mode = intent.getIntExtra(EXTRA_MODE, MODE_LOGIN);
        guestId = intent.getStringExtra(EXTRA_GUEST_ID);
        token = intent.getStringExtra(EXTRA_TOKEN);
        boundChannels = intent.getStringArrayListExtra(EXTRA_BOUND);

        backButton = findViewById(ResourceUtil.getId("dalvadex_back_img_button", this));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        findViewById(ResourceUtil.getId("dalvadex_iv_close", this)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // On recreation the fragment manager restores the fragments, so the root is not added
        // again and the quick login is not restarted.
        if (savedInstanceState == null) {
            // History mode opens on the account login, and the login, quick and link modes all
            // open on the phone page.
            showRootFragment(mode == MODE_HISTORY ? historyFragment() : phoneFragment());
            if (mode == MODE_QUICK) {
                startQuickLogin();
            }
        }
    }

    private BaseFragment phoneFragment() {
        if (mode == MODE_LINK) {
            // Only link mode passes the guest data; the other modes use the plain phone page.
            return PhoneLoginFragment.newInstance(guestId, token, boundChannels);
        }
        return PhoneLoginFragment.newInstance();
    }

    /**
     * The account login with the most recent account filled in.
     */
    private BaseFragment historyFragment() {
        String account = "";
        List<UserInfo> users = UserInfoStore.getInstance().getRecentUsers(this);
        if (users != null && users.size() > 0) {
            // The first entry of the recent list is used; an empty or null list, or a null name,
            // leaves the account empty.
            account = users.get(0).getUname();
        }
        return AccountLoginFragment.newInstance(account == null ? "" : account);
    }

    private void showRootFragment(BaseFragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId("dalvadex_fragment_container", this), fragment)
                .commitAllowingStateLoss();
    }

    /**
     * The one-key phone login: its token logs in through handleCallbackLogin; back from its page
     * leaves the phone page here; any other failure ends the login.
     */
    private void startQuickLogin() {
        final PhoneLoginActivity self = this;
        ShanyanApi.getInstance().doLogin(this, new LoginListener() {
            @Override
            public void onLoginSuccess(String data) {
                // The page closes first, so closed is already true when handleCallbackLogin
                // answers, and its success or failure reaches the host.
                self.onFinish(false);
                LoginManager.getInstance().handleCallbackLogin(self, data, self);
            }

            @Override
            public void onLoginFail(String msg) {
                self.onFinish(false);
                // Because onFinish has just set closed, this failure is passed to the host and not
                // only logged.
                self.onLoginFail(msg);
            }

            @Override
            public void onLoginCancel() {
                // Reports the cancel and closes this page, as the close button does.
                self.cancel();
            }

            @Override
            public void onLogoutSuccess() {
            }
        });
    }

    /**
     * Pops the fragment back stack; on an empty stack a page other than the phone page goes to the
     * phone page, and the phone page itself closes the login page.
     */
    private void goBack() {
        FragmentManager manager = getFragmentManager();
        // Fragments added with addToBackStack true are popped one at a time before the root is
        // considered.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return;
        }
        Fragment current = manager.findFragmentById(ResourceUtil.getId("dalvadex_fragment_container", this));
        if (current instanceof PhoneLoginFragment) {
            cancel();
        } else {
            // Replaces a root other than the phone page, for example the history account page,
            // with the phone page for the current mode, with no back stack entry.
            showRootFragment(phoneFragment());
        }
    }

    /**
     * The user closes the page: the host hears onLoginCancel (link mode: onCancel).
     */
    private void cancel() {
        // reportCancel runs before finish, so the host hears the cancel while this activity is
        // still finishing.
        reportCancel();
        finish();
    }

    private void reportCancel() {
        // reported blocks a cancel once any result has gone out, and it blocks a second cancel
        // when cancel is followed by onDestroy.
        if (!reported) {
            reported = true;
            if (mode == MODE_LINK) {
                if (linkListener != null) {
                    linkListener.onCancel();
                }
            } else if (loginListener != null) {
                loginListener.onLoginCancel();
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed some other way (e.g. by the system) before any result: report the cancel.
        if (isFinishing() && !closed) {
            // For a page closed by cancel or by a result, reported is already true, so nothing is
            // sent again.
            reportCancel();
        }
    }

    // ---- CallBackListener (from the fragments) ----

    @Override
    public void onChangeView(int type) {
        // Any type other than 1 hides the back button.
        backButton.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReplaceFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(ResourceUtil.getId("dalvadex_fragment_container", this), fragment);
        if (addToBackStack) {
            // The entry gets a null name; goBack only pops the top entry, so no name is needed.
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The page closes and the flow reports its result later through this activity's listeners
     * (the fragments always pass false).
     */
    @Override
    public void onFinish(boolean report) {
        // Set before finish, so onDestroy skips its cancel and a later onLoginFail or
        // onLoginCancel is passed to the host.
        closed = true;
        // A page that is already finishing, for example after cancel, is not finished a second
        // time.
        if (!isFinishing()) {
            finish();
        }
    }

    // ---- LoginListener (results of the login flows) ----

    @Override
    public void onLoginSuccess(String data) {
        // Set on every success, even without a listener, so the later onDestroy does not add a
        // cancel.
        reported = true;
        if (loginListener != null) {
            loginListener.onLoginSuccess(data);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onLoginFail(String msg) {
        // While the page is open, the failure is only logged; only onFinish sets closed, and the
        // flows call it before a failure that has to reach the host.
        if (!closed) {
            Log.d("login failed, the login page stays: " + msg);
            return;
        }
        reported = true;
        if (loginListener != null) {
            loginListener.onLoginFail(msg);
        }
    }

    @Override
    public void onLoginCancel() {
        // A flow's cancel while the page is open keeps the page, and the user can still close it
        // to send a cancel.
        if (!closed) {
            Log.d("login cancelled, the login page stays");
            return;
        }
        reported = true;
        if (loginListener != null) {
            loginListener.onLoginCancel();
        }
    }

    /**
     * Logout results are not part of this page and are ignored.
     */
    @Override
    public void onLogoutSuccess() {
    }

    // ---- LinkListener (results of the bind flows) ----

    @Override
    public void onSuccess(String data) {
        reported = true;
        if (linkListener != null) {
            linkListener.onSuccess(data);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onFail(String msg) {
        // Unlike onLoginFail, a bind failure is always reported and closes the page, whether or
        // not closed is set.
        reported = true;
        if (linkListener != null) {
            linkListener.onFail(msg);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onCancel() {
        // A bind flow's cancel also closes the page, unlike onLoginCancel.
        reported = true;
        if (linkListener != null) {
            linkListener.onCancel();
        }
        if (!isFinishing()) {
            finish();
        }
    }
}
