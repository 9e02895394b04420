package com.google.firebase.installations;

/** Stand-in for Firebase Installations' InstallationTokenResult: an auth token. */
public class InstallationTokenResult {

    private final String token;

    InstallationTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
