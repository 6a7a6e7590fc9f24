/*
 * Holds a selected index, a conversation title and a nested ConversationConfig, all set once by
 * the constructor, and ModelInfo.toJson emits them as JSON.
 */
package vng.com.gtsdk.core.model.aiHelp;

import vng.com.gtsdk.core.model.ModelInfo;

public class OperationConfig extends ModelInfo {
    public int selectIndex;
    public String conversationTitle;
    public ConversationConfig conversationConfig;

    public OperationConfig(int selectIndex, String conversationTitle, ConversationConfig conversationConfig) {
        this.selectIndex = selectIndex;
        this.conversationTitle = conversationTitle;
        this.conversationConfig = conversationConfig;
    }
}
