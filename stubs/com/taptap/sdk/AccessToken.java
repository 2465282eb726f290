// Stand-in for the TapTap login SDK's AccessToken (com.taptap.sdk): the MAC token of a TapTap
// authorisation, as fields.
package com.taptap.sdk;

public class AccessToken {
    public String kid;
    public String access_token;
    public String mac_key;
    public String mac_algorithm;
}
