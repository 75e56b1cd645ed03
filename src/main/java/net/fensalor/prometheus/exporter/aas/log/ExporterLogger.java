/*
 * Gives each subclass a logger named after its concrete runtime class.
 */
package net.fensalor.prometheus.exporter.aas.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExporterLogger {

    public Logger log = null;

    public ExporterLogger() {
        // getClass() returns the runtime subclass, so a subclass's logs appear under the
        // subclass's name, not ExporterLogger.
        log = LoggerFactory.getLogger(getClass());
    }
}
