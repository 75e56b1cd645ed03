/*
 * Reports the exporter's own health as two host-labelled gauges. One is fixed at 1 whenever
 * collection runs; the other reflects whether ClientUtils returns an MBean server connection.
 */
package net.fensalor.prometheus.exporter.aas.service.impl;

import io.prometheus.client.Collector;
import io.prometheus.client.GaugeMetricFamily;

import java.util.ArrayList;
import java.util.List;

import net.fensalor.prometheus.exporter.aas.common.ClientUtils;
import net.fensalor.prometheus.exporter.aas.common.Constants;
import net.fensalor.prometheus.exporter.aas.service.IMetricsService;

import org.springframework.stereotype.Component;

@Component
public class ExporterStatusMetricsServiceImpl implements IMetricsService {

    @Override
    public List<Collector.MetricFamilySamples> collect() {
        List<Collector.MetricFamilySamples> mfs = new ArrayList<>();
        List<GaugeMetricFamily> exporterStatusGauges = new ArrayList<>();
        GaugeMetricFamily runningStatusGauge = new GaugeMetricFamily("exporter_running_status",
                "The exporter running status;running:1,closed:0",
                Constants.DEFAULT_LABEL_NAMES);
        // Hard-coded 1: a value is present only while the exporter is running and answering
        // scrapes.
        runningStatusGauge.addMetric(Constants.DEFAULT_LABEL_VALUES, 1);
        exporterStatusGauges.add(runningStatusGauge);
        GaugeMetricFamily jmxConnectionGauge = new GaugeMetricFamily("jmx_connection_status",
                "Jmx connection status;connected:1,refused:0",
                Constants.DEFAULT_LABEL_NAMES);
        // 1 when getConnection returns a server and 0 when it returns null. The check triggers the
        // lazy fetch if no connection has been cached yet.
        jmxConnectionGauge.addMetric(Constants.DEFAULT_LABEL_VALUES,
                ClientUtils.getInstance().getConnection() == null ? 0 : 1);
        exporterStatusGauges.add(jmxConnectionGauge);
        for (GaugeMetricFamily gauge : exporterStatusGauges) {
            mfs.add(gauge);
        }
        return mfs;
    }
}
