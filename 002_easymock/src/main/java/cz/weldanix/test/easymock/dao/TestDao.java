package cz.weldanix.test.easymock.dao;

import cz.weldanix.test.easymock.domain.Bean;
import cz.weldanix.test.easymock.exception.DaoException;

/**
 * Test.
 */
public interface TestDao {

    /**
     * Get bean with given ID.
     *
     * @param beanId ID
     * @return bean
     * @throws DaoException error
     */
    Bean getBeanById(int beanId) throws DaoException;
}
