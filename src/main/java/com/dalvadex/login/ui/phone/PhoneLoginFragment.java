/*
 * Reads its arguments in onCreate, then builds the phone field, the agreement box and a column of
 * channel buttons in onCreateView. Clicks go either to the SMS code page or to a channel's login
 * or link call. The nested adapter reads the fragment's package-private fields (guestMode,
 * agreementView, loadingDialog, the listeners, guestId, token) through its fragment reference, so
 * onCreate must have run before any button is clicked. getChannels filters the configured names,
 * and isBound matches them against the bound list that was passed in. Every click path checks the
 * agreement before dispatching.
 */
package com.dalvadex.login.ui.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.platform.widget.splash.UserAgreedUtils;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.common.resource.SdkConfigHelper;
import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.common.ui.widget.LoadingDialog;
import com.dalvadex.common.ui.widget.PhoneEditText;
import com.dalvadex.login.channel.qq.QQApi;
import com.dalvadex.login.channel.taptap.TapApi;
import com.dalvadex.login.channel.wechat.WechatApi;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.flow.LoginManager;
import com.dalvadex.sdk.DALVADEXPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone page: a phone number field whose next button opens the SMS code page ("login", or
 * "link" in guest mode), the agreement check, and one button for each login channel of
 * oauthValueAndRoid. In guest mode (link) every way binds to the guest instead of logging in.
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private so LoginAdapter can test and prompt it. In guest mode it is hidden and
     * pre-checked, so no click is ever stopped by it.
     */
    AgreementTextView agreementView;
    Button loginButton;
    LoadingDialog loadingDialog;
    CallBackListener callBackListener;
    LoginListener loginListener;
    LinkListener linkListener;
    /**
     * Derived in onCreate from a non-empty guestId. It picks link over login in every click branch
     * and "绑定" over "登录" in each button label.
     */
    boolean guestMode = false;
    String guestId = "";
    String token = "";
    /**
     * Null when the no-argument newInstance was used, because its Bundle has no "bound" key;
     * isBound treats null as nothing bound.
     */
    private ArrayList<String> boundChannels;
    private PhoneEditText phoneEdit;

    public PhoneLoginFragment() {
    }

    public static PhoneLoginFragment newInstance() {
        // An empty Bundle still goes in, because onCreate calls getArguments without a null check;
        // every getString then returns its "" default and guestMode stays false.
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Guest mode: binds to the guest (guestId, token); the channels in boundChannels are not offered.
     */
    public static PhoneLoginFragment newInstance(String guestId, String token, ArrayList<String> boundChannels) {
        // An empty or null guestId still yields a normal login page, since guestMode depends on
        // guestId alone and not on token.
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("guestid", guestId);
        bundle.putString("token", token);
        bundle.putStringArrayList("bound", boundChannels);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Bundle.getString with a default returns "" for both a missing key and a stored null.
        guestId = arguments.getString("guestid", "");
        token = arguments.getString("token", "");
        boundChannels = arguments.getStringArrayList("bound");
        guestMode = !TextUtils.isEmpty(guestId);

        // Shown only by the guest-channel click in the adapter.
        loadingDialog = new LoadingDialog(mActivity);
        callBackListener = getActivityCallback(CallBackListener.class);
        loginListener = getActivityCallback(LoginListener.class);
        linkListener = getActivityCallback(LinkListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_phone_login_fragment", mActivity), container, false);
        // The first page: no back button.
        callBackListener.onChangeView(0);

        phoneEdit = rootView.findViewById(ResourceUtil.getId("dalvadex_phone_et", mActivity));
        loginButton = rootView.findViewById(ResourceUtil.getId("dalvadex_btn_next", mActivity));
        loginButton.setOnClickListener(this);
        // The next button is enabled once 11 digits are typed.
        MessageListener phoneListener = new PhoneLoginFragment$3(this);
        phoneEdit.setMessageListener(phoneListener);
        // Runs the listener's fail path once, so the button starts in the state for an incomplete
        // number before any input arrives.
        phoneListener.onFail("");

        agreementView = rootView.findViewById(ResourceUtil.getId("dalvadex_login_atv", mActivity));
        // The agreement text joins the two link spans at indexes 0 and 1; link clicks go to the $1
        // listener and the checked-state messages go to $2.
        String html = "我已阅读并同意" + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(0) + "和"
                + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(1);
        agreementView.setText(html);
        agreementView.setOnLinkClickedListener(new PhoneLoginFragment$1(this));
        agreementView.setMessageListener(new PhoneLoginFragment$2(this));
        if (guestMode) {
            // Binding a guest needs no new agreement, as on the account page's bind variant.
            agreementView.setVisibility(View.INVISIBLE);
            // Pre-checking lets onClick and onChannelClick skip the agreement dialog, even though
            // the box cannot be seen.
            agreementView.setChecked(true);
        }

        LinearLayout channelList = rootView.findViewById(ResourceUtil.getId("dalvadex_channel_list", mActivity));
        // The adapter is used without a ListView: each row is built once, with a null convertView,
        // and added straight to the LinearLayout. The buttons are therefore fixed at creation and
        // never recycled.
        LoginAdapter adapter = new LoginAdapter(this, getChannels());
        for (int i = 0; i < adapter.getCount(); i++) {
            channelList.addView(adapter.getView(i, null, channelList));
        }
        return rootView;
    }

    /**
     * The channels of oauthValueAndRoid that get a button: "phone" is this page and "flashlogin" the
     * one-key login, so neither gets one; guest mode leaves out the guest and the channels already
     * bound; a channel that is not built in needs its loaded platform.
     */
    private List<String> getChannels() {
        // Keeps the configured order and drops repeats. Example: config
        // ["phone","wechat","wechat","guest","qq"] gives ["wechat","guest","qq"] outside guest
        // mode. In guest mode with bound ["1127"] and no wechat_channelId meta-data, it gives
        // ["qq"].
        List<String> channels = new ArrayList<>();
        for (String name : SdkConfigHelper.getOauthChannels()) {
            if ("phone".equals(name) || "flashlogin".equals(name) || channels.contains(name)) {
                continue;
            }
            if (guestMode && ("guest".equals(name) || isBound(name))) {
                continue;
            }
            // A plug-in name is kept only if its platform is loaded now; onChannelClick looks the
            // platform up again when clicked.
            if (!LoginAdapter.isBuiltIn(name) && DALVADEXPlatform.getInstance().getChannelImplyByName(name) == null) {
                Log.d("channel not loaded: " + name);
                continue;
            }
            channels.add(name);
        }
        return channels;
    }

    /**
     * Reports whether a channel is already bound, matching either its name or its channel id as a
     * decimal string. Example: "taptap" counts as bound when the list holds "taptap" or "3029".
     * "account" and "dianhun" are interchangeable.
     */
    private boolean isBound(String name) {
        if (boundChannels == null) {
            return false;
        }
        if (LoginAdapter.isAccount(name)) {
            return boundChannels.contains("account") || boundChannels.contains("dianhun");
        }
        // The server names a third-party binding by the channel id its bind sent: TapTap's 3029,
        // the others' meta-data <name>_channelId (WeChat's 1127 when absent).
        int channelId = "taptap".equals(name) ? 3029
                : DHFramework.getInstance().getConf(mActivity).DATA.getInt(name + "_channelId", "wechat".equals(name) ? 1127 : 0);
        // String.valueOf gives the plain decimal form, so a bound entry must be exactly "1127" and
        // not a padded or typed form.
        return boundChannels.contains(name) || boundChannels.contains(String.valueOf(channelId));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, so returning to this page from the code page counts again.
        AnalysisUtils.getInstance("pg_phone", "").trackPage(mActivity);
    }

    @Override
    public void onClick(View v) {
        // The id is looked up by resource name on each click, since the layout is resolved by name
        // rather than through generated ids.
        if (v.getId() != ResourceUtil.getId("dalvadex_btn_next", mActivity)) {
            return;
        }
        String phone = phoneEdit.getPhoneNum();
        // A number of the wrong length is ignored silently, with no toast.
        if (phone.length() != 11) {
            return;
        }
        // The agreement comes first; agreeing in its dialog clicks the button again.
        if (!agreementView.isChecked()) {
            agreementView.showDialog(v, mActivity);
            return;
        }
        // The regex is optional: when empty, any 11-character number passes. String.matches needs
        // the whole number to match, not a substring.
        String regex = SdkConfigHelper.getPhoneRegex();
        if (!TextUtils.isEmpty(regex) && !phone.matches(regex)) {
            DHUIHelper.ShowToast(mActivity, "请输入正确的手机号");
            return;
        }
        if (guestMode) {
            // Both forms the edit field gives are passed on, and the mode string "link" or "login"
            // tells the code page what to do with the verified number. Only the link variant
            // carries guestId and token.
            callBackListener.onReplaceFragment(ChaptchaLoginFragment.newInstance(phone, phoneEdit.getPhoneNumStr(), guestId, token, "link"), true);
        } else {
            callBackListener.onReplaceFragment(ChaptchaLoginFragment.newInstance(phone, phoneEdit.getPhoneNumStr(), "login"), true);
        }
    }

    /**
     * One button per login channel. A click logs in with the channel (binds it in guest mode).
     */
    static class LoginAdapter extends BaseAdapter {
        /**
         * Gives access to mActivity and to the fragment's mode, agreement box, dialog and
         * listeners.
         */
        final PhoneLoginFragment fragment;
        private final List<String> channels;

        LoginAdapter(PhoneLoginFragment fragment, List<String> channels) {
            this.fragment = fragment;
            this.channels = channels;
        }

        /**
         * "account" and "dianhun" are one channel everywhere: same label, same bound check, same
         * account page.
         */
        static boolean isAccount(String name) {
            return "account".equals(name) || "dianhun".equals(name);
        }

        /**
         * Built-in channels are handled by their own branches in onChannelClick and need no loaded
         * platform; any other name goes to the plug-in branch.
         */
        static boolean isBuiltIn(String name) {
            return "guest".equals(name) || isAccount(name) || "wechat".equals(name) || "qq".equals(name) || "taptap".equals(name);
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String channel = channels.get(position);
            // The cast requires the item layout's root to be a Button. The tag holds the channel
            // name, and each call attaches a fresh listener that captures the channel.
            Button button = (Button) convertView;
            if (button == null) {
                button = (Button) LayoutInflater.from(fragment.mActivity).inflate(ResourceUtil.getLayoutId("dalvadex_item_login_channel", fragment.mActivity), parent, false);
            }
            button.setText(getLabel(channel));
            button.setTag(channel);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChannelClick(v, channel);
                }
            });
            return button;
        }

        /**
         * Example: "wechat" in guest mode gives "微信绑定". An unknown plug-in "foo" outside guest
         * mode gives "foo登录".
         */
        private String getLabel(String channel) {
            String word;
            if ("guest".equals(channel)) {
                word = "游客";
            } else if (isAccount(channel)) {
                word = "账号";
            } else if ("wechat".equals(channel)) {
                word = "微信";
            } else if ("qq".equals(channel)) {
                word = "QQ";
            } else if ("taptap".equals(channel)) {
                word = "TapTap";
            } else {
                word = channel;
            }
            return word + (fragment.guestMode ? "绑定" : "登录");
        }

        /**
         * Every channel first needs the agreement checked. The branch order mirrors isBuiltIn, so
         * any name it does not list falls into the plug-in branch. The guest branch has no link
         * variant because getChannels drops "guest" in guest mode.
         */
        final void onChannelClick(View v, String channel) {
            if (!fragment.agreementView.isChecked()) {
                fragment.agreementView.showDialog(v, fragment.mActivity);
                return;
            }
            Log.d("login channel: " + channel + ", guestMode: " + fragment.guestMode);
            if ("guest".equals(channel)) {
                // The dialog is opened before the request; only the $1 callback follows it.
                fragment.loadingDialog.showDialog();
                AnalysisUtils.getInstance().trackLogin(fragment.mActivity, "guest");
                LoginManager.getInstance().mobileLogin(fragment.mActivity, new PhoneLoginFragment$LoginAdapter$1(this));
            } else if (isAccount(channel)) {
                if (fragment.guestMode) {
                    // In guest mode the account page gets guestId and token so it binds; otherwise
                    // it gets an empty account.
                    fragment.callBackListener.onReplaceFragment(AccountLoginFragment.newInstance(fragment.guestId, fragment.token), true);
                } else {
                    fragment.callBackListener.onReplaceFragment(AccountLoginFragment.newInstance(""), true);
                }
            } else if ("wechat".equals(channel)) {
                if (fragment.guestMode) {
                    WechatApi.getInstance().link(fragment.mActivity, new PhoneLoginFragment$LoginAdapter$6(this));
                } else {
                    WechatApi.getInstance().login(fragment.mActivity, new PhoneLoginFragment$LoginAdapter$2(this));
                }
            } else if ("qq".equals(channel)) {
                if (fragment.guestMode) {
                    QQApi.getInstance().link(fragment.mActivity, new PhoneLoginFragment$LoginAdapter$7(this));
                } else {
                    QQApi.getInstance().login(fragment.mActivity, new PhoneLoginFragment$LoginAdapter$3(this));
                }
            } else if ("taptap".equals(channel)) {
                if (fragment.guestMode) {
                    TapApi.getInstance().link(fragment.mActivity, new PhoneLoginFragment$LoginAdapter$8(this));
                } else {
                    TapApi.getInstance().login(fragment.mActivity, new PhoneLoginFragment$LoginAdapter$4(this));
                }
            } else {
                // A plug-in channel: its platform logs in, and $5 logs in (or binds) its result
                // with the channel id of meta-data <name>_channelId.
                IDHPlatform platform = DALVADEXPlatform.getInstance().getChannelImplyByName(channel);
                // The channel id is read at click time without a default and handed, with the
                // channel name, to the $5 callback that completes the login or bind.
                int channelId = DHFramework.getInstance().getConf(fragment.mActivity).DATA.getInt(channel + "_channelId");
                platform.login(fragment.mActivity, new PhoneLoginFragment$LoginAdapter$5(this, channel, channelId));
            }
        }
    }
}
