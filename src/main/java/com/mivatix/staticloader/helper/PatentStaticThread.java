/*
 * Runs a full patent generation of list and detail pages, overwriting existing files.
 */
package com.mivatix.staticloader.helper;

class PatentStaticThread extends Thread  {

    @Override
    public void run() {
        PatentStaticHelper.patentStatic(true,true,true);
    }
}
