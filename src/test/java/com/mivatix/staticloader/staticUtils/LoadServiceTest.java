/*
 * Calls LoadService.loadService directly against the shared ServiceStub. The second argument picks
 * the request kind: 0 is a GET, 1 a form POST and 2 a JSON POST. The third holds the params and
 * the fourth a fallback for them. The tests also check the JSON that a non-OK HTTP status turns
 * into.
 */
package com.mivatix.staticloader.staticUtils;

import static org.junit.Assert.assertEquals;

import com.mivatix.staticloader.utils.CommonResource;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.ServiceStub;

public class LoadServiceTest {
    private static HttpServer stub;
    private static final String BASE = CommonResource.RESTFUL_SERVICE_KCWEBSERVICE_URL;
    private final LoadService loadService = new LoadService();

    @BeforeClass
    public static void startStub() throws Exception {
        stub = ServiceStub.start(new URL(BASE).getPort(), "stubs/data.json");
    }

    @AfterClass
    public static void stopStub() {
        stub.stop(0);
    }

    @Test
    public void getReturnsTheBody() throws Exception {
        JSONObject answer = JSONObject.fromObject(loadService.loadService(BASE + "/patent/searchData?pageSize=10&pageNo=2", 0, "", null));
        // rsCount is the total of 12. Page 2 with size 10 holds only records 11 and 12.
        assertEquals(12, answer.getJSONObject("data").getInt("rsCount"));
        assertEquals(2, answer.getJSONObject("data").getJSONArray("rsData").size());
    }

    @Test
    public void postSendsAFormForType1AndAJsonBodyOtherwise() throws Exception {
        // The stub reads entityName from a form or from a JSON body according to Content-Type.
        // Getting the same _id both ways shows that each type sent its own encoding.
        String params = "{\"entityType\":1,\"entityId\":-1,\"entityName\":\"杭州明远科技有限公司\"}";
        JSONObject form = JSONObject.fromObject(loadService.loadService(BASE + "/kg/entity", 1, params, null));
        assertEquals("5a04", form.getJSONArray("data").getJSONObject(0).getString("_id"));
        JSONObject json = JSONObject.fromObject(loadService.loadService(BASE + "/kg/entity", 2, params, null));
        assertEquals("5a04", json.getJSONArray("data").getJSONObject(0).getString("_id"));
    }

    @Test
    public void nonOkStatusGivesCodeMsgAndTheUrlWithParamsAppended() throws Exception {
        // No server context matches /patent/none, so the HTTP status is 404. Its status line
        // becomes msg, and the URL with "/" plus params becomes data.
        JSONObject answer = JSONObject.fromObject(loadService.loadService(BASE + "/patent", 0, "none", null));
        assertEquals(404, answer.getInt("code"));
        assertEquals("404 Not Found", answer.getString("msg"));
        assertEquals(BASE + "/patent/none", answer.getString("data"));
        // With null params, the fourth argument is appended in their place.
        answer = JSONObject.fromObject(loadService.loadService(BASE + "/patent", 0, null, "fallback"));
        assertEquals(BASE + "/patent/fallback", answer.getString("data"));
    }
}
