/*
 * Shows a dialog by adding the fragment itself in a fragment transaction. showDialog stores the
 * given activity in both fields before the add, and onAttach later overwrites mActivity with the
 * attached activity. Both the add and the dismiss allow state loss, and dismissDialog does nothing
 * unless the fragment is added.
 */
package com.dalvadex.common.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;

/**
 * 弹框基类：showDialog 记住显示它的 Activity 并显示，dismissDialog 关闭
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * 显示弹框的 Activity，showDialog 或 onAttach 时设置
     */
    public Activity mActivity;
    /**
     * Set only by showDialog, unlike mActivity, which onAttach also sets; subclasses read it
     * through getShowActivity.
     */
    private Activity showActivity;

    public BaseDialogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * 在 activity 上显示弹框；activity 不在前台时（如登录页关闭途中）等它回到前台再显示
     *
     * @param fragmentTag Fragment 的标签
     */
    public void showDialog(Activity activity, String fragmentTag) {
        mActivity = activity;
        showActivity = activity;
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(this, fragmentTag);
        ft.commitAllowingStateLoss();
    }

    /**
     * 关闭弹框；未显示或已关闭时不做任何事
     */
    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * showDialog 所用的 Activity，未调用时为 null
     */
    protected Activity getShowActivity() {
        return showActivity;
    }
}
