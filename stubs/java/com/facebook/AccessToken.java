package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import stubs.StandIns;

/**
 * Stand-in for the Facebook SDK's AccessToken (the sign-in, not reachable here): the token of the
 * signed-in user. LoginManager's stand-in makes it from the login screen's result; it also keeps
 * that result's profile and friends, from which GraphRequest's stand-in answers.
 */
public class AccessToken {

    private static AccessToken current;

    static {
        StandIns.onReset(() -> current = null);
    }

    private final String userId;
    private final Set<String> permissions;
    private final Date expires;
    final JSONObject profile;
    final JSONArray friends;

    /** profile: the user's fields as /me answers them; friends: as /me/friends lists them. */
    public AccessToken(String userId, Collection<String> permissions, Date expires,
                       JSONObject profile, JSONArray friends) {
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expires = expires;
        this.profile = profile;
        this.friends = friends;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
