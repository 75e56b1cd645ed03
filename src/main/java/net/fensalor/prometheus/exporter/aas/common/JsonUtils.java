package net.fensalor.prometheus.exporter.aas.common;

import io.prometheus.client.Collector;
import io.prometheus.client.exporter.common.TextFormat;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class JsonUtils {

    /**
     * Writes the families in the Prometheus text exposition format 0.0.4, the body that metrics
     * serves as text/plain.
     */
    public static String getMetrics(List<Collector.MetricFamilySamples> mfs) {
        StringWriter writer = new StringWriter();
        try {
            TextFormat.write004(writer, Collections.enumeration(mfs));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer.toString();
    }
}
