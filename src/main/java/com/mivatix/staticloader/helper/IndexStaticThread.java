/*
 * Runs IndexStaticHelper.indexStatic for the save path given at construction on a separate thread,
 * ignoring its result.
 */
package com.mivatix.staticloader.helper;

class IndexStaticThread extends Thread {

    private String savePath;
    public IndexStaticThread(String savePath) {
        this.savePath=savePath;
    }

    @Override
    public void run() {
        IndexStaticHelper.indexStatic(savePath);
    }
}
