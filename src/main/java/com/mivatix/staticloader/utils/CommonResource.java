package com.mivatix.staticloader.utils;

/**
 * 公共资源类  
 *
 */
public class CommonResource 
{
	
	private static CommonUtil commonUtil=new CommonUtil();
	
	/**
	 * Every key is read once from /config.properties on the classpath when this class is first
	 * loaded, and these values never change after that.
	 */
	public static final String HTML_SAVEPATH=commonUtil.getPropertys("/config.properties", "html_savepath");
	
	public static final String RESTFUL_SERVICE_KCWEBSERVICE_URL=commonUtil.getPropertys("/config.properties", "RESTFUL_SERVICE_KCWEBSERVICE_URL");
	
	public static final String RESTFUL_SERVICE_KG_URL=commonUtil.getPropertys("/config.properties", "RESTFUL_SERVICE_KG_URL");
	
	public static final String WEBROOT=commonUtil.getPropertys("/config.properties", "webroot");
	
	public static final String IMG_SRC=commonUtil.getPropertys("/config.properties", "IMG_SRC");
}
