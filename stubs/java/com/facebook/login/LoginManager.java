package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Plain stand-in for the Facebook sign-in service. Login starts the sign-in activity for a
 * result; a result that carries an access token is a success, any other is a cancel. No
 * token is ever made here.
 */
public class LoginManager {

    public static final String LOGIN_ACTION = "com.facebook.stand_in.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final int REQUEST_CODE = 64206;

    private static LoginManager instance;
    private AccessToken currentToken;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
                // Unlike the SDK, which reports failed logins through onError, this stub never
                // calls onError.
                if (resultCode == Activity.RESULT_OK && token != null) {
                    currentToken = new AccessToken(token);
                    callback.onSuccess(new LoginResult(currentToken));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * This clears only this instance's token field, whereas the SDK's logOut also clears the
     * app-wide current access token and profile.
     */
    public void logOut() {
        currentToken = null;
    }
}
