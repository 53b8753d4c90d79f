/*
 * Generates static HTML for patents, both list pages and per-patent detail pages, by fetching JSON
 * from a REST service and rendering FreeMarker templates into files under
 * CommonResource.HTML_SAVEPATH. The flag-only patentStatic runs page 1 on the calling thread, and
 * page 1's run submits pages 2 to ALLPAGE to a cached pool as PatentListCallable tasks. Each page
 * fetches 10 records, writes its list file and then renders each record's detail page in turn. The
 * FreeMarker utility and configuration are static and shared by every thread. Each step reports
 * success as a boolean that callers retry on, and the entry method waits for the pool to drain
 * before returning.
 */
package com.mivatix.staticloader.helper;

import com.mivatix.staticloader.staticUtils.FreeMarkerUtils;
import com.mivatix.staticloader.staticUtils.LoadService;
import com.mivatix.staticloader.utils.CommonResource;
import com.mivatix.staticloader.utils.DirectoryFilter;
import com.mivatix.staticloader.utils.StaticUtil;

import freemarker.template.Configuration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.ClientProtocolException;

public class PatentStaticHelper {
    private static final Log log = LogFactory.getLog(PatentStaticHelper.class);
    private static final FreeMarkerUtils fmu = new FreeMarkerUtils();
    /**
     * Used only for the start and finish timestamps logged by the entry method.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Must stay below fmu, because static fields initialise in textual order and this initialiser
     * calls fmu.initConfig.
     */
    private static final Configuration config = fmu.initConfig("ftl");
    /**
     * Total list pages: page 1 plus pages 2 to 5 queued by page 1, so 5 pages of 10 records, at
     * most 50 patents.
     */
    private static final int ALLPAGE = 5;

    /**
     * Starts a full run (details, lists, forced overwrite) on a new thread; main returns at once
     * while that non-daemon thread keeps the JVM running.
     */
    public static void main(String[] args) throws Exception {
        Thread t1=new PatentStaticThread();
        t1.start();
    }

