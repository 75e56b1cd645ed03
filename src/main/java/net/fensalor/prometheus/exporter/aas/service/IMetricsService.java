/*
 * The contract every metric source implements; AASExporter discovers all implementing beans by
 * type.
 */
package net.fensalor.prometheus.exporter.aas.service;

import io.prometheus.client.Collector;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public interface IMetricsService {

    /**
     * May throw any exception. AASExporter catches it per service, so one failure drops that
     * service's whole list without affecting the others.
     */
    List<Collector.MetricFamilySamples> collect() throws Exception;
}
