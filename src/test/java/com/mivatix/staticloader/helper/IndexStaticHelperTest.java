/*
 * Tests IndexStaticHelper against a ServiceStub served from stubs/data.json. The stub is started
 * before each test on the port of the configured service URL and stopped after it. The tests cover
 * the links in the written page, the run through IndexStaticThread, and the false result when the
 * service is down.
 */
package com.mivatix.staticloader.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivatix.staticloader.utils.CommonResource;
import com.mivatix.staticloader.utils.StaticUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.ServiceStub;

public class IndexStaticHelperTest {
    private HttpServer stub;

    @Before
    public void startStub() throws Exception {
        // The port comes from the configured URL, so the requests LoadService builds reach this
        // stub.
        stub = ServiceStub.start(new URL(CommonResource.RESTFUL_SERVICE_KCWEBSERVICE_URL).getPort(), "stubs/data.json");
    }

    @After
    public void stopStub() {
        if (stub != null) {
            stub.stop(0);
        }
    }

    @Test
    public void indexStaticWritesAPageLinkingEachFirstPageRecord() throws Exception {
        // A nanoTime name gives each run a fresh folder that indexStatic must create itself.
        File dir = new File("target/index-" + System.nanoTime());
        assertTrue(IndexStaticHelper.indexStatic(dir.getPath()));
        String html = new String(Files.readAllBytes(new File(dir, "index.html").toPath()), "UTF-8");
        // Records 1 to 10 form page one. Record 11 exists in the data but falls on page two, so
        // the page must not contain it.
        for (int n = 1; n <= 10; n++) {
            String id = PatentStaticHelperTest.id(n);
            assertTrue(html.contains("href=\"/patent" + StaticUtil.staticGenPath(id) + "/" + id + ".html\""));
        }
        assertFalse(html.contains(PatentStaticHelperTest.id(11)));
    }

    @Test
    public void indexStaticThreadWritesTheIndexPage() throws Exception {
        File dir = new File("target/index-" + System.nanoTime());
        Thread thread = new IndexStaticThread(dir.getPath());
        thread.start();
        // join lets the file check run only after the thread has finished writing.
        thread.join();
        assertTrue(new File(dir, "index.html").length() > 0);
    }

    @Test
    public void indexStaticFailsWhenTheServiceIsDown() {
        stub.stop(0);
        // Clearing the field keeps stopStub from stopping the server a second time.
        stub = null;
        assertFalse(IndexStaticHelper.indexStatic("target/index-down"));
    }
}
