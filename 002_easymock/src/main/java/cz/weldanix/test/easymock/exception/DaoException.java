/*
 * Unchecked exception with a message only, declared by TestDao lookups to signal failure.
 */
package cz.weldanix.test.easymock.exception;

public class DaoException
        extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DaoException(String message) {
        super(message);
    }
}
