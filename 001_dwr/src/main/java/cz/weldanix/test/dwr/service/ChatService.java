/*
 * Chat operations exposed to browser scripts, acting on the user held in the current HTTP session:
 * login and logout, reading online users and messages, and posting a message.
 */
package cz.weldanix.test.dwr.service;

import cz.weldanix.test.dwr.domain.Message;
import cz.weldanix.test.dwr.domain.User;
import cz.weldanix.test.dwr.service.exception.ChatServiceException;

import java.util.List;

public interface ChatService {

    public User getCurrentUser() throws ChatServiceException;
    
    public List<User> getOnlineUsers() throws ChatServiceException;
    public List<Message> getMessages() throws ChatServiceException;
    
    public void addMessage(Message message) throws ChatServiceException;
    
    public User login(String nick) throws ChatServiceException;
    public boolean logout() throws ChatServiceException;
    
}
