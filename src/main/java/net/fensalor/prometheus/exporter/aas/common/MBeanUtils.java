package net.fensalor.prometheus.exporter.aas.common;

import javax.management.JMX;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.springframework.stereotype.Component;

@Component
public class MBeanUtils {

    /**
     * Builds a typed proxy on the platform MBean server. Each getter call on the proxy reads the
     * attribute at that moment, not when the proxy was made.
     */
    public static <T> T getMBean(String ObjName, Class<T> tClass) {
        ObjectName Obj = null;
        try {
            Obj = new ObjectName(ObjName);
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        }
        T mxbean = JMX.newMBeanProxy(ClientUtils.getInstance().getConnection(), Obj, tClass);
        return mxbean;
    }
}
