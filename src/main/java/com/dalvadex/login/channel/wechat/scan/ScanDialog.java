/*
 * Shows the WeChat QR image over a background drawable in a dialog 280 dp wide. It builds its
 * views on the first show and after that only replaces the bitmap. It keeps the ScanAuth from the
 * latest show() and calls its onQrcodeDismiss() on every dismissal, whether the user or ScanAuth
 * closed it.
 */
package com.dalvadex.login.channel.wechat.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvadex.common.resource.ResourceUtil;

/**
 * @name ScanDialog
 * @description 微信扫描对话框
 */
public class ScanDialog extends Dialog {
    protected ScanAuth mAuth;
    protected ImageView mView;

    /**
     * Back press and taps outside both cancel the dialog, and cancelling goes through dismiss(),
     * so ScanAuth is told either way.
     */
    public ScanDialog(Activity activity) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        // mAuth is null until the first show(), so a dismissal before then notifies no one.
        super.dismiss();
        if (mAuth != null) {
            mAuth.onQrcodeDismiss();
        }
    }

    public void show(byte[] imgBuf, ScanAuth auth) {
        // A null imgBuf throws here, and ScanAuth catches it. Bytes that do not decode give a null
        // bitmap and an empty image.
        show(BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length), auth);
    }

    public void show(Bitmap bitmap, ScanAuth auth) {
        if (mView == null) {
            Window window = getWindow();
            Context context = getContext();
            float dp = context.getResources().getDisplayMetrics().density;

            // Converts dp to pixels with rounding: at density 2.0, length = 560 px and margin = 40
            // px.
            final int length = (int) (280 * dp + 0.5f);
            final int margin = (int) (20 * dp + 0.5f);

            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    params.width = length;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                window.setGravity(Gravity.CENTER);
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            FrameLayout frame = new FrameLayout(context);
            FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(length, FrameLayout.LayoutParams.WRAP_CONTENT);
            frame.setLayoutParams(frameLp);

            ImageView bg = new ImageView(context);
            // The background height follows the width by a fixed ratio, so a width of 560 px gives
            // a height of 720 px.
            FrameLayout.LayoutParams bgLp = new FrameLayout.LayoutParams(length, (int) (1.2861736334405145 * length));
            bg.setLayoutParams(bgLp);
            bg.setImageResource(ResourceUtil.getDrawableId("dalvadex_scan_bg", context));
            frame.addView(bg);

            ImageView view = new ImageView(context);
            mView = view;
            // FrameLayout draws its children in the order added, so this 560 - 2 × 40 = 480 px
            // square sits on top of the background, 40 px in from its top-left corner.
            FrameLayout.LayoutParams viewLp = new FrameLayout.LayoutParams(length - (margin << 1), length - (margin << 1));
            viewLp.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(viewLp);
            frame.addView(view);
            setContentView(frame);
        }

        mAuth = auth;
        mView.setImageBitmap(bitmap);
        super.show();
    }

}
