/*
 * Wraps a non-cancelable AlertDialog that shows a loading layout in an 80 by 80 dp window.
 * Building, showing and dismissing all run on the main thread: through runOnUiThread when the
 * context is an Activity, otherwise through a post to DHFramework.MAINLOOP_HANDLER. The context is
 * held weakly, so once it is collected showDialog and dismissDialog do nothing. showDialogNow and
 * dismissDialogNow skip a dialog that was never built.
 */
package com.dalvadex.common.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.dh.framework.DHFramework;
import com.dalvadex.common.resource.ResourceUtil;
import com.dh.logsdk.log.Log;

import java.lang.ref.WeakReference;

public class LoadingDialog {
    private AlertDialog dialog = null;

    /**
     * Does not keep the context from being collected, so every use reads get() at that moment and
     * must allow for null.
     */
    private WeakReference<Context> contextRef;

    private View loadingView;

    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        contextRef = new WeakReference<>(context);
        final Context ctx = contextRef.get();
        // The dialog is built later on the main thread, not here. A show requested afterwards
        // takes the same route and so runs after the build, finding dialog set.
        if (ctx instanceof Activity) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    createDialog(ctx);
                }
            });
        } else {
            DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    createDialog(ctx);
                }
            });
        }
    }

    public Context getContext() {
        return contextRef.get();
    }

    private void createDialog(Context context) {
        if (context != null) {
            loadingView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("dalvadex_dialog_loading", context), null);
            dialog = new AlertDialog.Builder(context).create();
            // Neither the back key nor a touch outside closes it; only dismissDialog does.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    public void showDialog() {
        final Context context = contextRef.get();
        if (context != null) {
            if (context instanceof Activity) {
                Log.i("runOnUiThreadShow");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialogNow();
                    }
                });
            } else {
                Log.i("handlerShow");
                DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialogNow();
                    }
                });
            }
        }
    }

    private void showDialogNow() {
        if (dialog != null) {
            // The content view is set after show() because AlertDialog installs its own layout
            // when first shown, which would replace a view set earlier.
            dialog.show();
            dialog.setContentView(loadingView);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // 80 dp converted with dip2px; at density 2.0 that is 160 px on each side.
            params.width = dip2px(contextRef.get(), 80);
            params.height = dip2px(contextRef.get(), 80);
            dialog.getWindow().setAttributes(params);
        }
    }

    public void dismissDialog() {
        final Context context = contextRef.get();
        if (context != null) {
            if (context instanceof Activity) {
                Log.i("runOnUiThreadDismiss");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialogNow();
                    }
                });
            } else {
                Log.i("handlerDismiss");
                DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialogNow();
                    }
                });
            }
        }
    }

    private void dismissDialogNow() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Rounds to the nearest pixel for positive values: 80 dp at density 1.5 gives 80 * 1.5 + 0.5 =
     * 120.5, which the cast cuts to 120.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
