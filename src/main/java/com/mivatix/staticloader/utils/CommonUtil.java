package com.mivatix.staticloader.utils;

/**
 * 读取配置文件
 *
 */
public class CommonUtil 
{
	/**
	 * Returns the value of key in the properties file found at file on the classpath.
	 */
	public String getProperty(String file, String key)
	{
		// A file without a leading "/" is looked up relative to this class's package.
		return UtilsLib.loadProperties(CommonUtil.class.getResource(file)).getProperty(key);
	}
}