    /**
     * With neither flag set nothing is fetched and only the timing is logged. Otherwise page 1 is
     * processed here, which queues the other pages onto the new pool, and the method returns only
     * after the pool has terminated.
     */
    public static boolean patentStatic(boolean detailStatic, boolean listStatic, boolean forceStatic) {
        Date startTime = new Date();
        log.debug("----程序开始运行----" + FORMAT.format(startTime));
        if (detailStatic || listStatic) {
            ExecutorService pool = Executors.newCachedThreadPool();
            int reStatic = 0;
            // Page 1 is retried with no limit and each failure is logged as an error; pages 2 to 5
            // are queued only by the successful call.
            while (!patentStatic(1, config, fmu, pool, detailStatic, listStatic, forceStatic)) {
                reStatic++;
                log.error("reStaticPatentList:" + reStatic + " page: " + 1);
            }
            // Every submit happens inside the page 1 call above, so all list tasks are already
            // queued; shutdown lets them finish and refuses new ones.
            pool.shutdown();
            // Polls every 5 seconds; an interrupt is printed and the wait goes on.
            while (!pool.isTerminated()) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Date finishTime = new Date();
        log.debug("----程序结束运行----" + FORMAT.format(finishTime));
        log.debug("共计耗时:" + (finishTime.getTime() - startTime.getTime()) + "毫秒");
        return true;
    }

    /**
     * Returns false when an IOException or ClientProtocolException escapes or the list page could
     * not be written, which makes callers retry. A non-200 response code is logged and counted as
     * done, so it is not retried.
     */
    public static boolean patentStatic(int page, Configuration config, FreeMarkerUtils fmu, ExecutorService pool, boolean detailStatic, boolean listStatic, boolean forceStatic) {
        try {
            int pageSize = 10;
            LoadService loadService = new LoadService();
            // Requests one page of 10 records; pageSize and page go into the query as pageSize and
            // pageNo.
            String url = CommonResource.RESTFUL_SERVICE_KCWEBSERVICE_URL+ "/patent/searchData?patentClassId=-1&qf=%5B%5D&pageSize=" + pageSize + "&pageNo=" + page;
            String httpData=loadService.loadService(url,0,"",null);
            // A body that is not JSON, or one without an int code, raises json-lib's unchecked
            // JSONException, which neither catch clause handles, so it reaches the caller instead
            // of producing false.
            JSONObject obj = JSONObject.fromObject(httpData);
            int code=obj.getInt("code");
            if (code==200) {
                JSONObject data = obj.getJSONObject("data");
                JSONArray rsData = data.getJSONArray("rsData");
                // If the list file cannot be written, the details are skipped and false makes the
                // caller rerun the whole page, fetching the data again.
                if(listStatic && !staticPatentList(page, data, config, fmu, forceStatic)) {
                    return false;
                }
                if(detailStatic) {
                    for (int j = 0; j < rsData.size(); j++) {
                        String id = rsData.getJSONObject(j).getString("numApplication");
                        int reStatic = 0;
                        // Each detail is retried inline without limit, so the records of a page
                        // are rendered one after another on this page's thread; the logging
                        // follows PatentDetailCallable.
                        while (!staticPatentItem(id, config, fmu, forceStatic)) {
                            reStatic++;
                            if (reStatic<10) {
                                log.warn("reStaticPatentDetail:" + reStatic + " numApplication: " + id);
                            } else if (reStatic==10) {
                                log.error("reStaticPatentDetail:" + reStatic + " numApplication: " + id);
                            }
                        }
                    }
                }
                // Only page 1 fans out, submitting pages 2, 3, 4 and 5 and returning without
                // waiting for them. Submission comes after the list and detail work and is
                // followed directly by return true, so a retried page 1 never queues the other
                // pages twice.
                if (page == 1) {
                    data.getInt("rsCount");
                    // a fixed number of list pages is generated, independent of rsCount
                    for (int i = 1; i < ALLPAGE; i++) {
                        Callable<?> c = new PatentListCallable(i + 1, config, fmu, pool, detailStatic, listStatic, forceStatic);
                        pool.submit(c);
                    }
                    return true;
                } else {
                    return true;
                }
            } else {
                String msg=obj.getString("msg");
                log.error(msg+" url: "+url+" params: ");
                return true;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only from the two catch clauses; every other path returns inside the try.
        return false;
    }

    /**
     * Writes the page's list HTML unless the file already exists and forceStatic is false. An
     * empty rsData writes nothing and still returns true.
     */
    public static boolean staticPatentList(int page, JSONObject data, Configuration config, FreeMarkerUtils fmu, boolean forceStatic) {
        Writer out = null;
        try {
            String name="patent";
            // Directory is HTML_SAVEPATH/patent plus a subpath StaticUtil derives from the key
            // patent_<page>, for example patent_3 for page 3.
            String savePath = CommonResource.HTML_SAVEPATH+"/"+ name + StaticUtil.staticGenPath(name+"_" + page);
            File filePath = new File(savePath);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            String fileName = name + "_" + page + ".html";
            // Existence test: the directory is listed with a DirectoryFilter built from the file
            // name, and any match counts as already generated.
            String[] fileList = filePath.list(new DirectoryFilter(fileName));
            Map<String, Object> map = new HashMap<String, Object>();
            // Writes when forcing or when nothing matched, but never for an empty rsData, so a
            // page past the last record leaves no file yet still reports success.
            if((forceStatic||fileList.length<=0) && data.getJSONArray("rsData").size() > 0) {
                log.debug("start create:" + fileName);
                // Opening the stream truncates any existing file, which is how forceStatic
                // overwrites; the encoding is fixed to UTF-8.
                out = new OutputStreamWriter(new FileOutputStream(savePath + "/" + fileName), "UTF-8");
                // Adds htmlahref to each record in place, changing the caller's data object. For
                // id X the link is WEBROOT + patent + staticGenPath(X) + /X.html, the same path
                // staticPatentItem writes to under HTML_SAVEPATH/.
                for (int i = 0; i < data.getJSONArray("rsData").size(); i++) {
                    String id = data.getJSONArray("rsData").getJSONObject(i).getString("numApplication");
                    String href = CommonResource.WEBROOT + name + StaticUtil.staticGenPath(id) + "/" + id + ".html";
                    data.getJSONArray("rsData").getJSONObject(i).element("htmlahref", href);
                }
                map.put("pathPrefix", CommonResource.WEBROOT);
                map.put("page", page);
                map.put("patentListMap", data);
                fmu.processTemplate(config, "patentlist.ftl", map,out);
            }else{
                // Skipped pages are reported on stdout with the prefix ex:, not through the log.
                System.out.println("ex:"+fileName);
            }
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(out!=null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only UnsupportedEncodingException or FileNotFoundException, for example when the file
        // cannot be opened, lead here; the finally closes the writer on every path.
        return false;
    }

    /**
     * Renders one patent's detail page, or skips it and returns true when the file exists and
     * forceStatic is false. Otherwise it fetches the detail, may add the first holder's entity
     * record and writes patentdetail.ftl. It returns false when the detail code is not 200 or an
     * I/O exception is caught, which makes callers retry.
     */
    public static boolean staticPatentItem(String id, Configuration config, FreeMarkerUtils fmu, boolean forceStatic) {
        //获取数据
        Writer out = null;
        try {
            LoadService loadService = new LoadService();
            String name="patent";
            // Same path scheme as the list page hrefs, keyed by the application number.
            String savePath = CommonResource.HTML_SAVEPATH+"/"+ name + StaticUtil.staticGenPath(id);
            File filePath = new File(savePath);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            String fileName = id + ".html";
            String[] fileList = filePath.list(new DirectoryFilter(fileName));
            Map<String, Object> map = new HashMap<String, Object>();
            if(forceStatic||fileList.length<=0) {
                map.put("pathPrefix", CommonResource.WEBROOT);
                log.debug("start create:" + fileName);
                String url = CommonResource.RESTFUL_SERVICE_KCWEBSERVICE_URL+ "/patent/getPatentDetail?numApplication=" + id;
                String httpData=loadService.loadService(url,0,"",null);
                JSONObject obj = JSONObject.fromObject(httpData);
                int code=obj.getInt("code");
                if (code==200) {

                    JSONObject data = obj.getJSONObject("data");
                    JSONArray rsData = data.getJSONArray("rsData");
                    JSONObject patent=rsData.getJSONObject(0);
                    // The whole data object, not only the first record, goes to the template as
                    // patentMap; its presence later decides whether a file is written.
                    map.put("patentMap", data);
                    JSONArray holders=patent.getJSONArray("holderList");
                    JSONObject params=new JSONObject();
                    // Second request: the first holder's name is sent as a JSON body to the KG
                    // entity service.
                    url=CommonResource.RESTFUL_SERVICE_KG_URL+"kg/entity";
                    // With no holders there is no lookup and no entityMap, and the page is still
                    // written.
                    if(holders.size()>0) {
                        params.put("entityType", 1);
                        params.put("entityId", -1);
                        params.put("entityName", holders.getString(0));
                        httpData=loadService.loadService(url,1,params.toString(),null);
                        obj = JSONObject.fromObject(httpData);
                        code=obj.getInt("code");
                        if (code==200) {
                            rsData = obj.getJSONArray("data");
                            if(rsData.size()>0) {
                                JSONObject company = rsData.getJSONObject(0);
                                String _id=company.getString("_id");
                                // The first match is kept as entityMap unless its _id starts with
                                // 2; for example 1abc is kept and 2abc is dropped.
                                if(!(_id==null||_id.substring(0,1).equals("2")))
                                    map.put("entityMap",company);
                            }
                        }else{
                            // A failed entity lookup is only logged; the page is still written
                            // without entityMap and the result stays true.
                            String msg=obj.getString("msg");
                            log.error(msg+" create: "+fileName+" url: " + url + " params: " + params.toString() );
                        }
                    }
                }else{
                    String msg=obj.getString("msg");
                    log.error(msg+" create: "+fileName+" url: " + url + " params: ");
                }
                // patentMap is set only when the detail code was 200; otherwise no file is written
                // and false makes the caller retry the same id.
                if(map.containsKey("patentMap")) {
                    out = new OutputStreamWriter(new FileOutputStream(savePath + "/" + fileName),"UTF-8");
                    fmu.processTemplate(config, "patentdetail.ftl", map, out);
                }else{
                    return false;
                }
            }else{
                // Skipped pages are reported on stdout with the prefix ex:, as in the list method.
                System.out.println("ex:"+fileName);
            }
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(out!=null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a caught exception; the finally still closes the writer.
        return false;
    }
}
