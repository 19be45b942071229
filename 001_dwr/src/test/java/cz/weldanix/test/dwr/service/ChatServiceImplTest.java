/*
 * Integration tests for the chat service bean taken from the Spring context, run against its real
 * database with DWR's WebContext replaced by EasyMock stubs. Each Page simulates one open browser
 * page with its own HTTP session, script session and list of calls pushed to it. Service calls go
 * through Page.call(), which records the calling page in current; the mocked WebContext reads
 * current to answer request and script-session lookups. setUp empties both tables and installs a
 * fresh context builder, so each test starts from no users and no messages.
 */
package cz.weldanix.test.dwr.service;

import static org.easymock.EasyMock.anyObject;
import static org.easymock.EasyMock.anyString;
import static org.easymock.EasyMock.createNiceMock;
import static org.easymock.EasyMock.expect;
import static org.easymock.EasyMock.expectLastCall;
import static org.easymock.EasyMock.getCurrentArguments;
import static org.easymock.EasyMock.replay;

import cz.weldanix.test.dwr.domain.Message;
import cz.weldanix.test.dwr.domain.User;
import cz.weldanix.test.dwr.service.exception.ChatServiceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import junit.framework.TestCase;

import org.directwebremoting.ScriptBuffer;
import org.directwebremoting.ScriptSession;
import org.directwebremoting.WebContext;
import org.directwebremoting.WebContextFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * ChatServiceImpl from the Spring context, on its database, with DWR's WebContext mocked
 */
public class ChatServiceImplTest extends TestCase {

    /**
     * Static so the Spring context is built once and reused by every test in the run, not rebuilt
     * per test.
     */
    private static ClassPathXmlApplicationContext context;

    private ChatService chatService;
    private JdbcTemplate jdbc;
    /**
     * Every page's script session is added here in its constructor, and the mocked WebContext
     * returns this list for the page, so a broadcast reaches all three pages.
     */
    private List<ScriptSession> scriptSessions = new ArrayList<ScriptSession>();
    /**
     * The page whose call is in progress; it must be set through call() before each service call,
     * or the WebContext stubs answer for the wrong page or hit a null.
     */
    private Page current;
    private Page alice = new Page("alice");
    private Page bob = new Page("bob");
    private Page carol = new Page("carol");

    /**
     * One open chat page: its HTTP session, its script session and the calls pushed to it
     */
    private class Page {

        final String nick;
        /**
         * Backing store for the mocked HttpSession, so the service's session attributes can be
         * read back by assertions.
         */
        final Map<String, Object> attributes = new HashMap<String, Object>();
        /**
         * Backing store for the mocked ScriptSession attributes.
         */
        final Map<String, Object> scriptAttributes = new HashMap<String, Object>();
        final List<String> pushed = new ArrayList<String>();
        final HttpServletRequest request = createNiceMock(HttpServletRequest.class);
        final ScriptSession scriptSession = createNiceMock(ScriptSession.class);

        Page(String nick) {
            this.nick = nick;
            HttpSession session = createNiceMock(HttpSession.class);
            // getAttribute, setAttribute and removeAttribute are stubbed to read, write and delete
            // the attributes map, making the mock behave like a real session.
            expect(session.getAttribute(anyString())).andStubAnswer(
                    () -> attributes.get(getCurrentArguments()[0]));
            session.setAttribute(anyString(), anyObject());
            expectLastCall().andStubAnswer(() -> put(attributes));
            session.removeAttribute(anyString());
            expectLastCall().andStubAnswer(() -> attributes.remove(getCurrentArguments()[0]));
            // Both getSession forms return the same session, whichever one the service uses.
            expect(request.getSession()).andStubReturn(session);
            expect(request.getSession(true)).andStubReturn(session);

            expect(scriptSession.getAttribute(anyString())).andStubAnswer(
                    () -> scriptAttributes.get(getCurrentArguments()[0]));
            scriptSession.setAttribute(anyString(), anyObject());
            expectLastCall().andStubAnswer(() -> put(scriptAttributes));
            // records a pushed call as, for example, addUser(alice): the nick or the text
            scriptSession.addScript(anyObject(ScriptBuffer.class));
            // Takes the first buffer part as the function name and the third as its argument, a
            // User shown by nick or a Message shown by text; any other argument type would fail
            // the cast.
            expectLastCall().andStubAnswer(() -> {
                List<?> parts = ((ScriptBuffer) getCurrentArguments()[0]).getParts();
                Object data = parts.get(2);
                return pushed.add(parts.get(0) + "(" + (data instanceof User
                        ? ((User) data).getNick() : ((Message) data).getText()) + ")");
            });
            // Switches the mocks from recording to replay; before this they would not answer with
            // the stubs above.
            replay(session, request, scriptSession);
            scriptSessions.add(scriptSession);
        }

