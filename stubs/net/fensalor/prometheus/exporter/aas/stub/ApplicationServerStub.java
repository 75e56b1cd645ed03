package net.fensalor.prometheus.exporter.aas.stub;

import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import net.fensalor.prometheus.exporter.aas.AASExporterApplication;

/**
 * Stand-in for the application server that hosts the exporter; it is not that server. It only
 * registers the server's EJB and EJB timer service MBeans on the platform MBean server, holding
 * the server's default settings unless a run sets them through the system properties
 * ejb.entityCacheSize, ejb.sessionCacheSize, ejb.redeliveryInterval and ejb.maxRedeliveries, and
 * then starts the exporter in the same JVM, as the server hosts it.
 */
public class ApplicationServerStub {

    public interface EJBServiceMBean {
        int getEntityCacheSize();

        int getSessionCacheSize();
    }

    public interface EJBTimerServiceMBean {
        long getRedeliveryInterval();

        int getMaxRedeliveries();
    }

    public static void register(final int entityCacheSize, final int sessionCacheSize,
            final long redeliveryInterval, final int maxRedeliveries) throws JMException {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        server.registerMBean(new StandardMBean(new EJBServiceMBean() {
            public int getEntityCacheSize() {
                return entityCacheSize;
            }

            public int getSessionCacheSize() {
                return sessionCacheSize;
            }
        }, EJBServiceMBean.class), new ObjectName("fensalor:name=EJB,j2eeType=Service"));
        server.registerMBean(new StandardMBean(new EJBTimerServiceMBean() {
            public long getRedeliveryInterval() {
                return redeliveryInterval;
            }

            public int getMaxRedeliveries() {
                return maxRedeliveries;
            }
        }, EJBTimerServiceMBean.class), new ObjectName("fensalor:name=EJBTimer,j2eeType=Service"));
    }

    public static void main(String[] args) throws JMException {
        register(Integer.getInteger("ejb.entityCacheSize", 1000),
                Integer.getInteger("ejb.sessionCacheSize", 1000),
                Long.getLong("ejb.redeliveryInterval", 5000),
                Integer.getInteger("ejb.maxRedeliveries", 1));
        AASExporterApplication.main(args);
    }
}
