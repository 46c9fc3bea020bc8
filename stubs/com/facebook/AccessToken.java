/* Stand-in for the Facebook SDK's AccessToken: a user's token, its granted permissions and expiry
 * (60 days), plus the process-wide current token that a successful login sets and logOut clears. */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AccessToken {
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final long expiresAt;

    public AccessToken(String token, String userId) {
        this(token, userId, Collections.<String>emptySet());
    }

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
        this.expiresAt = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Only sets the field here, while the Facebook SDK also caches the token and broadcasts the
     * change to its token trackers.
     */
    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
