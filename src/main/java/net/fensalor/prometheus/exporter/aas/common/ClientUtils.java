/*
 * Holds a lazily built process-wide instance that caches the local MBean server and the host's IP
 * address. The metric services and Constants read both through getInstance(), which lets them
 * label every sample with the same host.
 */
package net.fensalor.prometheus.exporter.aas.common;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.MBeanServerConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ClientUtils {

    private static final Logger logger = LoggerFactory.getLogger(ClientUtils.class);
    private static ClientUtils instance;
    private MBeanServerConnection mbsc;
    private String host;

    private ClientUtils() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ClientUtils getInstance() {
        if (instance == null) {
            instance = new ClientUtils();
        }
        return instance;
    }

    /**
     * Returns the in-process platform MBean server, fetched on the first call and reused
     * afterwards.
     */
    public MBeanServerConnection getConnection() {
        if (null == mbsc) {
            mbsc = ManagementFactory.getPlatformMBeanServer();
        }
        return mbsc;
    }

    /**
     * If the lookup fails, the error is logged and null is returned. host stays null, so the next
     * call tries again.
     */
    public String getHost() {
        if (null == host) {
            try {
                host = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                logger.error("未知异常无法获取本机ip地址", e);
            }
        }
        return host;
    }
}
