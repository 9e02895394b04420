package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginResult: a finished login, whose token is by then
 * AccessToken.getCurrentAccessToken().
 */
public class LoginResult {

    LoginResult() {}
}
