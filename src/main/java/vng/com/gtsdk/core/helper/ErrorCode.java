package vng.com.gtsdk.core.helper;

/**
 * Codes the SDK puts before an error message, so a game can tell the failures apart.
 */
public enum ErrorCode {
    NETWORK_ERROR_CODE(-1001),
    CANCEL_LOGIN_CODE(-1002),
    WRONG_SIG_APPLE_LOGIN_CODE(-1003),
    SILENT_GOOGLE_CANCEL_CODE(-1004);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public String getErrorCodeWithPrefix(String message) {
        return "(" + code + ") " + message;
    }
}
