/*
 * Wraps one list page as a Callable that page 1's run of PatentStaticHelper.patentStatic submits
 * to the shared pool; call() repeats that method for its own page, with the same pool,
 * configuration and flags, until it returns true.
 */
package com.mivatix.staticloader.helper;

import com.mivatix.staticloader.staticUtils.FreeMarkerUtils;

import freemarker.template.Configuration;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class PatentListCallable implements Callable<Object> {

    private static final Log log = LogFactory.getLog(PatentListCallable.class);
    private int page;
    private ExecutorService pool;
    private boolean detailStatic;
    private boolean listStatic;
    private boolean forceStatic;
    private FreeMarkerUtils fmu;
    private Configuration config;

    PatentListCallable(int page, Configuration config, FreeMarkerUtils fmu, ExecutorService pool, boolean detailStatic, boolean listStatic, boolean forceStatic) {
        this.page=page;
        this.pool=pool;
        this.fmu=fmu;
        this.forceStatic=forceStatic;
        this.detailStatic=detailStatic;
        this.listStatic=listStatic;
        this.config=config;
    }

    @Override
    public Object call() throws Exception {
        int reStatic = 0;
        // Unbounded immediate retry: attempts 1 to 9 log a warning, attempt 10 logs an error and
        // later attempts log nothing. Because page is never 1 here, a retried call never submits
        // further pages.
        while (!PatentStaticHelper.patentStatic(page, config, fmu, pool, detailStatic, listStatic, forceStatic)) {
            reStatic++;
            if (reStatic<10) {
                log.warn("reStaticPatentList: " + reStatic + " page: " + page);
            } else if (reStatic==10) {
                log.error("reStaticPatentList: " + reStatic + " page: " + page);
            }
        }
        return true;
    }
}
