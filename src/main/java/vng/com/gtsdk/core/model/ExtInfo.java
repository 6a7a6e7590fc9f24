package vng.com.gtsdk.core.model;

/**
 * The player's answers to the update-info form, as sent to the game's server (dates in seconds).
 */
public class ExtInfo extends ModelInfo {
    public String name;
    public String phone;
    public String ppID;
    public String email;
    public long dateOfBirth;
    public long ppDateOfIssue;
    public String address;
    public String ppPlaceOfIssue;

    public String jsonStr() {
        return toJson();
    }
}
