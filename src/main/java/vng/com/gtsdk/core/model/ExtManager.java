package vng.com.gtsdk.core.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * What the game's server asks a player to fill in ({"byPass": bool, "info": [InfoExtObject...]}).
 * An extInfo list with rows opens the update-info form after the login.
 */
public class ExtManager {
    public static final ExtManager shared = new ExtManager();

    public ArrayList<InfoExtObject> extInfo;
    /** Whether the player may skip the form. */
    public boolean byPass;

    public static class InfoExtObject {
        public int index;
        public String text;
        public boolean isRequired;
        public String value = "";
        /** name, id, phone, email, dob, doi, address or poi. */
        public String type;
    }

    public void setInfo(JSONObject json) {
        byPass = json.optBoolean("byPass");
        InfoExtObject[] list = new Gson().fromJson(String.valueOf(json.optJSONArray("info")), InfoExtObject[].class);
        extInfo = list == null ? null : new ArrayList<>(Arrays.asList(list));
    }
}
