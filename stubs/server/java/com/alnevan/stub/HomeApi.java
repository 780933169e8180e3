/*
 * Registers home-screen handlers on the StubServer that answer each message from records in the
 * shared DataStore, mostly filtered by the request's city and written out as XML through Xml. The
 * house list filters and pages the non-ad houses. On page 1, when that page is not empty, it then
 * inserts the city's ad records at each ad's position, capped at the page's current length.
 * containsAll backs its tag filter with plain substring checks, so any empty tag is skipped. The
 * CMS handler answers id 18 with a single record and pages the records of every other id.
 */
package com.alnevan.stub;

import static com.alnevan.stub.DataStore.field;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The home screen's messages.
 */
final class HomeApi {

    static void register(StubServer server) {
        DataStore data = server.data;

        // 二手房列表：city 相同，purpose 在请求的列表中，tags 含请求的每个标签；按 page/pagesize 分页。
        // 该城市的广告行（有 ads 字段）插在第 1 页的 position 处
        server.on("esflist", p -> {
            List<String> purposes = Arrays.asList(p.getOrDefault("purpose", "").split(","));
            List<Element> houses = data.select("esflist", "houseinfo", e ->
                    field(e, "city").equals(p.get("city")) && field(e, "ads").isEmpty()
                            && (p.getOrDefault("purpose", "").isEmpty() || purposes.contains(field(e, "purpose")))
                            && containsAll(field(e, "tags"), p.get("tags")));
            List<Element> page = new ArrayList<>(Xml.page(houses, p.get("page"), p.get("pagesize"), 20));
            if ("1".equals(p.getOrDefault("page", "1")) && !page.isEmpty()) {
                for (Element ad : data.select("esflist", "houseinfo", e ->
                        field(e, "city").equals(p.get("city")) && !field(e, "ads").isEmpty())) {
                    page.add(Math.min(page.size(), Integer.parseInt(field(ad, "position"))), ad);
                }
            }
            return new Xml("houses").field("allcount", houses.size()).records(page).toString();
        });

        // 城市基础数据：配置项，以及区县商圈、地铁、筛选条件和学校
        server.on("getCityConfig", p -> {
            Xml xml = new Xml("root").records(data.select("cityconfig", "CityConfigInfo", e -> field(e, "city").equals(p.get("city"))));
            for (String table : new String[]{"Comarea", "Subway", "Subwaynew", "CityData", "XFXuequInfo"}) {
                xml.records(data.select("citydata", table, e -> field(e, "city").equals(p.get("city"))));
            }
            return xml.toString();
        });

        // 首页 CMS：id 18 是弹窗广告（单个对象），其余 id 是 result 列表
        server.on("cmsIndexInterface", p -> {
            List<Element> items = data.select("cms", "result", e ->
                    field(e, "id").equals(p.get("id")) && field(e, "city").equals(p.get("city")));
            if ("18".equals(p.get("id"))) {
                Xml xml = new Xml("root");
                return (items.isEmpty() ? xml : xml.children(items.get(0))).toString();
            }
            return new Xml("root").records(Xml.page(items, p.get("currentPage"), p.get("pageSize"), 20)).toString();
        });

        server.on("kgh_iconsindex", p -> new Xml("root")
                .records(data.select("icons", "icons", e -> field(e, "city").equals(p.get("city")))).toString());

        // 房产知识：按城市和频道，moreListUrl 取自该城市的 more 记录
        server.on("cmsForAnliAndZhishiList", p -> {
            Xml xml = new Xml("data");
            for (Element more : data.select("knowledge", "more", e -> field(e, "city").equals(p.get("city")))) {
                xml.field("moreListUrl", field(more, "moreListUrl"));
            }
            List<Element> list = data.select("knowledge", "dataList", e ->
                    field(e, "city").equals(p.get("city")) && field(e, "channel").equals(p.get("channel")));
            return xml.records(Xml.page(list, p.get("currentPage"), p.get("pageSize"), 10)).toString();
        });

        server.on("askAnswerCount", p -> {
            Xml xml = new Xml("result");
            for (Element more : data.select("askanswer", "more", e -> field(e, "city").equals(p.get("cityname")))) {
                xml.field("morewapurl", field(more, "morewapurl"));
            }
            List<Element> list = data.select("askanswer", "hit", e -> field(e, "city").equals(p.get("cityname")));
            return xml.records(Xml.page(list, "1", p.get("pageSize"), 5)).toString();
        });

        // 客服经纪人：该城市的第一个经纪人
        server.on("getCustomerAgentInfo", p -> {
            Xml xml = new Xml("ApiResult");
            List<Element> agents = data.select("agents", "data", e -> field(e, "city").equals(p.get("city")));
            if (!agents.isEmpty()) {
                xml.record(agents.get(0));
            }
            return xml.toString();
        });
    }

    /** Whether text holds every comma-separated tag of wanted. */
    static boolean containsAll(String text, String wanted) {
        if (wanted == null) {
            return true;
        }
        for (String tag : wanted.split(",")) {
            if (!tag.isEmpty() && !text.contains(tag)) {
                return false;
            }
        }
        return true;
    }
}
