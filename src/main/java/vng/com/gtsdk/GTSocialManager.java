/*
 * Builds one SocialModule for each top-level key of the settings by reflection, keyed by that name
 * in the settings' order. Each kit gets the activity and its own sub-object, and a kit whose class
 * or two-argument constructor cannot be found is logged and left out. The static lookup searches
 * the instance held in shared, which this code reads but does not set.
 */
package vng.com.gtsdk;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.social.SocialModule;

/**
 * The social kits that the settings name, each made at the SDK's start with its own settings.
 * A kit named "Name" is the class vng.com.gtsdk.gtnamekit.social.GTNameSocial.
 */
public class GTSocialManager {
    public static GTSocialManager shared;

    /**
     * Insertion order follows settings.keys(), so the lookup by class returns the earliest
     * matching kit.
     */
    public final LinkedHashMap<String, SocialModule> modules = new LinkedHashMap<>();

    GTSocialManager(Activity activity, JSONObject settings) {
        if (settings == null) return;
        Iterator<String> names = settings.keys();
        while (names.hasNext()) {
            String name = names.next();
            // Only the package part is lowercased and the class part keeps the key's case, e.g.
            // "Google" gives vng.com.gtsdk.gtgooglekit.social.GTGoogleSocial.
            String className = "vng.com.gtsdk.gt" + name.toLowerCase() + "kit.social.GT" + name + "Social";
            try {
                SocialModule module = (SocialModule) Class.forName(className)
                        .getConstructor(Activity.class, JSONObject.class)
                        .newInstance(activity, settings.optJSONObject(name));
                modules.put(name, module);
            } catch (ReflectiveOperationException e) {
                Utils.printLog("Social kit " + name + " not made: " + e);
            }
        }
    }

    public SocialModule getModule(String name) {
        return modules.get(name);
    }

    public static SocialModule getModule(Class<?> moduleClass) {
        // Returns null until shared is set, so a caller sees a missing manager the same way as a
        // missing kit.
        if (shared == null) return null;
        for (SocialModule module : shared.modules.values()) {
            if (moduleClass.isInstance(module)) return module;
        }
        return null;
    }
}
