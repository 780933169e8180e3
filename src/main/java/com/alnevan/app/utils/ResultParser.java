/*
 * Parses the response once into a root element and reads all three parts from that same tree into
 * one TripleResult. Any exception from ApiClient propagates, so the caller gets either the whole
 * result or none.
 */
package com.alnevan.app.utils;

import com.alnevan.app.net.ApiClient;

import org.w3c.dom.Element;

/**
 * 解析响应原文：beanTag 节点绑定为外层对象，firstTag 的第一个节点为数据对象，listTag 的所有节点为列表。
 */
public class ResultParser {

    public static <R, F, S> TripleResult<R, F, S> parse(String xml, Class<R> beanCls, String beanTag,
                                                        Class<F> firstCls, String firstTag, Class<S> listCls, String listTag) throws Exception {
        Element root = ApiClient.parse(xml);
        TripleResult<R, F, S> result = new TripleResult<R, F, S>();
        result.bean = ApiClient.bind(ApiClient.find(root, beanTag), beanCls);
        result.firstBean = ApiClient.bind(ApiClient.find(root, firstTag), firstCls);
        result.list = ApiClient.items(root, listTag, listCls);
        return result;
    }
}
