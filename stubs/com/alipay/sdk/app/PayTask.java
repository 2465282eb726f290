// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). No Alipay payment can be made here:
// pay() answers "unpaid" (resultStatus 6001, the payer left the payment) unless a test's own call
// made the next payment succeed (setNextPaid(true): resultStatus 9000). The answer has Alipay's
// result text form: resultStatus={..};memo={..};result={..}.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /**
     * Makes the next pay() succeed (true) or leaves it unpaid (false, the default).
     */
    public static void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    /**
     * Blocks like the real pay call (run it off the main thread) and answers the result text.
     */
    public String pay(String orderInfo, boolean showLoading) {
        // Ignores the activity and showLoading; the real PayTask opens Alipay's payment screen
        // and, when asked, a loading view.
        boolean paid;
        synchronized (PayTask.class) {
            paid = nextPaid;
            nextPaid = false;
        }
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
