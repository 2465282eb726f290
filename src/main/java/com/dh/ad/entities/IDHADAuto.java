package com.dh.ad.entities;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;

/**
 * Base for ad channels whose load and play run on a Handler. Subclasses implement onLoad and
 * onPlay. A failed load (setReady(false)) is retried after mPeriod, up to mMax times.
 */
public abstract class IDHADAuto extends IDHADBase {

    static final String TAG = "DHUnion#ADAuto";
    static final int LOAD = 0x0;
    static final int PLAY = 0x1;

    protected Activity mActivity;
    protected IDHSDKCallback mCallback;

    protected volatile boolean isReady;
    protected volatile int mTimes;
    protected volatile int mMax;
    protected volatile boolean enabled;
    private final long mPeriod;
    private final Handler mHandler;

    public IDHADAuto(long period, Looper looper) {
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        // A negative period falls back to 12 s between retries. Zero is kept, which means the
        // retry runs at once.
        mPeriod = period < 0 ? 12_000L : period;
        // This allows up to 4 delayed retries before a couldPlayAd call has to restart the cycle.
        mMax = 4;
        mHandler = new Handler(looper, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Both actions run on the handler's looper, which is the main looper by default. A
                // throw from onLoad counts as a failed load, and a throw from onPlay counts as a
                // failed ad.
                switch (msg.what) {
                    case LOAD: {
                        Log.d(TAG, "onLoad");
                        try {
                            onLoad();
                        } catch (Throwable t) {
                            Log.e(TAG, "onLoad: " + t);
                            setReady(false);
                        }
                    }
                    break;
                    case PLAY: {
                        Log.d(TAG, "onPlay");
                        try {
                            onPlay();
                        } catch (Throwable t) {
                            Log.e(TAG, "onPlay: " + t);
                            notifyFailed(t.getMessage());
                        }
                    }
                    break;
                }
                return true;
            }
        });
    }

    public IDHADAuto() {
        this(-1L, null);
    }

    public abstract void onLoad();

    public abstract void onPlay();

    /**
     * This always returns 1, and setState does nothing. So setReady takes case 1 and couldPlayAd's
     * state check passes. Cases 2 and 3 only matter if a subclass overrides both.
     */
    public int getState() {
        return 1;
    }

    public void setState(int state) {
        // not implement
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean state) {
        isReady = state;
        if (state) {
            Log.d(TAG, "ready");
        }
        // In case 1 with mMax > 0, a failure schedules a retry and a success is silent, so the
        // caller learns the result from couldPlayAd. With mMax 0, each result is sent as
        // REQ_AD_READY.
        switch (getState()) {
            case 1: {
                if (mMax > 0) {
                    // 继续请求
                    if (!state) {
                        delayLoad();
                    }
                } else {
                    // loadOnce
                    if (state) {
                        mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 0, "AD ready");
                    } else {
                        mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 1, "AD wasn't ready");
                    }
                }
            }
            break;
            case 2: {
                // 状态流转
                setState(state ? 1 : 0);
            }
            break;
            case 3: {
                // once判断
                if (state) {
                    mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 0, "AD ready");
                } else {
                    setState(0);
                    mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 1, "AD wasn't ready");
                }
            }
            break;
        }
    }

    public void startLoad() {
        if (enabled) {
            isReady = false;
            Log.d(TAG, "startLoad");
            mHandler.sendEmptyMessage(LOAD);
        }
    }

    public void delayLoad() {
        if (enabled) {
            isReady = false;
            // Retries stop once mTimes reaches mMax, and couldPlayAd resets the count. For
            // example, with mMax 4 and 12 s, a failed load is followed by four more tries at about
            // 12 s intervals, then nothing.
            if (mMax > mTimes) {
                synchronized (this) {
                    ++mTimes;
                }
                Log.d(TAG, "delayLoad");
                mHandler.sendEmptyMessageDelayed(LOAD, mPeriod);
            }
        }
    }

    public void notifyReward() {
        if (enabled) {
            // This drops a pending retry. After reporting, it queues an immediate load so the next
            // ad gets prepared.
            mHandler.removeMessages(LOAD);
            // The try keeps a throwing callback from skipping the reload below.
            try {
                Log.d(TAG, "notifyReward");
                setState(2);
                mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD, 0, "AD reward");
            } catch (Throwable t) {
                Log.e(TAG, "notifyReward: " + t);
            }
            if (mMax > 0) {
                mHandler.sendEmptyMessage(LOAD);
            }
        }
    }

    public void notifyFailed(String msg) {
        if (enabled) {
            mHandler.removeMessages(LOAD);
            try {
                Log.d(TAG, "notifyFailed");
                setState(2);
                mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD, 1, "AD failed, " + msg);
            } catch (Throwable t) {
                Log.e(TAG, "notifyFailed: " + t);
            }
            if (mMax > 0) {
                mHandler.sendEmptyMessage(LOAD);
            }
        }
    }

    @Override
    public void playAd(Activity activity, String placementId, int adType, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        if (enabled) {
            if (isReady()) {
                // isReady is cleared before posting, so a second playAd that arrives before onPlay
                // runs is refused.
                isReady = false;
                mHandler.sendEmptyMessage(PLAY);
            } else {
                mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD, 1, "AD wasn't ready");
            }
        } else {
            mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD, 1, "AD is not initialized");
        }
    }

    @Override
    public void couldPlayAd(Activity activity, String placementId, int adType, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        if (enabled) {
            if (isReady()) {
                // A ready ad resets the retry count.
                mTimes = 0;
                mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 0, "AD ready");
            } else {
                if (mMax > 0) {
                    if (getState() > 0) {
                        // When the retries are used up, the count is reset and loading restarts
                        // after 636 ms.
                        if (mMax <= mTimes) {
                            mHandler.removeMessages(LOAD);
                            mTimes = 0;
                            mHandler.sendEmptyMessageDelayed(LOAD, 636L);
                        }
                        // "Not ready" is reported at once. With mMax > 0, the queued load does not
                        // report back on its own.
                        mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 1, "AD wasn't ready");
                    }
                } else {
                    // With mMax 0, loading happens only on demand, and setReady then sends the
                    // REQ_AD_READY answer.
                    mHandler.sendEmptyMessage(LOAD);
                }
            }
        } else {
            mCallback.onDALVADEXResult(DALVADEXConst.REQ_AD_READY, 1, "AD is not initialized");
        }
    }
}
