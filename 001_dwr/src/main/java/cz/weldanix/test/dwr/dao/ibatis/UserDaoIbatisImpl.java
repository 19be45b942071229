/*
 * Stores and reads users through named iBatis statements on the Spring SqlMapClient template; an
 * insert writes the returned key back onto the User.
 */
package cz.weldanix.test.dwr.dao.ibatis;

import cz.weldanix.test.dwr.dao.UserDao;
import cz.weldanix.test.dwr.domain.User;

import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class UserDaoIbatisImpl extends SqlMapClientDaoSupport implements UserDao {

    public List<User> getOnlineUsers() throws DataAccessException {
        return getSqlMapClientTemplate().queryForList("getOnlineUsers", null);
    }

    public User getUserByNick(String nick) throws DataAccessException {
        // Returns null when no row matches; login relies on that to choose between insert and
        // update.
        return (User) getSqlMapClientTemplate().queryForObject("getUserByNick", nick);
    }
    
    public User getUserById(int userId) throws DataAccessException {
        return (User) getSqlMapClientTemplate().queryForObject("getUserById", userId);
    }

    public void insertUser(User user) throws DataAccessException {
        int userId = (Integer) getSqlMapClientTemplate().insert("insertUser", user);
        user.setUserId(userId);
    }

    public void updateUserOnlineStatus(User user) throws DataAccessException {
        // The third argument makes Spring throw unless exactly one row is updated, so a user with
        // no matching row fails.
        getSqlMapClientTemplate().update("updateUserIsOnline", user, 1);
    }    

}
