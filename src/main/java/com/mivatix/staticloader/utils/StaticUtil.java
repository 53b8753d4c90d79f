/*
 * Maps an id to a two-level directory path taken from six characters of its MD5 hex digest.
 */
package com.mivatix.staticloader.utils;

public class StaticUtil{
	public static  int[] PATH1 = new int[]{0,11,18};
	public static  int[] PATH2 = new int[]{1,10,19};
	
	/**
	 * 将字符串按照一定规则转为路径
	 * 
	 */
	public static String staticGenPath(String id)
	{
		String md5=UtilsLib.md5(id);
		// Picks hex characters at positions 0, 11 and 18, then 1, 10 and 19, giving a path shaped
		// like "/abc/def".
		return	"/"+md5.charAt(PATH1[0])+md5.charAt(PATH1[1])+md5.charAt(PATH1[2])+
				"/"+md5.charAt(PATH2[0])+md5.charAt(PATH2[1])+md5.charAt(PATH2[2]);
	}
}
