/*
 * Base result callback for DHHttpUtils that can show a LoadingDialog while a request runs. onStart
 * and dismiss share the showing flag under the object's lock, so repeated starts show one dialog
 * and only the first result closes it.
 */
package com.dh.framework.callback;

import android.content.Context;

import com.dalvadex.common.ui.widget.LoadingDialog;

/**
 * Result of a request sent with DHHttpUtils. With showProgress a loading dialog is shown from
 * onStart() until onSuccess/onFailure.
 */
public class DHHttpCallBack<T> {

    private final Context context;
    private final boolean showProgress;
    private LoadingDialog loadingDialog;
    /**
     * True from a start that showed the dialog until the next result; guarded by this.
     */
    private boolean showing;

    public DHHttpCallBack() {
        this(null, false);
    }

    public DHHttpCallBack(Context context) {
        this(context, false);
    }

    public DHHttpCallBack(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    /**
     * Called before the request is sent. Shows the loading dialog once, however often it is
     * called before the result.
     */
    public void onStart() {
        // Without a context or showProgress there is no dialog, and showing stays false, so
        // dismiss does nothing.
        if (!showProgress || context == null) {
            return;
        }
        synchronized (this) {
            if (showing) {
                return;
            }
            showing = true;
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
        }
        // Shown outside the lock; the flag already stops a second caller from showing it again.
        loadingDialog.showDialog();
    }

    /**
     * Subclasses that override this or onFailure should call super, or the dialog stays open.
     */
    public void onSuccess(T t) {
        dismiss();
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
        dismiss();
    }

    private void dismiss() {
        LoadingDialog dialog;
        synchronized (this) {
            if (!showing) {
                return;
            }
            showing = false;
            dialog = loadingDialog;
        }
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }
}
