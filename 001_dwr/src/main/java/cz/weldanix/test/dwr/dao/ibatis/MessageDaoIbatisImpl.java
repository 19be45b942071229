/*
 * Stores and reads messages through named iBatis statements on the Spring SqlMapClient template,
 * which reports SQL errors as DataAccessException.
 */
package cz.weldanix.test.dwr.dao.ibatis;

import cz.weldanix.test.dwr.dao.MessageDao;
import cz.weldanix.test.dwr.domain.Message;

import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class MessageDaoIbatisImpl extends SqlMapClientDaoSupport implements MessageDao {

    public List<Message> getMessages(int userId)
            throws DataAccessException {
        return getSqlMapClientTemplate().queryForList("getMessages", userId);
    }

    public void insertMessage(Message message) throws DataAccessException {
        // The key returned by the insert statement is copied onto the message, so callers see its
        // new id.
        int messageId = (Integer) getSqlMapClientTemplate().insert(
                "insertMessage", message);
        message.setMessageId(messageId);
    }

}
