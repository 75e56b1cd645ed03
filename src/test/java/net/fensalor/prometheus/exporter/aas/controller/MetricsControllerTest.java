/*
 * Boots the whole Spring application on a random port, scrapes its /metrics endpoint over HTTP and
 * checks the text body for expected sample lines. One test registers the EJB service MBeans
 * through the stub before scraping and removes them afterwards; another reads the default
 * Prometheus registry directly instead of going over HTTP.
 */
package net.fensalor.prometheus.exporter.aas.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.prometheus.client.CollectorRegistry;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import net.fensalor.prometheus.exporter.aas.common.ClientUtils;
import net.fensalor.prometheus.exporter.aas.stub.ApplicationServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class MetricsControllerTest {

    /**
     * Every expected sample ends with this host label, so it must match what the exporter
     * attaches.
     */
    private final String host = ClientUtils.getInstance().getHost();

    @Autowired
    TestRestTemplate restTemplate;

    private String scrape() {
        ResponseEntity<String> response = restTemplate.getForEntity("/metrics", String.class);
        assertEquals(HttpStatus.OK, response.getStatusCode());
        // Media type compatibility ignores parameters, so a version or charset on the header does
        // not fail the check.
        assertTrue(MediaType.TEXT_PLAIN.isCompatibleWith(response.getHeaders().getContentType()));
        return response.getBody();
    }

    private void assertSample(String body, String name, String labels, String value) {
        // For example "jvm_gc_collection_count" with "gc=\"PS Scavenge\"," yields
        // jvm_gc_collection_count{gc="PS Scavenge",host="h",} plus a space; with an empty value
        // the match ends there, so any value passes.
        String line = name + "{" + labels + "host=\"" + host + "\",} " + value;
        assertTrue(line + " not in\n" + body, body.contains(line));
    }

    @Test
    public void metricsServesEveryServiceWithoutTheServerMBeans() {
        String body = scrape();
        for (String pool : new String[] {"direct", "mapped"}) {
            for (String name : new String[] {"jvm_buffer_pool_used_bytes",
                    "jvm_buffer_pool_capacity_bytes", "jvm_buffer_pool_used_buffers"}) {
                assertSample(body, name, "pool=\"" + pool + "\",", "");
            }
        }
        for (String name : new String[] {"jvm_classes_loaded_total", "jvm_classes_loaded",
                "jvm_classes_unloaded"}) {
            assertSample(body, name, "", "");
        }
        // These collector names exist only under the parallel collector, so this depends on the
        // JVM's GC choice.
        for (String gc : new String[] {"PS Scavenge", "PS MarkSweep"}) {
            assertSample(body, "jvm_gc_collection_count", "gc=\"" + gc + "\",", "");
            assertSample(body, "jvm_gc_collection_time_seconds", "gc=\"" + gc + "\",", "");
        }
        assertSample(body, "exporter_running_status", "", "1.0");
        assertSample(body, "jmx_connection_status", "", "1.0");
        // No application server runs here, so its EJB service is skipped
        assertFalse(body.contains("ejb_"));
    }

    @Test
    public void metricsServesTheServerEJBSettings() throws Exception {
        // Gauge values print as doubles, hence 2000.0 below.
        ApplicationServerStub.register(2000, 3000, 7000L, 4);
        try {
            String body = scrape();
            assertSample(body, "ejb_entity_cache_size", "", "2000.0");
            assertSample(body, "ejb_session_cache_size", "", "3000.0");
            assertSample(body, "ejb_redelivery_interval", "", "7000.0");
            assertSample(body, "ejb_max_redeliveries", "", "4.0");
        } finally {
            // Unregistering both names lets a later registration succeed and keeps the first
            // test's ejb_ check true.
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            server.unregisterMBean(new ObjectName("fensalor:name=EJB,j2eeType=Service"));
            server.unregisterMBean(new ObjectName("fensalor:name=EJBTimer,j2eeType=Service"));
        }
    }

    @Test
    public void startRegistersTheExporterWithTheDefaultRegistry() {
        // getSampleValue returns null when no such sample exists, which fails this assertion.
        assertEquals(Double.valueOf(1.0), CollectorRegistry.defaultRegistry.getSampleValue(
                "exporter_running_status", new String[] {"host"}, new String[] {host}));
    }
}
