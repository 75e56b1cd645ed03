/*
 * Shared label names and values for metrics that carry only a host label.
 */
package net.fensalor.prometheus.exporter.aas.common;

import java.util.Arrays;
import java.util.List;

public final class Constants {

    public static final List<String> DEFAULT_LABEL_NAMES = Arrays.asList("host");
    /**
     * Evaluated once, when the class is initialized, so the host value is fixed for the life of
     * the process. If the host lookup failed at that moment, the list holds null.
     */
    public static final List<String> DEFAULT_LABEL_VALUES =
            Arrays.asList(ClientUtils.getInstance().getHost());
}
