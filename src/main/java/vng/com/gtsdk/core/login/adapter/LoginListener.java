package vng.com.gtsdk.core.login.adapter;

import vng.com.gtsdk.core.model.UserInfo;

/**
 * Hears how a login ends.
 */
public interface LoginListener {
    void onSuccess(UserInfo userInfo);

    void onFail(Error error);
}
