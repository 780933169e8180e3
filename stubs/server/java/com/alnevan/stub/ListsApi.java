package com.alnevan.stub;

import static com.alnevan.stub.DataStore.field;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The list screens' messages: the new-house list (xflist, and shopNewHouse for office/shop new
 * projects), the office/shop rent list (zflist), the user's new-house condition, the promoted
 * slots, the search page's hot words and the ad slots (JSON, which their callers parse themselves).
 */
final class ListsApi {

    static void register(StubServer server) {
        DataStore data = server.data;

        // 新房楼盘：city 相同，keyword 出现在楼盘名中，district、purpose 相同（条件为空时不筛）；按 page/pagesize 分页
        server.on("xflist", p -> newHouses(data, p, e -> true));
        // 写字楼、商铺新盘：同上，purpose 为写字楼或商铺
        server.on("shopNewHouse", p -> newHouses(data, p, e -> !field(e, "purpose").equals("住宅")));

        // 猜你喜欢：该城市的住宅楼盘，从 start 起 pagesize 个
        server.on("newhouseGuesslike", p -> {
            List<Element> houses = data.select("lists_xf", "hit", e -> field(e, "city").equals(p.get("city"))
                    && field(e, "purpose").equals("住宅"));
            int start = Math.min(houses.size(), Integer.parseInt(p.getOrDefault("start", "0")));
            int size = Integer.parseInt(p.getOrDefault("pagesize", "20"));
            Xml xml = new Xml("root").field("allcount", houses.size());
            for (Element e : houses.subList(start, Math.min(houses.size(), start + size))) {
                xml.raw("<newhouse>" + new Xml("x").children(e).toString().replaceAll("^<x>|</x>$", "") + "</newhouse>");
            }
            return xml.toString();
        });

        // 写字楼、商铺出租：city、purpose 相同，district 相同（为空时不筛）
        server.on("zflist", p -> {
            List<Element> houses = data.select("lists_zf", "houseinfo", e -> field(e, "city").equals(p.get("city"))
                    && matches(e, "purpose", p.get("purpose")) && matches(e, "district", p.get("district")));
            return new Xml("houses").field("allcount", houses.size())
                    .records(Xml.page(houses, p.get("page"), p.get("pagesize"), 20)).toString();
        });

        // 新房列表的用户条件（开盘预告、导购配置）：该城市的第一条
        server.on("userXFSearchCondition", p -> {
            Xml xml = new Xml("root");
            List<Element> list = data.select("lists_conditions", "condition", e -> field(e, "city").equals(p.get("city")));
            return (list.isEmpty() ? xml : xml.children(list.get(0))).toString();
        });

        // 新房电商列表顶部推荐位
        server.on("AppSalepos", p -> new Xml("root").field("resultcode", "100")
                .records(data.select("lists_salepos", "one", e -> field(e, "city").equals(p.get("city")))).toString());

        // 搜索页的最近热搜
        server.on("getHotSearchWord", p -> new Xml("root")
                .records(data.select("lists_hotwords", "item", e -> field(e, "city").equals(p.get("city")))).toString());

        // 广告位（JSON）：新房列表按 location，写字楼商铺列表按 type（xzllb/splb）
        server.on("getAdList", p -> ads(data, p.get("city"), p.get("location")));
        server.on("esf_getAdinfoList", p -> ads(data, p.get("city"), p.get("type")));
    }

    private static String newHouses(DataStore data, Map<String, String> p, Predicate<Element> kind) {
        String keyword = p.getOrDefault("keyword", "");
        List<Element> houses = data.select("lists_xf", "hit", e -> field(e, "city").equals(p.get("city")) && kind.test(e)
                && field(e, "projname").contains(keyword) && matches(e, "district", p.get("district"))
                && matches(e, "purpose", p.get("purpose")) && XfListApi.conditions(e, p));
        return new Xml("root").field("allResultNum", houses.size())
                .records(Xml.page(houses, p.get("page"), p.get("pagesize"), 20)).toString();
    }

    /** The condition holds when wanted is empty or equals the record's field. */
    private static boolean matches(Element e, String name, String wanted) {
        return wanted == null || wanted.isEmpty() || field(e, name).equals(wanted);
    }

    /** {"count":"n","PlaceInfo":[{...},...]} */
    private static String ads(DataStore data, String city, String location) {
        List<Element> ads = data.select("lists_ads", "PlaceInfo",
                e -> field(e, "city").equals(city) && field(e, "location").equals(location));
        StringBuilder sb = new StringBuilder("{\"count\":\"").append(ads.size()).append("\",\"PlaceInfo\":[");
        for (int i = 0; i < ads.size(); i++) {
            sb.append(i > 0 ? "," : "").append('{');
            boolean first = true;
            for (Node n = ads.get(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    sb.append(first ? "" : ",").append('"').append(((Element) n).getTagName()).append("\":\"")
                            .append(n.getTextContent().trim().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                    first = false;
                }
            }
            sb.append('}');
        }
        return sb.append("]}").toString();
    }
}
