/*
 * Publishes class-loading counters from the JVM's ClassLoading MBean as three host-labelled
 * gauges: total classes loaded since JVM start, classes currently loaded, and classes unloaded.
 * All three are read fresh from a JMX proxy on every call.
 */
package net.fensalor.prometheus.exporter.aas.service.impl;

import io.prometheus.client.Collector;
import io.prometheus.client.GaugeMetricFamily;

import java.lang.management.ClassLoadingMXBean;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fensalor.prometheus.exporter.aas.common.ClientUtils;
import net.fensalor.prometheus.exporter.aas.common.MBeanUtils;
import net.fensalor.prometheus.exporter.aas.service.IMetricsService;

import org.springframework.stereotype.Component;

@Component
public class ClassloadingMetricsServiceImpl implements IMetricsService {

    @Override
    public List<Collector.MetricFamilySamples> collect() {
        List<Collector.MetricFamilySamples> mfs = new ArrayList<>();
        // The proxy reads each count from the MBean at the moment its getter is called, so the
        // three values come from three separate reads.
        ClassLoadingMXBean classLoadingMXBean =
                MBeanUtils.getMBean("java.lang:type=ClassLoading", ClassLoadingMXBean.class);
        List<GaugeMetricFamily> classLoadingGauges = new ArrayList<>();
        // A single label, "host", so each value list below must have exactly one element.
        List<String> labelNames = Collections.singletonList("host");
        classLoadingGauges.add(
                new GaugeMetricFamily(
                        "jvm_classes_loaded_total",
                        "The total number of classes that have been loaded since the JVM has started execution",
                        labelNames));
        classLoadingGauges.add(
                new GaugeMetricFamily(
                        "jvm_classes_loaded",
                        "The number of classes that are currently loaded in the JVM",
                        labelNames));
        classLoadingGauges.add(
                new GaugeMetricFamily(
                        "jvm_classes_unloaded",
                        "The number of classes that are currently unloaded in the JVM",
                        labelNames));
        // Shared by all three gauges, since they differ only in metric name and value.
        List<String> labelValues = Collections.singletonList(ClientUtils.getInstance().getHost());
        // Gauges are filled by position, matching the add order above. For example, after 5000
        // classes loaded and 200 unloaded, the samples are 5000 for total, 4800 for loaded and 200
        // for unloaded.
        classLoadingGauges.get(0).addMetric(labelValues, classLoadingMXBean.getTotalLoadedClassCount());
        classLoadingGauges.get(1).addMetric(labelValues, classLoadingMXBean.getLoadedClassCount());
        classLoadingGauges.get(2).addMetric(labelValues, classLoadingMXBean.getUnloadedClassCount());
        // Appends the gauges to the result in the same order they were created.
        for (GaugeMetricFamily gauge : classLoadingGauges) {
            mfs.add(gauge);
        }
        return mfs;
    }
}
