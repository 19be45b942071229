/*
 * Runs TestServiceImpl with an inline TestDao lambda instead of a mock: it prints the ids of beans
 * 1 and 2, then asks for -1 and prints the ServiceException caught together with its cause.
 */
import cz.weldanix.test.easymock.domain.Bean;
import cz.weldanix.test.easymock.exception.DaoException;
import cz.weldanix.test.easymock.exception.ServiceException;
import cz.weldanix.test.easymock.service.impl.TestServiceImpl;

/**
 * Example: hands a TestDao to TestServiceImpl, gets two beans and one wrapped DAO error.
 */
public class BeanExample {

    public static void main(String[] args) {
        TestServiceImpl service = new TestServiceImpl();
        // The lambda throws DaoException for any negative id and otherwise returns a new Bean
        // carrying the requested id.
        service.setTestDao(beanId -> {
            if (beanId < 0) {
                throw new DaoException("No bean with ID " + beanId);
            }
            Bean bean = new Bean();
            bean.setId(beanId);
            return bean;
        });
        for (int id : new int[] {1, 2}) {
            System.out.println("Bean with ID " + service.getBeanById(id).getId());
        }
        try {
            // The DAO throws for -1; the catch expects it to reach here as a ServiceException, and
            // prints it with its cause.
            service.getBeanById(-1);
        } catch (ServiceException e) {
            System.out.println(e + "\n  caused by " + e.getCause());
        }
    }
}