        /** The service, called from this page */
        ChatService call() {
            // Must run before the service is used, since the WebContext stubs read current at the
            // moment of each call.
            current = this;
            return chatService;
        }
    }

    /**
     * Shared stub answer for setAttribute: puts the call's first argument as key and its second as
     * value into the given map.
     */
    private static Object put(Map<String, Object> attributes) {
        return attributes.put((String) getCurrentArguments()[0], getCurrentArguments()[1]);
    }

    @Override
    protected void setUp() throws Exception {
        // Built only on the first setUp; later tests reuse the same beans and database.
        if (context == null) {
            context = new ClassPathXmlApplicationContext("applicationContext.xml");
        }
        chatService = (ChatService) context.getBean("chatService");
        jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
        // Messages are deleted before users so no message row is left pointing at a removed user
        // id.
        jdbc.update("DELETE FROM messages");
        jdbc.update("DELETE FROM users");

        WebContext webCtx = createNiceMock(WebContext.class);
        expect(webCtx.getCurrentPage()).andStubReturn("/index.html");
        expect(webCtx.getScriptSessionsByPage("/index.html")).andStubReturn(scriptSessions);
        // Answered lazily from current, so one WebContext mock serves whichever page made the
        // call.
        expect(webCtx.getHttpServletRequest()).andStubAnswer(() -> current.request);
        expect(webCtx.getScriptSession()).andStubAnswer(() -> current.scriptSession);
        WebContextFactory.WebContextBuilder builder = createNiceMock(
                WebContextFactory.WebContextBuilder.class);
        expect(builder.get()).andStubReturn(webCtx);
        replay(webCtx, builder);
        // Replaces the global builder each test so the service's WebContextFactory lookups reach
        // these mocks.
        WebContextFactory.setWebContextBuilder(builder);
    }

    /** Logs each page in and asks for the current user, as the chat page does */
    private void loginAll() throws ChatServiceException {
        // The getCurrentUser call stores the user in the page's script session as the chat page
        // would; pushes from these logins are then cleared so each test only sees its own.
        for (Page page : Arrays.asList(alice, bob, carol)) {
            page.call().login(page.nick);
            page.call().getCurrentUser();
        }
        for (Page page : Arrays.asList(alice, bob, carol)) {
            page.pushed.clear();
        }
    }

    private boolean isOnline(User user) {
        // Reads the flag straight from the users table rather than through the service, to check
        // what was persisted.
        return jdbc.queryForObject("SELECT online FROM users WHERE user_id = ?", Boolean.class,
                user.getUserId());
    }

    private void send(Page from, String text, Page to) throws ChatServiceException {
        Message message = new Message();
        message.setText(text);
        // to.call() briefly makes the recipient's page current to look up its user; from.call() on
        // the next line sets current back to the sender before addMessage.
        message.setRecipient(to == null ? null : to.call().getCurrentUser());
        from.call().addMessage(message);
    }

    /**
     * Alice's own page receives addUser too, because the broadcast goes to every script session in
     * the list, the caller's included.
     */
    public void testLogin() throws Exception {
        User user = alice.call().login("alice");

        assertTrue(isOnline(user));
        assertSame(user, alice.attributes.get(ChatServiceImpl.CHAT_USER_SES_ATTR));
        assertEquals(Arrays.asList("addUser(alice)"), carol.pushed);
        assertEquals(Arrays.asList("addUser(alice)"), alice.pushed);

        // a known nick keeps its id and is online again
        jdbc.update("UPDATE users SET online = FALSE");
        // Logging in as alice from bob's page returns the existing row's id rather than creating a
        // new user.
        assertEquals(user.getUserId(), bob.call().login("alice").getUserId());
        assertTrue(isOnline(user));
    }

