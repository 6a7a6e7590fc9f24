// Stand-in for AIHelp's moment at which FAQ pages offer a conversation.
package net.aihelp.config.enums;

public enum ShowConversationMoment {
    NEVER, ALWAYS, ONLY_IN_ANSWER_PAGE, AFTER_MARKING_UNHELPFUL
}
