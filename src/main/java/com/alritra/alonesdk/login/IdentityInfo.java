package com.alritra.alonesdk.login;

import java.util.HashMap;

/**
 * Who a third-party login SDK says the player is; turned into a server token by the same SDK.
 */
public class IdentityInfo {
    /** login type the SDK is registered under, e.g. "tyGuest", "facebook" */
    public String type;
    /** the caller's login extras (e.g. auto, sdk_login_track_id) */
    public HashMap<String, String> extras;
    /** the id on the provider's side: device id for guests, user id for SNS logins */
    public String identity;
    /** SNS type sent to the server, e.g. "fb" */
    public String snsType;
    /** provider values: snsToken, sdk_login_track_id, sdk_interface_type, ... */
    public HashMap<String, String> ids;
}
