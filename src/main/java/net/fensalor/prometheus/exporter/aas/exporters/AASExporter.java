/*
 * Prometheus Collector that merges the samples of every IMetricsService bean in the application
 * context. Both the default registry and MetricsController call collect(), and each call queries
 * all services again.
 */
package net.fensalor.prometheus.exporter.aas.exporters;

import io.prometheus.client.Collector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fensalor.prometheus.exporter.aas.service.IMetricsService;
import net.fensalor.prometheus.exporter.aas.service.impl.BufferPoolMetricsServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class AASExporter extends Collector {

    @Autowired
    BufferPoolMetricsServiceImpl bufferPoolMetricsService;
    /**
     * The context is queried on every collect() call rather than caching a fixed list of services.
     */
    @Autowired
    ApplicationContext context;

    @Override
    public List<MetricFamilySamples> collect() {
        List<MetricFamilySamples> mfs = new ArrayList<MetricFamilySamples>();
        // Gather the samples of every registered metrics service; a failing service is skipped
        Map<String, IMetricsService> services = context.getBeansOfType(IMetricsService.class);

        // Services are visited in the order of the map's values. Their samples are appended one
        // after another, so the result is the concatenation of all service lists.
        for (IMetricsService service : services.values()) {
            try {
                mfs.addAll(service.collect());
            } catch (Exception e) {
                // Only the stack trace is printed. Samples already added from earlier services
                // stay in the result, and this service contributes nothing.
                e.printStackTrace();
            }
        }
        return mfs;
    }
}
