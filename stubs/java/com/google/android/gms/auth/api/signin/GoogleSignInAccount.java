package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's GoogleSignInAccount: the signed-in player. */
public class GoogleSignInAccount {

    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + id + "}";
    }
}
