/*
 * Defines user storage: lookup by nick or by id, listing online users, inserting a user, and
 * saving a user's online flag.
 */
package cz.weldanix.test.dwr.dao;

import cz.weldanix.test.dwr.domain.User;

import java.util.List;

import org.springframework.dao.DataAccessException;

public interface UserDao {

    public User getUserByNick(String nick) throws DataAccessException;
    public List<User> getOnlineUsers() throws DataAccessException;
    public User getUserById(int userId) throws DataAccessException;
    
    public void insertUser(User user) throws DataAccessException;
    public void updateUserOnlineStatus(User user) throws DataAccessException;
    
}
