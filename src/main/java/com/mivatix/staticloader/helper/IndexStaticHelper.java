/*
 * Writes one static index.html for the first page of patents. indexStatic asks the patent search
 * service for ten records through LoadService and adds an htmlahref link to each record, built
 * from its application number. It then renders the whole data object with the index.ftl FreeMarker
 * template. The FreeMarkerUtils instance and the Configuration that loads templates from the ftl
 * classpath folder are created once, when the class loads, and every call reuses them. main passes
 * the output folder to an IndexStaticThread and starts it.
 */
package com.mivatix.staticloader.helper;

import com.mivatix.staticloader.staticUtils.FreeMarkerUtils;
import com.mivatix.staticloader.staticUtils.LoadService;
import com.mivatix.staticloader.utils.CommonResource;
import com.mivatix.staticloader.utils.StaticUtil;

import freemarker.template.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexStaticHelper {
    private static final Log log = LogFactory.getLog(IndexStaticHelper.class);
    private static final FreeMarkerUtils fmu = new FreeMarkerUtils();
    private static final Configuration config = fmu.initConfig("ftl");

    public static void main(String[] args) throws Exception {
        // The first argument, if given, replaces the configured HTML_SAVEPATH as the output
        // folder.
        Thread t1=new IndexStaticThread(args.length>0 ? args[0] : CommonResource.HTML_SAVEPATH);
        t1.start();
    }

    /**
     * Writes savePath/index.html listing page 1 of the patents, each linked to its detail page.
     * Returns false when the service answers a non-200 code or can't be reached.
     */
    static boolean indexStatic(String savePath) {
        try {
            LoadService loadService = new LoadService();
            // Asks for page 1 with ten records; qf is an empty JSON array, percent-encoded.
            String url = CommonResource.RESTFUL_SERVICE_KCWEBSERVICE_URL+ "/patent/searchData?patentClassId=-1&qf=%5B%5D&pageSize=10&pageNo=1";
            // Type 0 with empty params is the GET form of loadService, as LoadServiceTest uses it.
            JSONObject obj = JSONObject.fromObject(loadService.loadService(url,0,"",null));
            if (obj.getInt("code")!=200) {
                log.error(obj.getString("msg")+" url: "+url);
                return false;
            }
            JSONObject data = obj.getJSONObject("data");
            JSONArray rsData = data.getJSONArray("rsData");
            for (int i = 0; i < rsData.size(); i++) {
                String id = rsData.getJSONObject(i).getString("numApplication");
                // For id "abc", staticGenPath gives "/929/0d6", so the link is WEBROOT +
                // "patent/929/0d6/abc.html".
                String href = CommonResource.WEBROOT + "patent" + StaticUtil.staticGenPath(id) + "/" + id + ".html";
                // element changes the record inside data, so the map built below carries the links
                // and the template reads them as htmlahref.
                rsData.getJSONObject(i).element("htmlahref", href);
            }
            File filePath = new File(savePath);
            if (!filePath.exists()) {
                // The result of mkdirs is not checked; if the folder can't be made, opening the
                // file throws an IOException and the method returns false.
                filePath.mkdirs();
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("patentListMap", data);
            // The file is replaced if it exists. Closing the writer at the end of the block
            // flushes the UTF-8 output. A template error is logged inside processTemplate and
            // still leads to true.
            try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(filePath, "index.html")), "UTF-8")) {
                fmu.processTemplate(config, "index.ftl", map, out);
            }
            return true;
        } catch (IOException e) {
            log.error("index static failed: " + e.getMessage());
        }
        return false;
    }
}
