// Stand-in for AppAuth (CIAM sign-in): sends nothing off this machine. The sign-in page is an
// intent whose answer comes back as the activity result (the redirect URI with a code).
package net.openid.appauth;

import android.content.Intent;

public class EndSessionResponse {
    private final String state;

    private EndSessionResponse(String state) {
        this.state = state;
    }

    /** The response in the redirect after sign-out, or null when there is none. */
    public static EndSessionResponse fromIntent(Intent data) {
        if (data == null || data.getData() == null) return null;
        String state = data.getData().getQueryParameter("state");
        return new EndSessionResponse(state == null ? "" : state);
    }

    public String getState() {
        return state;
    }
}
