/*
 * Unchecked exception holding a message and a cause; TestServiceImpl throws it to wrap a
 * DaoException.
 */
package cz.weldanix.test.easymock.exception;

/**
 * Service exception.
 */
public class ServiceException
        extends RuntimeException {

    /**
     * @see RuntimeException#RuntimeException(String, Throwable)
     */
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
