/*
 * Two-way answer to an HTTP post: either a failure text, or the raw message with its parsed
 * result.
 */
package com.zendalor;

/**
 * Result of NativeManager.HttpPost, handed over on the game thread.
 */
public interface OnHttpCallback<T> {
    void onFailure(String error);

    // result is null when the body was empty or did not parse.
    void onResponse(String message, T result);
}
