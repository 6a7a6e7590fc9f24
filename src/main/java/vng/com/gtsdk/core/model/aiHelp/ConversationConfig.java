/*
 * Holds an AIHelp ConversationIntent, a showHumanSupport flag, a welcome message and a storyNode,
 * all set by the constructor; ModelInfo.toJson writes them out, with the enum written by name.
 */
package vng.com.gtsdk.core.model.aiHelp;

import net.aihelp.config.enums.ConversationIntent;

import vng.com.gtsdk.core.model.ModelInfo;

public class ConversationConfig extends ModelInfo {
    public ConversationIntent intent;
    public boolean showHumanSupport;
    public String welcomeMessage;
    public String storyNode;

    public ConversationConfig(ConversationIntent intent, boolean showHumanSupport, String welcomeMessage, String storyNode) {
        this.intent = intent;
        this.showHumanSupport = showHumanSupport;
        this.welcomeMessage = welcomeMessage;
        this.storyNode = storyNode;
    }
}
