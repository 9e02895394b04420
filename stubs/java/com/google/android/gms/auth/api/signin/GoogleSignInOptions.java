package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's GoogleSignInOptions: only the Games sign-in is asked for. */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        public Builder(GoogleSignInOptions options) {}

        public GoogleSignInOptions build() {
            return DEFAULT_GAMES_SIGN_IN;
        }
    }
}
