/*
 * Exposes settings read once from /config.properties when the class loads: the HTML save path, two
 * REST service URLs, the web root and the image source.
 */
package com.mivatix.staticloader.utils;

/**
 * 公共资源类  
 *
 */
public class CommonResource 
{
	
	/**
	 * Must stay above the constants, since static initializers run in textual order and would
	 * otherwise call getProperty on null.
	 */
	private static CommonUtil commonUtil=new CommonUtil();
	
	public static final String HTML_SAVEPATH=commonUtil.getProperty("/config.properties", "html_savepath");
	
	public static final String RESTFUL_SERVICE_KCWEBSERVICE_URL=commonUtil.getProperty("/config.properties", "RESTFUL_SERVICE_KCWEBSERVICE_URL");
	
	public static final String RESTFUL_SERVICE_KG_URL=commonUtil.getProperty("/config.properties", "RESTFUL_SERVICE_KG_URL");
	
	public static final String WEBROOT=commonUtil.getProperty("/config.properties", "webroot");
	
	public static final String IMG_SRC=commonUtil.getProperty("/config.properties", "IMG_SRC");
}
