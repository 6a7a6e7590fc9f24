package vng.com.gtsdk.core.model;

import com.google.gson.Gson;

/**
 * A model that is saved and sent as JSON.
 */
public abstract class ModelInfo {
    public String toJson() {
        return new Gson().toJson(this);
    }
}
