/*
 * Starts the Spring Boot exporter and, once the context is up, registers the AASExporter collector
 * with the Prometheus client. The collector itself gathers samples from every IMetricsService
 * bean. Startup continues even if registration fails, because the error is only logged.
 */
package net.fensalor.prometheus.exporter.aas;

import net.fensalor.prometheus.exporter.aas.exporters.AASExporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * Database and JPA auto-configuration are excluded, so the app starts without any datasource
 * settings.
 */
@SpringBootApplication(exclude = {
        DataSourceAutoConfiguration.class,
        HibernateJpaAutoConfiguration.class})
public class AASExporterApplication extends WebMvcConfigurerAdapter implements CommandLineRunner {

    private static final Logger logger = LoggerFactory.getLogger(AASExporterApplication.class);

    @Autowired
    AASExporter aasExporter;

    public static void main(String[] args) {
        SpringApplication.run(AASExporterApplication.class, args);
    }

    // Spring Boot calls this once after the context is fully built, so the autowired aasExporter
    // is already injected here.
    @Override
    public void run(String... args) {
        try {
            // Collector.register() adds this collector to the Prometheus client's default
            // registry; registering the same instance twice would throw.
            aasExporter.register();
        }catch (Exception e){
            // Any failure is logged and swallowed, so the application keeps running without a
            // registered collector rather than aborting startup.
            logger.error(e.getMessage(),e);
        }
    }

}
