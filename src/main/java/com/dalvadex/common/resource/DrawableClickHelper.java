/*
 * Detects taps on the left or right compound drawable of a TextView and can hide or restore those
 * drawables. bind() stores the view, remembers its current drawables as originals and installs a
 * touch listener. On each finger-up, the listener measures the tap's x position against the
 * drawable widths and paddings and calls onLeft or onRight. The visibility setters always rebuild
 * the drawables from the saved originals. For that reason, bind() or the one-argument constructor
 * must run before a setter; otherwise the arrays are still null.
 */
package com.dalvadex.common.resource;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dh.logsdk.log.Log;

/**
 * 输入框drawable点击工具
 */
public final class DrawableClickHelper {
    /**
     * 点击事件
     */
    private OnDrawableClickListener listener;
    /**
     * 目标控件
     */
    private TextView textView;
    /**
     * drawable隐藏状态,0左,1上,2右,3下
     */
    private boolean[] drawableHidden;
    /**
     * drawable原始值,0左,1上,2右,3下
     */
    private Drawable[] originalDrawables;
    private int reservedY, reservedX;

    public DrawableClickHelper() {
    }

    /**
     * 参见{@link #bind(TextView, OnDrawableClickListener)}
     *
     * @param textView
     */
    public DrawableClickHelper(TextView textView) {
        this.textView = textView;
        drawableHidden = new boolean[4];
        // Unlike bind(), this constructor installs no touch listener. Taps are only detected after
        // setOnDrawableClickListener() is called.
        originalDrawables = textView.getCompoundDrawables();
    }

    /**
     * 关联drawable与点击事件
     *
     * @param textView
     * @param listener
     */
    public final void bind(TextView textView, OnDrawableClickListener listener) {
        this.textView = textView;
        this.listener = listener;
        this.textView.setOnTouchListener(touchListener);
        drawableHidden = new boolean[4];
        originalDrawables = textView.getCompoundDrawables();
    }

    /**
     * 显示隐藏左侧drawable
     *
     * @param visible true显示,false隐藏
     */
    @SuppressWarnings("unused")
    private void setLeftDrawableVisible(boolean visible) {
        // drawableHidden holds true for a hidden side, so equality with visible means a change is
        // needed. Calling visible=false while the drawable is shown matches (false == false) and
        // removes it; a second call does not match and does nothing.
        if (visible == drawableHidden[0]) {
            textView.setCompoundDrawables(visible ? originalDrawables[0] : null, originalDrawables[1],
                    originalDrawables[2], originalDrawables[3]);
            drawableHidden[0] = !visible;
        }
    }

    /**
     * 显示隐藏右侧drawable
     *
     * @param visible true显示,false隐藏
     */
    public final void setRightDrawableVisible(boolean visible) {
        if (visible == drawableHidden[2]) {
            textView.setCompoundDrawables(originalDrawables[0], originalDrawables[1], visible ? originalDrawables[2]
                    : null, originalDrawables[3]);
            drawableHidden[2] = !visible;
        }
    }

    /**
     * @param listener null禁用事件
     */
    public final void setOnDrawableClickListener(OnDrawableClickListener listener) {
        this.listener = listener;
        // Passing null keeps the touch listener attached, but the listener checks for null and
        // reports nothing.
        textView.setOnTouchListener(touchListener);
    }

    /**
     * drawable点击事件监听器
     */
    public interface OnDrawableClickListener {
        void onLeft(View v, Drawable drawableLeft);

        void onRight(View v, Drawable drawableRight);
    }

    /**
     * touch监听，判定点击区域
     */
    final private View.OnTouchListener touchListener = new View.OnTouchListener() {

        public final boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Only finger-up is checked, so a press that lands on a drawable reports once when
                // the finger lifts.
                case MotionEvent.ACTION_UP:
                    if (null != listener) {
                        Drawable drawableLeft = textView.getCompoundDrawables()[0];
                        Drawable drawableRight = textView.getCompoundDrawables()[2];
                        if (drawableLeft != null) {
                            // 点击在左边图片范围内
                            if (event.getX() <= (drawableLeft.getBounds().width()
                                    + textView.getPaddingLeft() + textView.getCompoundDrawablePadding())) {
                                listener.onLeft(v, drawableLeft);
                                Log.d("width():" + drawableLeft.getBounds().width());
                                break;
                            }
                        }
                        if (drawableRight != null) {
                            // 点击在右边图片内
                            if (event.getX() >= (textView.getRight() - textView.getLeft() - drawableRight.getBounds()
                                    .width() - textView.getPaddingRight() - textView.getCompoundDrawablePadding())) {
                                listener.onRight(v, drawableRight);
                                Log.d("width():" + drawableRight.getBounds().width());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            // Returning false leaves the event unconsumed, so cursor placement and focus still
            // work when a drawable is tapped.
            return false;
        }
    };
}
