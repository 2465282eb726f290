package com.dalvadex.login.common.listener;

import com.dalvadex.common.base.BaseFragment;

/**
 * 登录页面宿主 Activity 提供给各个 Fragment 的回调
 */
public interface CallBackListener {
    /**
     * 切换标题栏样式，1 = 显示返回按钮
     */
    void onChangeView(int type);

    /**
     * 关闭登录页面，结果由登录流程稍后回报
     *
     * @param report 调用方都传 false
     */
    void onFinish(boolean report);

    /**
     * 替换当前 Fragment
     *
     * @param addToBackStack true 时加入回退栈
     */
    void onReplaceFragment(BaseFragment fragment, boolean addToBackStack);
}
