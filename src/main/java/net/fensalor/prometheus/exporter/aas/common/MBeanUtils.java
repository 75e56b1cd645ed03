/*
 * Builds typed JMX proxies for MBeans registered on the local platform MBean server.
 */
package net.fensalor.prometheus.exporter.aas.common;

import javax.management.JMX;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.springframework.stereotype.Component;

@Component
public class MBeanUtils {

    /**
     * The proxy does not check that the MBean exists. Attributes are read on each getter call, so
     * a missing MBean only shows up as an exception when a getter is invoked.
     */
    public static <T> T getMBean(String objName, Class<T> tClass) {
        ObjectName objectName = null;
        try {
            objectName = new ObjectName(objName);
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        }
        return JMX.newMBeanProxy(ClientUtils.getInstance().getConnection(), objectName, tClass);
    }
}
