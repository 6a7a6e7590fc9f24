// Stand-in for Google sign-in (Google Play services): signs in the account that the example or a
// test gives it (GoogleSignIn.setDeviceAccount), and cancels with status 12501 when there is none.
package com.google.android.gms.tasks;

/** A task that is already done. */
public class Task<T> {
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
