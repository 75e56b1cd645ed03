/*
 * Serves the GET "metrics" endpoint. It collects samples from AASExporter on each request and
 * returns the string JsonUtils builds from them as a plain-text UTF-8 body.
 */
package net.fensalor.prometheus.exporter.aas.controller;

import net.fensalor.prometheus.exporter.aas.common.JsonUtils;
import net.fensalor.prometheus.exporter.aas.exporters.AASExporter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MetricsController {

    @Autowired
    AASExporter aasExporter;

    @RequestMapping(
            value = "metrics",
            produces = "text/plain; charset=utf-8",
            method = RequestMethod.GET)
    @ResponseBody
    public String metrics() {
        return JsonUtils.getMetrics(aasExporter.collect());
    }
}
