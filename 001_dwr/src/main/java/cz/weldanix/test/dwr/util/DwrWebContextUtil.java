package cz.weldanix.test.dwr.util;

import cz.weldanix.test.dwr.domain.Message;
import cz.weldanix.test.dwr.domain.User;

import java.util.ArrayList;
import java.util.Collection;

import org.directwebremoting.ScriptSession;
import org.directwebremoting.WebContext;

/**
 * Util class to work with DWR web context script sessions
 */
public class DwrWebContextUtil {

    WebContext webCtx;
    String currentPage;

    public DwrWebContextUtil(WebContext webCtx) {
        this.webCtx = webCtx;
        currentPage = webCtx.getCurrentPage();
    }

    /**
     * Returns collection of all current page script sessions
     */
    public Collection<ScriptSession> getAllCurrentPageScriptSessions() {
        return webCtx.getScriptSessionsByPage(currentPage);
    }

    /**
     * Returns collection of current page script sessions of sender or receiver
     * of message, or all current page script sessions if the message has no
     * recipient
     */
    public Collection<ScriptSession> getScriptSessionsToNotifyAboutNewMessage(
            Message message) {
        Collection<ScriptSession> pageScriptSessions = webCtx
                .getScriptSessionsByPage(currentPage);

        Collection<ScriptSession> scriptSessions = new ArrayList<ScriptSession>();
        if (message.getRecipient() != null) {
            for (ScriptSession scriptSession : pageScriptSessions) {
                User user = (User) scriptSession
                        .getAttribute("SCRIPT_CHAT_USER");
                if (user != null
                        && (message.getSender().getUserId() == user.getUserId() || message
                                .getRecipient().getUserId() == user.getUserId()))
                    scriptSessions.add(scriptSession);
            }
        } else {
            return pageScriptSessions;
        }

        return scriptSessions;
    }

}
