package com.alnevan.usertrack;

/**
 * Stand-in for the usertrack analytics SDK (not served by any registry): the Intent extra keys
 * that carry the referring page names.
 */
public class PageTrackKeys {
    public static final String REFER_PAGE_NAME = "refer_page_name";
    public static final String RE_REFER_PAGE_NAME = "re_refer_page_name";
}
