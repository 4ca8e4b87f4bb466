// Stand-in for the Facebook SDK's login manager (Facebook sign-in is not rebuilt): there is no session to end.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
