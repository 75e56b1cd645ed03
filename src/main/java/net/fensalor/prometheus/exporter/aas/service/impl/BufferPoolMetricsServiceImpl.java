/*
 * Reports the JVM's NIO buffer pools as three gauges: bytes used, total capacity and buffer count.
 * Each gauge gets one sample for the "direct" pool and one for the "mapped" pool. Values are read
 * through JMX proxies over the platform MBean server and labelled with the pool name and host.
 * Every call rebuilds all gauges, so each sample is a fresh reading.
 */
package net.fensalor.prometheus.exporter.aas.service.impl;

import io.prometheus.client.Collector;
import io.prometheus.client.GaugeMetricFamily;

import java.lang.management.BufferPoolMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fensalor.prometheus.exporter.aas.common.ClientUtils;
import net.fensalor.prometheus.exporter.aas.common.MBeanUtils;
import net.fensalor.prometheus.exporter.aas.service.IMetricsService;

import org.springframework.stereotype.Component;

@Component
public class BufferPoolMetricsServiceImpl implements IMetricsService {

    @Override
    public List<Collector.MetricFamilySamples> collect() {
        List<Collector.MetricFamilySamples> mfs = new ArrayList<>();
        String host = ClientUtils.getInstance().getHost();
        // Two proxies, one per pool name; each getter call below reads the live attribute from the
        // MBean server.
        BufferPoolMXBean directBufferPoolMXBean =
                MBeanUtils.getMBean(
                        "java.nio:type=BufferPool,name=direct", BufferPoolMXBean.class);
        BufferPoolMXBean mappedBufferPoolMXBean =
                MBeanUtils.getMBean(
                        "java.nio:type=BufferPool,name=mapped", BufferPoolMXBean.class);
        // Label order is fixed here as pool, then host. Every value list passed to addMetric must
        // follow the same order and length.
        List<String> labelNames = Arrays.asList("pool", "host");
        // Gauges are accessed by position below: 0 is used bytes, 1 is capacity and 2 is buffer
        // count. Reordering these adds would attach readings to the wrong metric.
        List<GaugeMetricFamily> bufferPoolGauges = new ArrayList<>();
        bufferPoolGauges.add(
                new GaugeMetricFamily(
                        "jvm_buffer_pool_used_bytes",
                        "Used bytes of a given JVM buffer pool",
                        labelNames));
        bufferPoolGauges.add(
                new GaugeMetricFamily(
                        "jvm_buffer_pool_capacity_bytes",
                        "Bytes capacity of a given JVM buffer pool",
                        labelNames));
        bufferPoolGauges.add(
                new GaugeMetricFamily(
                        "jvm_buffer_pool_used_buffers",
                        "Used buffers of a given JVM buffer pool",
                        labelNames));
        List<String> directLabelValues = Arrays.asList("direct", host);
        List<String> mappedLabelValues = Arrays.asList("mapped", host);
        // Each addMetric appends one sample. The three families end up with two samples each, six
        // samples in total.
        bufferPoolGauges.get(0).addMetric(directLabelValues, directBufferPoolMXBean.getMemoryUsed());
        bufferPoolGauges.get(0).addMetric(mappedLabelValues, mappedBufferPoolMXBean.getMemoryUsed());
        bufferPoolGauges.get(1)
                .addMetric(directLabelValues, directBufferPoolMXBean.getTotalCapacity());
        bufferPoolGauges.get(1)
                .addMetric(mappedLabelValues, mappedBufferPoolMXBean.getTotalCapacity());
        bufferPoolGauges.get(2).addMetric(directLabelValues, directBufferPoolMXBean.getCount());
        bufferPoolGauges.get(2).addMetric(mappedLabelValues, mappedBufferPoolMXBean.getCount());
        // Copies the gauges into the result, keeping the order: used bytes, capacity, buffer
        // count.
        for (GaugeMetricFamily gauge : bufferPoolGauges) {
            mfs.add(gauge);
        }
        return mfs;
    }
}
