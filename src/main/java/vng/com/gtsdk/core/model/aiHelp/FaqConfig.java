/*
 * Pairs a ShowConversationMoment with a nested ConversationConfig; ModelInfo.toJson serializes
 * both, the nested config as an inner JSON object.
 */
package vng.com.gtsdk.core.model.aiHelp;

import net.aihelp.config.enums.ShowConversationMoment;

import vng.com.gtsdk.core.model.ModelInfo;

public class FaqConfig extends ModelInfo {
    public ShowConversationMoment showConversationMoment;
    public ConversationConfig conversationConfig;

    public FaqConfig(ShowConversationMoment showConversationMoment, ConversationConfig conversationConfig) {
        this.showConversationMoment = showConversationMoment;
        this.conversationConfig = conversationConfig;
    }
}
