/*
 * Mutable holder for a single int id, which is 0 until set.
 */
package cz.weldanix.test.easymock.domain;

/**
 * Bean with an ID.
 */
public class Bean {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
