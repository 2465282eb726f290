/*
 * Stores the host activity in two fields that onAttach sets together, and lets subclasses reach it
 * as a typed callback only when it implements the requested interface.
 */
package com.dalvadex.common.base;

import android.app.Activity;
import android.app.Fragment;

/**
 * 登录页面 Fragment 的基类：记住所在的 Activity，并把它作为回调接口提供给子类
 */
public class BaseFragment extends Fragment {
    /**
     * 所在的 Activity，onAttach 时设置
     */
    public Activity mActivity;
    protected Activity mContext;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mContext = activity;
    }

    /**
     * 宿主 Activity 实现了该接口时返回它，否则返回 null
     */
    protected <T> T getActivityCallback(Class<T> clazz) {
        // isInstance is false for a null mActivity, so before onAttach this returns null.
        if (clazz.isInstance(mActivity)) {
            return clazz.cast(mActivity);
        }
        return null;
    }
}
