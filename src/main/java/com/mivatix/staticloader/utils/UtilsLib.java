/*
 * Static helpers for formatting and parsing times, loading properties, MD5 hex digests, random
 * strings, and filling a bean from a string map by reflection. genPwd combines genRandomNumStr
 * with md5, and genFormBean relies on getClassFields and isNull.
 */
package com.mivatix.staticloader.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class UtilsLib {
    /**
     * Alphabets sampled by rand, where each character is drawn with a chance equal to its share of
     * the string.
     */
    private static final String allChar = "23wxyzABCDefgh89abjkmnJKMNPQ4567cdvpqrstuEFGHRSTUVWXYZ";
    private static final String letterChar = "abcdefghMNOPklmQRSTijnBCDEpqrstuvwFGHIJoxyzAKLUVWXYZ";
    private static final String numberChar = "0123456789";

    /**
     * 获取项目路径
     * 
     * @return
     */
    public static String getProjRoot() {
	return System.getProperty("user.dir");
    }

    /**
     * 获取当前时间 yyyy-MM-dd HH:mm:ss
     * 
     * @return
     */
    public static String getCurTimeStr() {
	// A new SimpleDateFormat is made per call because instances are not thread-safe.
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	return format.format(new java.util.Date());
    }

    /**
     * 获取当前时间
     * 
     * @return
     */
    public static Timestamp getCurTime() {
	return new Timestamp(new java.util.Date().getTime());
    }

    /**
     * 转换时间为字符串
     * 
     * @param t
     * @return
     */
    public static String formatTime(Timestamp t) {
	// A null timestamp formats as an empty string rather than throwing.
	if (t == null)
	    return "";
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	return sdf.format(t);
    }

    /**
     * 转换字符串为时间
     * 
     * @param time
     * @return
     */
    public static Timestamp str2Time(String time) {
	// Input must match yyyy-[m]m-[d]d hh:mm:ss[.f...]; anything else throws
	// IllegalArgumentException.
	return Timestamp.valueOf(time);
    }

    /**
     * 加载properties文件
     * 
     * @param url
     * @return
     */
    public static Properties loadProperties(URL url) {
	// Any failure to read becomes IllegalArgumentException; the not-found message omits the URL.
	InputStream inputStream = null;
	Properties p = null;
	try {
	    inputStream = url.openStream();
	    p = new Properties();
	    p.load(inputStream);
	}
	// Unable to find the configuration file
	catch (FileNotFoundException e) {
	    throw new IllegalArgumentException("Properties file not found");
	} catch (IOException e) {
	    throw new IllegalArgumentException("Properties file can not be loading:" + url.toString());
	} finally {
	    try {
		if (inputStream != null)
		    inputStream.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	return p;
    }

    /**
     * MD5加密
     * 
     * @param data
     * @return
     */
    public static String md5(final String data) {
	try {
	    MessageDigest m = MessageDigest.getInstance("MD5");
	    m.reset();
	    // getBytes uses the platform default charset, so non-ASCII ids can hash differently across
	    // platforms.
	    m.update(data.getBytes());
	    byte[] byteData = m.digest();
	    StringBuffer hashtext = new StringBuffer();
	    for (byte b : byteData) {
		// Masking with 0xFF keeps negative bytes positive, and one-digit values get a leading
		// zero, so byte 0x0A becomes "0a" and the result is always 32 characters.
		String s = Integer.toHexString(b & 0xFF);
		if (s.length() == 1)
		    hashtext.append('0');
		hashtext.append(s);
	    }
	    return hashtext.toString();
	} catch (NoSuchAlgorithmException e) {
	    e.printStackTrace();
	    return e.getMessage();
	}
    }

    /**
     * 生成密码并MD5加密
     * 
     * @param md5
     * @return
     */
    public static String[] genPwd(String md5) {
	// Returns {md5(input + four digits), the four digits}, so the digits can be kept to recompute
	// the same hash.
	String num = UtilsLib.genRandomNumStr(4);
	return new String[] { UtilsLib.md5(md5 + num), num };
    }

    /**
     * 生成字母和数字随机字符串
     * 
     * @param len
     * @return
     */
    public static String genRandomStr(int len) {
	return rand(allChar, len);
    }

    /**
     * 生成字母随机字符串
     * 
     * @param len
     * @return
     */
    public static String genRandomABCStr(int len) {
	return rand(letterChar, len);
    }

    /**
     * 生成数字随机字符串
     * 
     * @param len
     * @return
     */
    public static String genRandomNumStr(int len) {
	return rand(numberChar, len);
    }

    private static String rand(String chars, int len) {
	StringBuffer sb = new StringBuffer();
	// A len of zero or less skips the loop and returns an empty string.
	Random random = new SecureRandom();
	for (int i = 0; i < len; i++) {
	    sb.append(chars.charAt(random.nextInt(chars.length())));
	}
	return sb.toString();
    }

    /**
     * 根据提交的map模型生成需要的bean
     * 
     * @param beanClass
     * @param parameters
     * @return
     * @throws Exception
     */
    public static <T> T genFormBean(Class<T> beanClass, Map<String, String> parameters) throws Exception {
	// A null map gives null; fields whose names are absent from the map keep the defaults set by
	// the no-argument constructor.
	if (parameters == null) {
	    return null;
	}
	Field[] fields = getClassFields(beanClass);
	AccessibleObject.setAccessible(fields, true);
	T bean = beanClass.newInstance();
	for (Field f : fields) {
	    if (parameters.containsKey(f.getName())) {
		Class<?> proType = f.getType();
		String value = parameters.get(f.getName());
		// isAssignableFrom(String.class) also holds for Object and CharSequence fields, so they
		// receive the raw string.
		if (proType.isAssignableFrom(String.class)) {
		    f.set(bean, value);
		} else if (proType.isAssignableFrom(Integer.class) || proType.isAssignableFrom(int.class)) {
		    // Null or empty values leave the field unset; a malformed number throws
		    // NumberFormatException.
		    if (!isNull(value))
			f.set(bean, Integer.valueOf(value));
		} else if (proType.isAssignableFrom(Byte.class) || proType.isAssignableFrom(byte.class)) {
		    if (!isNull(value))
			f.set(bean, Byte.valueOf(value));
		} else if (proType.isAssignableFrom(Float.class) || proType.isAssignableFrom(float.class)) {
		    if (!isNull(value))
			f.set(bean, Float.valueOf(value));
		} else if (proType.isAssignableFrom(Double.class) || proType.isAssignableFrom(double.class)) {
		    if (!isNull(value))
			f.set(bean, Double.valueOf(value));
		} else if (proType.isAssignableFrom(Long.class) || proType.isAssignableFrom(long.class)) {
		    if (!isNull(value))
			f.set(bean, Long.valueOf(value));
		} else if (proType.isAssignableFrom(Short.class) || proType.isAssignableFrom(short.class)) {
		    if (!isNull(value))
			f.set(bean, Short.valueOf(value));
		} else if (proType.isAssignableFrom(Boolean.class) || proType.isAssignableFrom(boolean.class)) {
		    if (!isNull(value))
			f.set(bean, Boolean.valueOf(value));
		} else if (Timestamp.class.isAssignableFrom(proType)) {
		    if (!isNull(value))
			f.set(bean, Timestamp.valueOf(value));
		} else if (proType.isAssignableFrom(Date.class)) {
		    if (!isNull(value)) {
			SimpleDateFormat fs = new SimpleDateFormat("yyyy-MM-dd");
			f.set(bean, fs.parse(value));
		    }
		} else if (proType.isAssignableFrom(Time.class)) {
		    if (!isNull(value))
			f.set(bean, Time.valueOf(value));
		} else if (proType.isAssignableFrom(byte[].class)) {
		    if (!isNull(value))
			f.set(bean, value.getBytes());
		} else {
		    // Any other field type, such as a List, aborts the whole build with an exception.
		    throw new Exception("undeal field type!");
		}
	    }
	}
	return bean;
    }

    /**
     * 获取一个类及其父类的所有成员变量
     * 
     * @param beanClass
     * @return
     */
    public static Field[] getClassFields(Class<?> beanClass) {
	List<Field> fieldList = new ArrayList<Field>();
	Class<?> clazz = beanClass;
	// Walks up to but not including Object; subclass fields come first, and a shadowed name
	// appears once per class.
	for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
	    for (Field f : clazz.getDeclaredFields()) {
		fieldList.add(f);
	    }
	}
	Field[] fields = new Field[fieldList.size()];
	int i = 0;
	for (Field f : fieldList) {
	    fields[i] = f;
	    i++;
	}
	return fields;
    }

    /**
     * 判断是否是空字符串
     * 
     * @param str
     * @return
     */
    public static boolean isNull(String str) {
	// Whitespace-only strings are not treated as null.
	return (str == null || str.equals(""));
    }
}
