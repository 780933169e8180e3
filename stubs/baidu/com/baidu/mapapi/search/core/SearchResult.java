package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu route search SDK (not served by any registry): called members only.
 */
public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, ST_EN_TOO_NEAR, NETWORK_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
