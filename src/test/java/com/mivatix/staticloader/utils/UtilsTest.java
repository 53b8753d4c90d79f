/*
 * Checks the settings CommonResource reads from the test configuration, and UtilsLib's MD5,
 * password salting and reflective bean filling. It also checks the folder path StaticUtil builds
 * for static pages.
 */
package com.mivatix.staticloader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class UtilsTest {

    /**
     * The fields cover the kinds genFormBean fills: int, String, Integer and Date. Fields are
     * private, so they are set through reflection.
     */
    static class Bean {
        private int count;
        private String name;
        private Integer total;
        private Date day;
    }

    static class ListBean {
        private List<String> items;
    }

    @Test
    public void settingsComeFromConfigProperties() {
        assertEquals("target/test-html", CommonResource.HTML_SAVEPATH);
        assertEquals("http://localhost:18090/", CommonResource.RESTFUL_SERVICE_KG_URL);
        assertEquals("/img/", CommonResource.IMG_SRC);
    }

    @Test
    public void md5AndStaticPathsFollowTheDigest() {
        // This is the standard MD5 digest of "abc", shown as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UtilsLib.md5("abc"));
        assertEquals("/929/0d6", StaticUtil.staticGenPath("abc"));
        // genPwd returns the digest first and the salt second; the salt is four digits appended to
        // the password before hashing.
        String[] pwd = UtilsLib.genPwd("secret");
        assertTrue(pwd[1].matches("[0-9]{4}"));
        assertEquals(UtilsLib.md5("secret" + pwd[1]), pwd[0]);
    }

    @Test
    public void genFormBeanFillsSupportedFieldsAndRefusesOthers() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("count", "42");
        params.put("name", "x");
        params.put("total", "7");
        params.put("day", "2018-01-02");
        Bean bean = UtilsLib.genFormBean(Bean.class, params);
        assertEquals(42, bean.count);
        assertEquals("x", bean.name);
        assertEquals(Integer.valueOf(7), bean.total);
        // Dates are read in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2018-01-02"), bean.day);

        // A List field has no conversion, so genFormBean throws with that message instead of
        // skipping the field.
        params.put("items", "a");
        try {
            UtilsLib.genFormBean(ListBean.class, params);
            fail();
        } catch (Exception e) {
            assertEquals("undeal field type!", e.getMessage());
        }
    }
}
