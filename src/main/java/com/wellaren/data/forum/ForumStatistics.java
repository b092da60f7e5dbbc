/*
 * Boxed counts that the forum store fills from the server's statistics object.
 */
package com.wellaren.data.forum;

/**
 * The forum's figures; each is null when the forum gives none.
 */
public final class ForumStatistics {
    public Long totalThreads;
    public Long totalPosts;
    public Long totalMembers;
    public Long activeMembers;
    public Long totalOnline;
    public Long guestOnline;
}
