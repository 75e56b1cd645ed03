/*
 * Reads four EJB configuration attributes from two application-server MBeans and publishes each as
 * a host-labelled gauge. It queries the MBean server directly by attribute name. Any lookup or
 * cast failure propagates out of collect(), so AASExporter then drops all four metrics together.
 */
package net.fensalor.prometheus.exporter.aas.service.impl;

import io.prometheus.client.Collector;
import io.prometheus.client.GaugeMetricFamily;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import net.fensalor.prometheus.exporter.aas.common.ClientUtils;
import net.fensalor.prometheus.exporter.aas.common.Constants;
import net.fensalor.prometheus.exporter.aas.service.IMetricsService;

import org.springframework.stereotype.Component;

@Component
public class EJBServiceMetricsServiceImpl implements IMetricsService {

    @Override
    public List<Collector.MetricFamilySamples> collect() throws Exception {
        List<Collector.MetricFamilySamples> mfs = new ArrayList<>();
        // Reads go straight to the local platform MBean server; there is no typed proxy here.
        MBeanServerConnection mbsc = ClientUtils.getInstance().getConnection();
        // The name is fixed in code. If no MBean is registered under it, getAttribute throws,
        // which ends this method before any gauge is returned.
        ObjectName ejbObjn = new ObjectName("fensalor:name=EJB,j2eeType=Service");
        ObjectName ejbTimerObjn = new ObjectName("fensalor:name=EJBTimer,j2eeType=Service");
        List<GaugeMetricFamily> ejbServiceGauges = new ArrayList<>();
        // The host label names and values come from Constants, so they match those of the other
        // host-only metrics.
        GaugeMetricFamily entityCacheSizeGauge = new GaugeMetricFamily("ejb_entity_cache_size",
                "实体bean缓存大小，默认值为1000", Constants.DEFAULT_LABEL_NAMES);
        // The cast must match the attribute's actual type; a mismatch throws ClassCastException.
        // The Integer is unboxed and widened to the double that addMetric takes.
        entityCacheSizeGauge.addMetric(Constants.DEFAULT_LABEL_VALUES,
                (Integer) mbsc.getAttribute(ejbObjn, "EntityCacheSize"));
        ejbServiceGauges.add(entityCacheSizeGauge);
        GaugeMetricFamily sessionCacheSizeGauge = new GaugeMetricFamily("ejb_session_cache_size",
                "有状态bean缓存大小，默认值为1000", Constants.DEFAULT_LABEL_NAMES);
        sessionCacheSizeGauge.addMetric(Constants.DEFAULT_LABEL_VALUES,
                (Integer) mbsc.getAttribute(ejbObjn, "SessionCacheSize"));
        ejbServiceGauges.add(sessionCacheSizeGauge);
        GaugeMetricFamily redeliveryIntervalGauge = new GaugeMetricFamily("ejb_redelivery_interval",
                "重发间隔，单位毫秒，默认值为5000", Constants.DEFAULT_LABEL_NAMES);
        // RedeliveryInterval is read as Long, unlike the other three attributes, which are read as
        // Integer.
        redeliveryIntervalGauge.addMetric(Constants.DEFAULT_LABEL_VALUES,
                (Long) mbsc.getAttribute(ejbTimerObjn, "RedeliveryInterval"));
        ejbServiceGauges.add(redeliveryIntervalGauge);
        GaugeMetricFamily maxRedeliveriesGauge = new GaugeMetricFamily("ejb_max_redeliveries",
                "最大重发次数，默认值为1", Constants.DEFAULT_LABEL_NAMES);
        maxRedeliveriesGauge.addMetric(Constants.DEFAULT_LABEL_VALUES,
                (Integer) mbsc.getAttribute(ejbTimerObjn, "MaxRedeliveries"));
        ejbServiceGauges.add(maxRedeliveriesGauge);
        // Output order follows the creation order: entity cache, session cache, redelivery
        // interval, max redeliveries.
        for (GaugeMetricFamily gauge : ejbServiceGauges) {
            mfs.add(gauge);
        }
        return mfs;
    }
}
