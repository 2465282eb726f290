/*
 * Checked exception that wraps another and can write its stack trace to the SDK log.
 */
package com.dh.framework.exception;

import com.dh.logsdk.log.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Wraps an exception of the SDK; log() writes it to the log.
 */
public class DHException extends Exception {

    public DHException(Throwable cause) {
        super(cause);
    }

    public void log() {
        StringWriter writer = new StringWriter();
        // With no cause, the wrapper's own trace is logged instead.
        Throwable cause = getCause() != null ? getCause() : this;
        cause.printStackTrace(new PrintWriter(writer));
        Log.e(writer.toString());
    }
}
