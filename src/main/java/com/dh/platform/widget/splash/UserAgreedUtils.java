/*
 * Builds the HTML anchor for one of the two agreement links shown at login. An index picks both
 * the config key, whose URL DHUrl returns, and the display name, and getLinkSpanHtmlByIndex joins
 * them into one anchor. Only indexes 0 and 1 are valid; any other index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.dh.platform.widget.splash;

import android.app.Activity;
import android.content.Context;

import com.dh.server.DHUrl;

/**
 * The agreement links shown in the login screens: index 0 is the user agreement
 * (useragreement_link), index 1 the privacy policy (privacyagreement_link).
 */
public final class UserAgreedUtils {

    private static final String[] LINK_KEYS = {"useragreement_link", "privacyagreement_link"};
    private static final String[] LINK_NAMES = {"《用户协议》", "《隐私政策》"};

    private static UserAgreedUtils instance;

    private Context context;

    private UserAgreedUtils(Context context) {
        this.context = context;
    }

    /**
     * The first call stores the application context rather than the activity, so the singleton
     * holds no activity; later calls ignore their argument.
     */
    public static UserAgreedUtils getInstance(Activity activity) {
        if (instance == null) {
            instance = new UserAgreedUtils(activity.getApplicationContext());
        }
        return instance;
    }

    /**
     * The URL of the agreement at index (0 user agreement, 1 privacy policy).
     */
    private String getLinkUrlByIndex(int index) {
        return DHUrl.queryUrl(context, LINK_KEYS[index], null);
    }

    /**
     * An HTML link to the agreement at index, e.g. {@code <a href="http://.../agreement">《用户协议》</a>}.
     */
    public String getLinkSpanHtmlByIndex(int index) {
        // The URL goes into the href unescaped, and the display name becomes the link text.
        return "<a href=\"" + getLinkUrlByIndex(index) + "\">" + LINK_NAMES[index] + "</a>";
    }
}
