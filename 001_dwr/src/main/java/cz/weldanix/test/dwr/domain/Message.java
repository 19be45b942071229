/*
 * Plain mutable holder for one chat message: an int id, sender and recipient users, a date and the
 * text, with getters and setters that store and return each field without checks.
 */
package cz.weldanix.test.dwr.domain;

import java.util.Date;

/**
 * Chat message; a message without recipient is for everyone
 */
public class Message {

    private int messageId;
    private User sender;
    private User recipient;
    /**
     * The Date is kept and handed out by reference, so a caller that changes the object it passed
     * in or got back changes this message too.
     */
    private Date date;
    private String text;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getRecipient() {
        return recipient;
    }

    public void setRecipient(User recipient) {
        this.recipient = recipient;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
