/*
 * Lets the same application boot when deployed as a WAR in a servlet container.
 */
package net.fensalor.prometheus.exporter.aas;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.support.SpringBootServletInitializer;

public class ServletInitializer extends SpringBootServletInitializer {

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        // Points the container bootstrap at the main application class, so the same configuration
        // and exclusions apply as in a standalone run.
        return builder.sources(AASExporterApplication.class);
    }
}
