/*
 * Checked exception that carries only a message text and no cause, so callers must catch or
 * declare it.
 */
package cz.weldanix.test.dwr.service.exception;

/**
 * Error of the chat service
 */
public class ChatServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ChatServiceException(String message) {
        super(message);
    }

}
