// Stand-in for Facebook's callback: how a sign-in, a Graph request or a dialog answers.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(Exception error);
}
