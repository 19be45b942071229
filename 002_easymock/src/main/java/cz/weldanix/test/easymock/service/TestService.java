package cz.weldanix.test.easymock.service;

import cz.weldanix.test.easymock.domain.Bean;
import cz.weldanix.test.easymock.exception.ServiceException;

/**
 * Test service.
 */
public interface TestService {

    /**
     * Get bean with given ID.
     *
     * @param beanId ID
     * @return bean
     * @throws ServiceException error
     */
    Bean getBeanById(int beanId) throws ServiceException;
}
