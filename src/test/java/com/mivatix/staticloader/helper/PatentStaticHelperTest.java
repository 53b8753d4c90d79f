/*
 * Runs PatentStaticHelper against a ServiceStub holding twelve patents, shared by all tests in the
 * class. clearSite empties HTML_SAVEPATH before each test, so files from one test don't satisfy
 * another. page locates a written file the way the program places it, and read gives its text. The
 * tests check list pages named patent_N, detail pages named after application numbers, the holder
 * entity line, and that existing files are kept unless a run is forced.
 */
package com.mivatix.staticloader.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivatix.staticloader.staticUtils.FreeMarkerUtils;
import com.mivatix.staticloader.utils.CommonResource;
import com.mivatix.staticloader.utils.DirectoryFilter;
import com.mivatix.staticloader.utils.StaticUtil;
import com.sun.net.httpserver.HttpServer;

import freemarker.template.Configuration;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.ServiceStub;

public class PatentStaticHelperTest {
    private static HttpServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = ServiceStub.start(new URL(CommonResource.RESTFUL_SERVICE_KCWEBSERVICE_URL).getPort(), "stubs/data.json");
    }

    @AfterClass
    public static void stopStub() {
        stub.stop(0);
    }

    @Before
    public void clearSite() throws Exception {
        Path site = new File(CommonResource.HTML_SAVEPATH).toPath();
        if (Files.exists(site)) {
            try (Stream<Path> paths = Files.walk(site)) {
                // Reverse order deletes files before their folders, because File.delete can't
                // remove a folder that still has entries.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /** A page as the program finds it: its folder from staticGenPath, the file through DirectoryFilter. */
    static File page(String name) {
        File dir = new File(CommonResource.HTML_SAVEPATH + "/patent" + StaticUtil.staticGenPath(name));
        String[] found = dir.list(new DirectoryFilter(name + ".html"));
        // Gives null when the folder is missing, since list returns null then, and also when no
        // name matches; otherwise the first match is used.
        return found == null || found.length == 0 ? null : new File(dir, found[0]);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    static String id(int n) {
        // Pads to two digits: id(1) is "CN201810000001" and id(12) is "CN201810000012".
        return String.format("CN2018100000%02d", n);
    }

    @Test
    public void fullRunWritesListPagesWithRecordsAndEveryDetailPage() throws Exception {
        // Read from the tests below, the first flag writes detail pages, the second writes list
        // pages, and the third overwrites files that already exist.
        assertTrue(PatentStaticHelper.patentStatic(true, true, true));

        String first = read(page("patent_1"));
        assertTrue(first.contains("href=\"/patent" + StaticUtil.staticGenPath(id(1)) + "/" + id(1) + ".html\""));
        // Twelve records make two list pages, and record 12 is on the second.
        assertTrue(read(page("patent_2")).contains(id(12)));
        for (int p = 3; p <= 5; p++) {
            assertEquals(null, page("patent_" + p));
        }
        for (int n = 1; n <= 12; n++) {
            assertTrue(read(page(id(n))).contains(id(n)));
        }
        // The line shows the holder entity's name and its _id. 5a04 is the _id LoadServiceTest
        // gets from the entity service for the same name.
        assertTrue(read(page(id(1))).contains("Holder entity: Acme Optics Co., Ltd. (5a01)"));
        assertTrue(read(page(id(5))).contains("Holder entity: 杭州明远科技有限公司 (5a04)"));
        // the first holder's entity has an _id starting with "2"
        assertFalse(read(page(id(4))).contains("Holder entity"));
    }

    @Test
    public void runsWriteOnlyTheirKindAndKeepFilesUnlessForced() throws Exception {
        PatentStaticHelper.patentStatic(true, false, false);
        assertTrue(page(id(3)).exists());
        assertEquals(null, page("patent_1"));

        PatentStaticHelper.patentStatic(false, true, false);
        assertTrue(page("patent_1").exists());

        // Files changed by hand must survive a run with the third flag false.
        Files.write(page("patent_1").toPath(), "kept".getBytes());
        Files.write(page(id(3)).toPath(), "kept".getBytes());
        PatentStaticHelper.patentStatic(true, true, false);
        assertEquals("kept", read(page("patent_1")));
        assertEquals("kept", read(page(id(3))));

        // With the third flag true, the detail page is rendered again over the "kept" text.
        PatentStaticHelper.patentStatic(true, true, true);
        assertTrue(read(page(id(3))).contains("<html>"));
    }

    @Test
    public void staticPatentListLinksEachRecordAndSkipsAnEmptyPage() throws Exception {
        FreeMarkerUtils fmu = new FreeMarkerUtils();
        Configuration config = fmu.initConfig("ftl");
        JSONObject empty = JSONObject.fromObject("{\"rsData\":[]}");
        // An empty rsData still counts as success but writes no page file.
        assertTrue(PatentStaticHelper.staticPatentList(7, empty, config, fmu, true));
        assertEquals(null, page("patent_7"));

        JSONObject one = JSONObject.fromObject("{\"rsData\":[{\"numApplication\":\"X1\",\"title\":\"T & U\"}]}");
        assertTrue(PatentStaticHelper.staticPatentList(7, one, config, fmu, true));
        String html = read(page("patent_7"));
        // The title's "&" appears as "&amp;", so the list template escapes record text for HTML.
        assertTrue(html.contains("<a href=\"/patent" + StaticUtil.staticGenPath("X1") + "/X1.html\">X1</a> T &amp; U"));
    }

    @Test
    public void staticPatentItemOnAnUnknownIdFailsAndWritesNothing() {
        FreeMarkerUtils fmu = new FreeMarkerUtils();
        // For an unknown number the stub answers with code 404 in its JSON body, so the item fails
        // and no file is created.
        assertFalse(PatentStaticHelper.staticPatentItem("CN000", fmu.initConfig("ftl"), fmu, false));
        assertEquals(null, page("CN000"));
    }
}
