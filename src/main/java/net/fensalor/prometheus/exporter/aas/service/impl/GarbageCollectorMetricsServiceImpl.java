/*
 * Publishes collection count and total collection time for two garbage collectors named "PS
 * Scavenge" and "PS MarkSweep". Each metric family has one sample per collector, labelled with gc
 * and host. Counts and times are read through JMX proxies on every call.
 */
package net.fensalor.prometheus.exporter.aas.service.impl;

import io.prometheus.client.Collector;
import io.prometheus.client.GaugeMetricFamily;

import java.lang.management.GarbageCollectorMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fensalor.prometheus.exporter.aas.common.ClientUtils;
import net.fensalor.prometheus.exporter.aas.common.MBeanUtils;
import net.fensalor.prometheus.exporter.aas.service.IMetricsService;

import org.springframework.stereotype.Component;

@Component
public class GarbageCollectorMetricsServiceImpl implements IMetricsService {

    @Override
    public List<Collector.MetricFamilySamples> collect() {
        List<Collector.MetricFamilySamples> mfs = new ArrayList<>();
        // Looked up by fixed collector names. If the JVM runs a collector with different names,
        // the first getter call throws. That ends this method, and AASExporter skips all of this
        // service's samples.
        GarbageCollectorMXBean scavengeMXBean =
                MBeanUtils.getMBean(
                        "java.lang:type=GarbageCollector,name=PS Scavenge",
                        GarbageCollectorMXBean.class);
        GarbageCollectorMXBean markSweepMXBean =
                MBeanUtils.getMBean(
                        "java.lang:type=GarbageCollector,name=PS MarkSweep",
                        GarbageCollectorMXBean.class);
        List<GaugeMetricFamily> garbageCollectorGauges = new ArrayList<>();
        // Label order is gc, then host; the value lists below follow the same order.
        List<String> labelNames = Arrays.asList("gc", "host");
        garbageCollectorGauges.add(
                new GaugeMetricFamily(
                        "jvm_gc_collection_count",
                        "Times collection in a given JVM garbage collector",
                        labelNames));
        garbageCollectorGauges.add(
                new GaugeMetricFamily(
                        "jvm_gc_collection_time_seconds",
                        "Time spent in a given JVM garbage collector in seconds",
                        labelNames));
        // getHost() is cached after its first success, so both lists carry the same host value.
        List<String> scavLabelValues = Arrays.asList("PS Scavenge", ClientUtils.getInstance().getHost());
        List<String> markLabelValues = Arrays.asList("PS MarkSweep", ClientUtils.getInstance().getHost());
        // Position 0 is the count family and position 1 is the time family, matching the add order
        // above.
        garbageCollectorGauges
                .get(0)
                .addMetric(scavLabelValues, scavengeMXBean.getCollectionCount());
        garbageCollectorGauges
                .get(0)
                .addMetric(
                        markLabelValues, markSweepMXBean.getCollectionCount());
        // MILLISECONDS_PER_SECOND is the double 1000.0, so the division keeps fractions. For
        // example, 2500 ms of collection time becomes 2.5 seconds.
        garbageCollectorGauges
                .get(1)
                .addMetric(
                        scavLabelValues, scavengeMXBean.getCollectionTime() / Collector.MILLISECONDS_PER_SECOND);
        garbageCollectorGauges
                .get(1)
                .addMetric(
                        markLabelValues, markSweepMXBean.getCollectionTime() / Collector.MILLISECONDS_PER_SECOND);
        // Returns the count family first, then the time family.
        for (GaugeMetricFamily gauge : garbageCollectorGauges) {
            mfs.add(gauge);
        }
        return mfs;
    }
}
