/*
 * Wraps the rendering of one patent detail page as a Callable: call() repeats
 * PatentStaticHelper.staticPatentItem for its application number until it returns true, then
 * returns true.
 */
package com.mivatix.staticloader.helper;

import com.mivatix.staticloader.staticUtils.FreeMarkerUtils;

import freemarker.template.Configuration;

import java.util.concurrent.Callable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class PatentDetailCallable implements Callable<Object> {

    private static final Log log = LogFactory.getLog(PatentDetailCallable.class);
    private String numApplication;
    private FreeMarkerUtils fmu;
    private boolean forceStatic;
    private Configuration config;

    PatentDetailCallable(String numApplication, Configuration config, FreeMarkerUtils fmu, boolean forceStatic) {
        this.numApplication=numApplication;
        this.fmu=fmu;
        this.forceStatic=forceStatic;
        this.config=config;
    }

    @Override
    public Object call() throws Exception {
        int reStatic = 0;
        // Retries with no limit and no delay; only the log level changes, with warnings for
        // attempts 1 to 9, a single error at attempt 10 and silent retries after that, so call()
        // returns only once the page has been produced or skipped.
        while (!PatentStaticHelper.staticPatentItem(numApplication,config,fmu,forceStatic)) {
            reStatic++;
            if (reStatic<10) {
                log.warn(numApplication+" reStaticPatentDetail:" + reStatic + " numApplication: " + numApplication);
            } else if (reStatic==10) {
                log.error(numApplication+" reStaticPatentDetail:" + reStatic + " numApplication: " + numApplication);
            }
        }
        return true;
    }
}
