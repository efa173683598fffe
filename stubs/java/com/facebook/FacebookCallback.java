package com.facebook;

/**
 * Stand-in for the Facebook sign-in service's result callback.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
