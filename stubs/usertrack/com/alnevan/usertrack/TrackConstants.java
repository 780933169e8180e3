package com.alnevan.usertrack;

/**
 * Stand-in for the usertrack analytics SDK (not served by any registry): the intent extras that
 * carry the source page of a page event.
 */
public class TrackConstants {
    public static final String EXTRA_SOURCE_PAGE = "fut_source_page";
    public static final String EXTRA_SOURCE_PARAMS = "fut_source_params";
}
