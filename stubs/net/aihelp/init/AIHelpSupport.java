// Stand-in for the AIHelp support SDK: keeps the user it is given; each show call prints the screen
// it would open, with its config and the user as given, and keeps the line for a test to read.
package net.aihelp.init;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AIHelpSupport {
    public static final List<String> shown = new ArrayList<>();
    public static JSONObject user;

    public static void updateUserInfo(JSONObject userConfig) {
        user = userConfig;
        System.out.println("AIHelp <- user " + userConfig);
    }

    public static void showConversation(String config) {
        show("conversation " + config);
    }

    public static void showAllFAQSections(String faqConfig) {
        show("all FAQ sections " + faqConfig);
    }

    public static void showFAQSection(String sectionId, String faqConfig) {
        show("FAQ section " + sectionId + " " + faqConfig);
    }

    public static void showSingleFAQ(String faqId, String faqConfig) {
        show("FAQ " + faqId + " " + faqConfig);
    }

    public static void showOperation(String operationConfig) {
        show("operation " + operationConfig);
    }

    private static void show(String screen) {
        String line = screen + " for user " + user;
        System.out.println("AIHelp <- " + line);
        shown.add(line);
    }
}
