/*
 * Dialog that takes an activation code for an account and sends it through
 * LoginManager.activateAccount. newInstance puts only the account id in the arguments, onCreate
 * reads it back, onCreateView binds the input and two buttons, and onClick either submits or
 * closes. The callback set by setDialogCallBack hears onSuccess only after a resultCode of 10000,
 * or onFail when the close button is used. Any other outcome shows a toast and keeps the dialog
 * open for another try.
 */
package com.dh.platform.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.login.flow.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号未激活（11004）时弹出：输入激活码后请求激活（activateaccount，seq = 激活码），
 * 激活成功关闭并回调 onSuccess；关闭按钮回调 onFail。
 */
public class ActivationCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Read from the fragment arguments, so it is restored when the fragment is recreated.
     */
    private String accountId;
    private EditText codeInput;
    /**
     * Set through setDialogCallBack; it may be null, and every use checks for that.
     */
    private DialogCallBack callBack;

    public ActivationCodeDialog() {
    }

    public static ActivationCodeDialog newInstance(LoginReturn loginReturn) {
        Bundle args = new Bundle();
        // Only the account id is kept; the rest of loginReturn is not used.
        args.putString("accountid", loginReturn.getAccountid());
        ActivationCodeDialog fragment = new ActivationCodeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getString("accountid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_dialog_activation_code", mActivity), container, false);
        // Touching outside the dialog does not dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        // 只能通过激活或关闭按钮结束
        getDialog().setCancelable(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            // The transparent window lets the layout's own background show, and dim 0.3 lightly
            // darkens the activity behind.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.3f);
        }
        // Views are found by resource names resolved at run time through ResourceUtil, so these
        // names must exist in the layout.
        codeInput = view.findViewById(ResourceUtil.getId("dalvadex_edittext_activation_code", mActivity));
        view.findViewById(ResourceUtil.getId("dalvadex_btn_commit", mActivity)).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared with the same name lookups used when binding, not with R constants.
        if (id == ResourceUtil.getId("dalvadex_btn_commit", mActivity)) {
            // Trimmed, so input of spaces alone counts as empty and shows a toast without sending
            // a request.
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                DHUIHelper.ShowToast(mActivity, "请输入激活码");
                return;
            }
            activate(code);
        } else if (id == ResourceUtil.getId("dalvadex_iv_close", mActivity)) {
            // Dismisses before calling onFail, so the dialog is already gone when the callback
            // runs.
            dismissDialog();
            if (callBack != null) {
                callBack.onFail();
            }
        }
    }

    private void activate(String code) {
        LoginManager.getInstance().activateAccount(mActivity, accountId, code, new DHHttpCallBack<String>(mActivity, true) {
            @Override
            public void onSuccess(String result) {
                // The super calls keep DHHttpCallBack's own handling ahead of this dialog's.
                super.onSuccess(result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // optInt gives 0 when resultCode is missing, which takes the toast branch.
                    int resultCode = obj.optInt("resultCode");
                    Log.d("activateaccount:" + resultCode);
                    // Only 10000 closes the dialog and reports success.
                    if (resultCode == 10000) {
                        dismissDialog();
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    } else {
                        // 激活码错误：提示后留在弹框中重新输入
                        DHUIHelper.ShowToast(mActivity, obj.optString("resultInfo"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON shows a toast and leaves the dialog open.
                    DHUIHelper.ShowToast(mActivity, "返回数据异常");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure also keeps the dialog open for a retry; onFail is not called
                // on this path.
                DHUIHelper.ShowToast(mActivity, "网络异常");
            }
        });
    }

    public void setDialogCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * onSuccess follows a successful activation, and onFail follows the close button.
     */
    public interface DialogCallBack {
        void onSuccess();

        void onFail();
    }
}
