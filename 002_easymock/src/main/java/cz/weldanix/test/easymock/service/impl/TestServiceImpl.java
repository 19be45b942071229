/*
 * Delegates bean lookups to an injected TestDao and returns its result unchanged, including null.
 * A DaoException from the lookup is rethrown as a ServiceException with the requested ID in its
 * message and the original as its cause.
 */
package cz.weldanix.test.easymock.service.impl;

import cz.weldanix.test.easymock.dao.TestDao;
import cz.weldanix.test.easymock.domain.Bean;
import cz.weldanix.test.easymock.exception.DaoException;
import cz.weldanix.test.easymock.exception.ServiceException;
import cz.weldanix.test.easymock.service.TestService;

public class TestServiceImpl implements TestService {

    /**
     * This must be set through setTestDao before getBeanById is called.
     */
    private TestDao testDao;

    /**
     * @see TestDao
     */
    public void setTestDao(TestDao testDao) {
        this.testDao = testDao;
    }

    /**
     * @see TestService#getBeanById(int)
     */
    @Override
    public Bean getBeanById(int beanId) throws ServiceException {
        // Only DaoException is wrapped; any other runtime exception from the DAO propagates as is.
        try {
            //Call DAO
            return testDao.getBeanById(beanId);
        } catch (DaoException e) {
            //Wrap exception
            throw new ServiceException("Error occured during getting bean: " + beanId, e);
        }
    }
}
