/*
 * Carries a token into the token-login and user-list requests. The constructor leaves extras null,
 * so callers set it afterwards when needed.
 */
package com.alritra.alonesdk.internal.data.info;

import java.util.HashMap;

/**
 * A login token from the server, with the login type it came from, the remember-me flag and the
 * tracking extras that go along with the token login.
 */
public class TokenInfo {
    public String token;
    public String type;
    public boolean auto;
    /**
     * May be null; loginByToken copies it only when set, and token and type then overwrite any
     * same-named keys.
     */
    public HashMap<String, String> extras;

    public TokenInfo(String token, String type, boolean auto) {
        this.token = token;
        this.type = type;
        this.auto = auto;
    }

    @Override
    public String toString() {
        // Masks the token and omits extras, so the object is safe to log.
        return "TokenInfo{type='" + type + "', auto=" + auto + ", token="
                + (token == null ? "null" : "'***'") + '}';
    }
}
