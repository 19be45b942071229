/*
 * JUnit 3 tests for TestServiceImpl using an EasyMock mock of TestDao. setUp builds a fresh
 * service and mock before each test and wires them together. Each test follows the same order:
 * record the expected DAO call, switch the mock to replay, call the service, check the result,
 * then verify. The three tests show that a bean or null passes through unchanged and that a
 * DaoException comes back wrapped in a ServiceException.
 */
package cz.weldanix.test.easymock.junit.service.impl;

import cz.weldanix.test.easymock.dao.TestDao;
import cz.weldanix.test.easymock.domain.Bean;
import cz.weldanix.test.easymock.exception.DaoException;
import cz.weldanix.test.easymock.exception.ServiceException;
import cz.weldanix.test.easymock.service.impl.TestServiceImpl;

import junit.framework.TestCase;

import org.easymock.EasyMock;

public class TestServiceImplTest
        extends TestCase {

    private TestServiceImpl testServiceImpl;
    private TestDao testDao;

    public void test_getBeanById_ok()
            throws Exception {
        Bean bean = new Bean();
        bean.setId(1);
        // Calling the mock in record state only registers the expectation: one call with ID 1 that
        // returns this bean.
        EasyMock.expect(testDao.getBeanById(1)).andReturn(bean);
        replay();

        bean = testServiceImpl.getBeanById(1);
        assertEquals(1, bean.getId());
        verify();
    }

    public void test_getBeanById_null_returned()
            throws Exception {
        EasyMock.expect(testDao.getBeanById(1)).andReturn(null);
        replay();

        //test method
        Bean bean = testServiceImpl.getBeanById(1);
        assertNull(bean);

        verify();
    }

    public void test_getBeanById_exception_thrown()
            throws Exception {
        // The mock throws this exception when getBeanById(1) is called after replay.
        EasyMock.expect(testDao.getBeanById(1)).andThrow(new DaoException("Some DAO exception"));
        replay();

        //test method
        try {
            testServiceImpl.getBeanById(1);
            // This is reached only if the service returned normally instead of throwing.
            fail();
        } catch (ServiceException e) {
            //OK
            assertTrue(e.getCause() instanceof DaoException);
        }

        verify();
    }

    protected void replay() {
        // Expectations must be recorded before this; afterwards the mock answers calls and rejects
        // unexpected ones.
        EasyMock.replay(new Object[] {
                testDao });
    }

    protected void verify() {
        // Fails the test if any recorded call was not made.
        EasyMock.verify(new Object[] {
                testDao });
    }

    @Override
    protected void setUp()
            throws Exception {
        super.setUp();
        testServiceImpl = new TestServiceImpl();
        
        testDao = EasyMock.createMock(TestDao.class);

        testServiceImpl.setTestDao(testDao);
    }

    @Override
    protected void tearDown()
            throws Exception {
        super.tearDown();
        // Clearing the fields keeps a test instance that is still held after the run from keeping
        // the service and mock.
        testServiceImpl = null;
        testDao = null;
    }
}
