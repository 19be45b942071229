/*
 * Runs the chat on the user and message DAOs and on DWR reverse calls. login finds or creates the
 * user by nick, marks it online, stores it in the HTTP session and pushes addUser to every script
 * session on the current page, and logout reverses this with removeUser. getCurrentUser copies the
 * session user onto the calling script session, which is what lets a tab receive private messages.
 * addMessage stamps the sender and date, saves the message, then pushes it to the chosen tabs.
 */
package cz.weldanix.test.dwr.service;

import cz.weldanix.test.dwr.dao.MessageDao;
import cz.weldanix.test.dwr.dao.UserDao;
import cz.weldanix.test.dwr.domain.Message;
import cz.weldanix.test.dwr.domain.User;
import cz.weldanix.test.dwr.service.exception.ChatServiceException;
import cz.weldanix.test.dwr.util.DwrWebContextUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.directwebremoting.ScriptSession;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.proxy.dwr.Util;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ChatServiceImpl implements ChatService {

    private static Logger logger = Logger.getLogger(ChatServiceImpl.class
            .getName());

    private UserDao userDao;
    private MessageDao messageDao;

    public void setUserDao(UserDao userDao) {
        this.userDao = userDao;
    }

    public void setMessageDao(MessageDao messageDao) {
        this.messageDao = messageDao;
    }

    /**
     * Session key for the logged-in User; login sets it, logout removes it, and the other methods
     * read it.
     */
    public static final String CHAT_USER_SES_ATTR = "CHAT_USER";
    /**
     * Script-session key for the same User; DwrWebContextUtil reads it by the literal name, so
     * both must stay equal or private messages reach no tab.
     */
    public static final String SCRIPT_CHAT_USER_SES_ATTR = "SCRIPT_CHAT_USER";

    public User getCurrentUser() throws ChatServiceException {
        WebContext webCtx = WebContextFactory.get();
        User user = (User) webCtx.getHttpServletRequest().getSession(true)
                .getAttribute(CHAT_USER_SES_ATTR);
        // Each browser tab has its own script session, so each tab must call this after login
        // before it can be matched as sender or recipient of a private message.
        if (user != null) {
            webCtx.getScriptSession().setAttribute(SCRIPT_CHAT_USER_SES_ATTR,
                    user);
        }
        return user;
    }

    @Transactional(readOnly = true)
    public List<User> getOnlineUsers() throws ChatServiceException {
        return userDao.getOnlineUsers();
    }

    @Transactional
    public void addMessage(Message message) throws ChatServiceException {

        WebContext webCtx = WebContextFactory.get();
        User currentUser = (User) webCtx.getHttpServletRequest().getSession(
                true).getAttribute(CHAT_USER_SES_ATTR);
        // getSession(true) gives a new empty session to a client that never logged in, so the
        // lookup is null and the call is refused.
        if (currentUser == null)
            throw new ChatServiceException("User not found in session");
        // Sender and date come from the session and the server clock, replacing whatever the
        // client put in the message.
        message.setSender(currentUser);
        message.setDate(new Date());
        messageDao.insertMessage(message);

        // send message to recipient and sender - in any tab they can have open
        DwrWebContextUtil dwrUtil = new DwrWebContextUtil(WebContextFactory
                .get());
        // With a recipient, only tabs whose script user is the sender or recipient are chosen; for
        // example, a message from user 3 to user 7 reaches only their tabs, and without a
        // recipient every tab on the page gets it.
        Collection<ScriptSession> scriptSessions = dwrUtil
                .getScriptSessionsToNotifyAboutNewMessage(message);
        logger.info(new StringBuilder(
                "Sending info about new message to ").append(scriptSessions.size())
                .append(" users").toString());

        // Util queues a call to the browser function addMessage on each chosen script session,
        // passing the saved message with its new id.
        Util util = new Util(scriptSessions);
        util.addFunctionCall("addMessage", message);

    }

    @Transactional(readOnly = true)
    public List<Message> getMessages() throws ChatServiceException {
        WebContext webCtx = WebContextFactory.get();
        User currentUser = (User) webCtx.getHttpServletRequest().getSession(
                true).getAttribute(CHAT_USER_SES_ATTR);
        if (currentUser == null)
            throw new ChatServiceException("User not found in session");
        return messageDao.getMessages(currentUser.getUserId());
    }

    @Transactional
    public User login(String nick) throws ChatServiceException {
        // create or update user in database
        User user = userDao.getUserByNick(nick);

        if (user == null) {
            user = new User();
            user.setNick(nick);
            user.setOnline(true);
            userDao.insertUser(user);
        } else {
            user.setOnline(true);
            userDao.updateUserOnlineStatus(user);
        }

        // store user in session
        WebContext webCtx = WebContextFactory.get();
        webCtx.getHttpServletRequest().getSession(true).setAttribute(
                CHAT_USER_SES_ATTR, user);

        // notify all connected users on current page that new user logged in
        DwrWebContextUtil dwrUtil = new DwrWebContextUtil(WebContextFactory
                .get());
        Collection<ScriptSession> scriptSessions = dwrUtil
                .getAllCurrentPageScriptSessions();
        Util util = new Util(scriptSessions);
        util.addFunctionCall("addUser", user);
        logger.info(new StringBuilder(
                "Sending info about user login to ").append(scriptSessions.size())
                .append(" users").toString());

        return user;
    }

    @Transactional
    public boolean logout() throws ChatServiceException {
        // update user in database
        boolean loggedOut = false;

        WebContext webCtx = WebContextFactory.get();
        User currentUser = (User) webCtx.getHttpServletRequest().getSession(
                true).getAttribute(CHAT_USER_SES_ATTR);

        // With no user in the session, as on a second logout, nothing is changed or pushed and
        // false is returned.
        if (currentUser != null) {
            currentUser.setOnline(false);
            userDao.updateUserOnlineStatus(currentUser);

            // remove user from session
            webCtx.getHttpServletRequest().getSession().removeAttribute(
                    CHAT_USER_SES_ATTR);

            loggedOut = true;

            // notify all connected users on current page that the user logged
            // out
            DwrWebContextUtil dwrUtil = new DwrWebContextUtil(WebContextFactory
                    .get());
            Collection<ScriptSession> scriptSessions = dwrUtil
                    .getAllCurrentPageScriptSessions();
            Util util = new Util(scriptSessions);
            util.addFunctionCall("removeUser", currentUser);
            logger.info(new StringBuilder(
                    "Sending info about user logout to ").append(
                    scriptSessions.size()).append(" users").toString());
        }

        return loggedOut;
    }

}
