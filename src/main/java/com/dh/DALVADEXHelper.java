/*
 * Runs plug-in events given as JSON text and reports them through an IDHSDKCallback. exec parses
 * the outer object, rejects any event_type other than bindUserPhone, then parses the nested
 * jsonstring for accountid and token. It opens the phone bind screen with an empty account list.
 * The anonymous LinkListener turns the first success, failure or cancel into one callback with
 * REQ_BIND_PHONE, while parse errors of the input are answered with REQ_EXEC instead.
 */
package com.dh;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.AccountBean;
import com.dh.platform.entities.LoginReturn;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.ui.phone.PhoneLoginActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件事件的执行入口。支持的事件：
 * "bindUserPhone" —— 打开手机号绑定页面（PhoneLoginActivity 的绑定模式，账号和 token 取自 jsonstring），
 * 绑定成功回调 resultCode 0 与 {"success":"1","bindChange":"1"/"0","bindAccount":绑定后的登录数据}，
 * 用户取消或绑定失败回调非 0 与原因。其他事件回调非 0。
 */
public class DALVADEXHelper {
    /**
     * Created eagerly, so getInstance always returns this one object.
     */
    private static final DALVADEXHelper instance = new DALVADEXHelper();

    private DALVADEXHelper() {
    }

    public static DALVADEXHelper getInstance() {
        return instance;
    }

    public void exec(Activity activity, String param, final IDHSDKCallback callback) {
        Log.d("DALVADEXHelper exec:" + param);
        try {
            JSONObject event = new JSONObject(param);
            String eventType = event.optString("event_type");
            if (!"bindUserPhone".equals(eventType)) {
                callback.onDALVADEXResult(DALVADEXConst.REQ_EXEC, 1, "unsupported event_type: " + eventType);
                return;
            }
            // jsonstring is itself JSON text; when it is missing, optString gives an empty string,
            // which fails to parse and lands in the outer catch with REQ_EXEC.
            JSONObject data = new JSONObject(event.optString("jsonstring"));
            final String accountId = data.optString("accountid");
            String token = data.optString("token");
            PhoneLoginActivity.link(activity, accountId, token, new ArrayList<AccountBean>(), new LinkListener() {
                // 只回调第一个结果
                private boolean answered;

                @Override
                public void onSuccess(String msg) {
                    if (answered) {
                        return;
                    }
                    answered = true;
                    LoginReturn bound = DHJsonUtils.fromJson(msg, LoginReturn.class);
                    // bindChange reports whether the account returned by the bind differs from the
                    // one sent: original 100 and returned 200 give "1". If msg does not parse as
                    // LoginReturn, bound is null and the result says "0".
                    boolean change = bound != null && !accountId.equals(bound.getAccountid());
                    JSONObject result = new JSONObject();
                    try {
                        result.put("success", "1");
                        result.put("bindChange", change ? "1" : "0");
                        // msg goes in as a string, so toString escapes it; the receiver must parse
                        // bindAccount again to get the login data.
                        result.put("bindAccount", msg);
                    } catch (JSONException e) {
                        callback.onDALVADEXResult(DALVADEXConst.REQ_BIND_PHONE, 1, e.getMessage());
                        return;
                    }
                    callback.onDALVADEXResult(DALVADEXConst.REQ_BIND_PHONE, 0, result.toString());
                }

                @Override
                public void onFail(String msg) {
                    if (answered) {
                        return;
                    }
                    answered = true;
                    callback.onDALVADEXResult(DALVADEXConst.REQ_BIND_PHONE, 1, msg);
                }

                @Override
                public void onCancel() {
                    if (answered) {
                        return;
                    }
                    answered = true;
                    callback.onDALVADEXResult(DALVADEXConst.REQ_BIND_PHONE, 1, "用户取消绑定手机");
                }
            });
        } catch (JSONException e) {
            callback.onDALVADEXResult(DALVADEXConst.REQ_EXEC, 1, e.getMessage());
        }
    }
}
