/*
 * Handles the commit button. It disables the button first and runs the checks, re-enabling the
 * button when a check stops early; a started submission or an open age notice leaves it disabled.
 * Checks run in order: rapid repeat click, empty name, ID shape, then age, and each failed check
 * after the first shows a toast.
 */
package com.dalvadex.login.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dalvadex.common.resource.ClickGuard;
import com.dalvadex.login.common.listener.MessageListener;

class IdcardDialog$4 implements View.OnClickListener {
    private IdcardDialog owner;

    IdcardDialog$4(IdcardDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(final View v) {
        owner.setCommitEnabled(false);
        boolean ifAsync = ifAsync(v);
        //没有异步的执行
        if (ifAsync) {
            Log.d("wait");
        } else {
            owner.setCommitEnabled(true);
        }
    }

    public boolean ifAsync(final View v) {
        if (ClickGuard.isRapidClick(v)) {
            Log.d("重复提交");
            return false;
        }
        AnalysisUtils.getInstance("pg_name", "btn_name", "").trackButton(owner.mActivity);
        final String acName = owner.nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(acName)) {
            Log.d("姓名不能为空");
            Toast.makeText(owner.mActivity, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Uppercased so that a lowercase x as the last character matches the X the pattern allows.
        final String acCard = owner.idcardInput.getText().toString().trim().toUpperCase();
        if (!IdcardDialog.isValidIdCard(acCard)) {
            Log.d("身份证不合法:" + acCard);
            Toast.makeText(owner.mActivity, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Holders under 18, and birth digits that fail to parse, see the notice first; its first
        // button submits anyway and its second only re-enables commit.
        if (!IdcardDialog.isOver18(acCard)) {
            NoticeDialog dialog = NoticeDialog.newInstance("");
            dialog.setMessageListener(new MessageListener() {
                @Override
                public void onSuccess(int code, String msg) {
                    owner.submitIdCard(acName, acCard);
                }

                @Override
                public void onFail(String msg) {
                    owner.setCommitEnabled(true);
                }
            });
            dialog.showDialog(owner.mActivity, "notice");
        } else {
            owner.submitIdCard(acName, acCard);
        }
        return true;
    }
}
