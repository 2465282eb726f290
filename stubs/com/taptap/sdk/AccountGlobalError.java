// Stand-in for the TapTap login SDK's AccountGlobalError (com.taptap.sdk): why a TapTap
// authorisation failed.
package com.taptap.sdk;

public class AccountGlobalError {
    private final int code;
    private final String message;

    public AccountGlobalError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AccountGlobalError{code=" + code + ", message=" + message + "}";
    }
}
