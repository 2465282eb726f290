/*
 * Plain public fields of one bound channel, with no checks or defaults.
 */
package com.dh.platform.entities;

/**
 * A channel bound to a guest account (from getbindchannel).
 */
public class AccountBean {
    public String account;
    public String accountid;
    public String channel;

    public AccountBean() {
    }
}
