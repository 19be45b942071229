/*
 * Defines storage of chat messages: inserting one and listing the messages kept for a user id.
 */
package cz.weldanix.test.dwr.dao;

import cz.weldanix.test.dwr.domain.Message;

import java.util.List;

import org.springframework.dao.DataAccessException;

public interface MessageDao {

    public void insertMessage(Message message) throws DataAccessException;
    public List<Message> getMessages(int userId) throws DataAccessException;
    
}
