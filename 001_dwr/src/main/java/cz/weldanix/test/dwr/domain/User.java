/*
 * Plain mutable holder for a chat user: an int id, a nick and an online flag, set and read without
 * checks; the flag is false until set.
 */
package cz.weldanix.test.dwr.domain;

/**
 * Chat user
 */
public class User {

    private int userId;
    private String nick;
    private boolean online;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

}
