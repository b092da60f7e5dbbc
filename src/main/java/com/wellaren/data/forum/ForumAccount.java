/*
 * Holds what one forum module knows: its id, the switches the server sent and the signed-in user.
 * Its helpers read those switches.
 */
package com.wellaren.data.forum;

/**
 * One forum module's account: the forum's config and the signed-in user.
 */
public final class ForumAccount {
    public long moduleId;
    public Config config;
    /** Null while signed out. */
    public User user;

    public boolean isSignedIn() {
        return user != null;
    }

    /**
     * Only the exact string "1" counts as on. A missing config, null, "0" or "true" all read as
     * off, and the same rule holds for the checks below.
     */
    public boolean isGuestSearchEnabled() {
        return config != null && "1".equals(config.guestSearchEnabled);
    }

    public boolean isMessageEnabled() {
        return config != null && "1".equals(config.messageEnabled);
    }

    public boolean isConversationEnabled() {
        return config != null && "1".equals(config.conversationEnabled);
    }

    public boolean isRestricted() {
        return config != null && "1".equals(config.restricted);
    }

    /** The forum's switches, each "1" when on, as the server sends them. */
    public static final class Config {
        public String signUpEnabled;
        public String guestPeopleEnabled;
        public String guestSearchEnabled;
        public String messageEnabled;
        public String conversationEnabled;
        public String restricted;
    }

    public static final class User {
        public String userName;
        public long userId;
        public String avatarUrl;
    }
}
