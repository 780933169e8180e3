package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu route search SDK (not served by any registry): called members only.
 * Only driving routes are searched by this stand-in.
 */
public class MassTransitRouteResult extends SearchResult {
}
