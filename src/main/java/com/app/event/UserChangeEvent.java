package com.app.event;

/**
 * Posted on LiveEventBus "user_event" when a follow, fan, friend or blacklist relation with
 * userId changes; action is e.g. "follow_user", "cancel_follow", "black_user", "remove_fans".
 */
public class UserChangeEvent {
    public String action;
    public String userId;
}