    public void testGetCurrentUser() throws Exception {
        assertNull(alice.call().getCurrentUser());
        User user = alice.call().login("alice");

        assertSame(user, alice.call().getCurrentUser());
        assertSame(user, alice.scriptAttributes.get(ChatServiceImpl.SCRIPT_CHAT_USER_SES_ATTR));
    }

    /**
     * After bob logs out, two of three remain online and are expected in the order alice, carol.
     */
    public void testGetOnlineUsers() throws Exception {
        loginAll();
        bob.call().logout();

        List<User> users = carol.call().getOnlineUsers();
        assertEquals(2, users.size());
        assertEquals("alice", users.get(0).getNick());
        assertEquals("carol", users.get(1).getNick());
    }

    public void testAddMessageToEveryone() throws Exception {
        loginAll();
        send(alice, "hello all", null);

        // The map keys are upper case column names; a message to everyone stores a null recipient.
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM messages");
        assertEquals(alice.call().getCurrentUser().getUserId(), row.get("SENDER_ID"));
        assertNull(row.get("RECIPIENT_ID"));
        assertNotNull(row.get("SENT"));
        for (Page page : Arrays.asList(alice, bob, carol)) {
            assertEquals(Arrays.asList("addMessage(hello all)"), page.pushed);
        }
    }

    /**
     * A private message is pushed only to the sender's and recipient's pages, so carol gets
     * nothing.
     */
    public void testAddPrivateMessage() throws Exception {
        loginAll();
        send(alice, "hi bob", bob);

        assertEquals(bob.call().getCurrentUser().getUserId(),
                jdbc.queryForInt("SELECT recipient_id FROM messages"));
        assertEquals(Arrays.asList("addMessage(hi bob)"), alice.pushed);
        assertEquals(Arrays.asList("addMessage(hi bob)"), bob.pushed);
        assertEquals(0, carol.pushed.size());
    }

    /**
     * Four messages are sent but bob should see three: both messages to everyone and the one
     * addressed to him, while carol's private message to alice is left out.
     */
    public void testGetMessages() throws Exception {
        loginAll();
        send(alice, "hello all", null);
        send(alice, "hi bob", bob);
        send(carol, "hi alice", alice);
        send(bob, "bye all", null);

        List<Message> messages = bob.call().getMessages();
        assertEquals(3, messages.size());
        assertEquals("hello all", messages.get(0).getText());
        assertNull(messages.get(0).getRecipient());
        assertEquals("alice", messages.get(1).getSender().getNick());
        assertEquals("bob", messages.get(1).getRecipient().getNick());
        assertEquals("bye all", messages.get(2).getText());
    }

    public void testLogout() throws Exception {
        loginAll();
        User user = alice.call().getCurrentUser();

        // logout returns true when a user was in the session; its removeUser push reaches the
        // other pages.
        assertTrue(alice.call().logout());
        assertFalse(isOnline(user));
        assertNull(alice.attributes.get(ChatServiceImpl.CHAT_USER_SES_ATTR));
        assertEquals(Arrays.asList("removeUser(alice)"), bob.pushed);
    }

    /**
     * With no user in the session, getMessages and addMessage fail with the same message text,
     * logout returns false and nothing is pushed.
     */
    public void testWithoutLogin() throws Exception {
        try {
            alice.call().getMessages();
            fail();
        } catch (ChatServiceException e) {
            assertEquals("User not found in session", e.getMessage());
        }
        try {
            send(alice, "hello all", null);
            fail();
        } catch (ChatServiceException e) {
            assertEquals("User not found in session", e.getMessage());
        }
        assertFalse(alice.call().logout());
        assertEquals(0, bob.pushed.size());
    }
}
