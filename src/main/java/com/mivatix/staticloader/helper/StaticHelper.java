/*
 * Command-line entry for index page generation: with arguments index and a save path it calls
 * IndexStaticHelper.indexStatic and exits 0 on success or 1 on failure.
 */
package com.mivatix.staticloader.helper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StaticHelper{
    private static final Log log = LogFactory.getLog(StaticHelper.class);

    public static void main(String[] args) throws Exception {
        // Any other argument list, including index without a path, echoes each argument and exits
        // with -1, apart from the 0 and 1 of a run; arguments after the path are ignored.
        if(args.length>1&&args[0].equals("index")){
                log.debug("index static started...");
                System.out.println("index static started...");
                if(IndexStaticHelper.indexStatic(args[1])){
                        System.exit(0);
                }else{
                        System.exit(1);
                }
        }else{
                for (String str:args){
                        log.debug("param..."+str);
                        System.out.println("param..."+str);
                }
                log.error("index static start failed...");
                System.err.println("index static start failed...");
                System.exit(-1);
        }

    }

}
