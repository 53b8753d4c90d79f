package com.mivatix.staticloader.staticUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

/**
 * FreeMarker模板工具。
 *
 */
public class FreeMarkerUtils {

	private static final Log log = LogFactory.getLog(FreeMarkerUtils.class);

	/**
	 * Templates are read as UTF-8 from the classpath folder dir.
	 */
	public Configuration initConfig(String dir)
	{
		// This version sets FreeMarker's incompatible-improvements level, so changing it can
		// change rendered output.
		Configuration config = new Configuration(Configuration.VERSION_2_3_34);
		// The leading "/" makes dir relative to the classpath root, not to this class's package.
		config.setClassForTemplateLoading(FreeMarkerUtils.class, "/" + dir);
		config.setDefaultEncoding("UTF-8");
		return config;
	}

	/**
	 * Renders templateName with map into out. A missing or broken template is logged, not thrown.
	 */
	public void processTemplate(Configuration config, String templateName, Map<String, Object> map, Writer out)
	{
		try {
			// Both failures are only logged, so the caller cannot tell a failed render from a good
			// one.
			config.getTemplate(templateName).process(map, out);
		} catch (IOException e) {
			log.error(templateName + " failed: " + e.getMessage(), e);
		} catch (TemplateException e) {
			log.error(templateName + " failed: " + e.getMessage(), e);
		}
	}
}
