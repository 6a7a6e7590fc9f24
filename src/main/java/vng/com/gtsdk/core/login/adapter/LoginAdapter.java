package vng.com.gtsdk.core.login.adapter;

import java.util.HashMap;

import vng.com.gtsdk.GTSocialManager;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;

/**
 * One login channel. A channel that uses a social kit says so in isUseSocial; create then runs
 * the kit's login with loginSocialListener.
 */
public abstract class LoginAdapter<T extends SocialModule> {
    protected LoginListener listener;
    protected T socialModule;

    /** The adapter class vng.com.gtsdk.login.adapter.name. */
    public static LoginAdapter<?> named(String name) {
        try {
            return (LoginAdapter<?>) Class.forName("vng.com.gtsdk.login.adapter." + name).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void create(LoginListener listener) {
        this.listener = listener;
        if (isUseSocial()) {
            createSocialModule(true);
        }
    }

    public void updateSession(UserInfo userInfo, LoginListener listener) {
        this.listener = listener;
    }

    protected Class<?> moduleClass() {
        return null;
    }

    protected String msgNotSupport() {
        return null;
    }

    protected boolean isUseSocial() {
        return false;
    }

    protected SocialListener<HashMap<String, Object>> loginSocialListener() {
        return null;
    }

    /** Takes the kit from GTSocialManager and, when asked, runs its login; without the kit the login fails. */
    @SuppressWarnings("unchecked")
    protected void createSocialModule(boolean login) {
        socialModule = (T) GTSocialManager.getModule(moduleClass());
        if (socialModule == null) {
            SocialModule.doNotSupportModule(moduleClass());
            listener.onFail(new Error(msgNotSupport()));
        } else if (login) {
            socialModule.login(loginSocialListener());
        }
    }
}
