/*
 * Registers list-screen handlers that mostly filter a city's records in the shared DataStore and
 * answer XML; the ad slots are written as hand-built JSON instead. For esflist it keeps whatever
 * handler is registered under that name at that moment and delegates to it unless purpose is
 * office or shop. The new-house and office lists share place, which turns a district, a business
 * area or subway stations into a predicate. Station coordinates come from the citydata subway
 * tables, and distances are flat-plane conversions of degrees to kilometres, 2 km by default.
 * Verification codes are random six-digit values stored as vcode records; binding adds a bind
 * record that checkPhoneBind then reads.
 */
package com.alnevan.stub;

import static com.alnevan.stub.DataStore.field;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * The list screens' messages: the new-house list (xflist, and shopNewHouse for office/shop new
 * projects), the office/shop rent and sale lists (zflist, esflist) with the agents' online status,
 * the user's new-house condition, the promoted slots, the search page's hot words and the ad slots
 * (JSON, which their callers parse themselves); the new-house lists' brand ads, related keywords,
 * agents' online status, project lookup by keyword, and the subscription to new projects with its
 * phone check (codes kept in memory).
 */
final class ListsApi {

    static void register(StubServer server) {
        DataStore data = server.data;

        // 新房楼盘：city 相同，keyword 出现在楼盘名中，purpose 相同（条件为空时不筛），位置见 place，学校见 school，价格、户型、
        // 特色和销售状态见 XfListApi.conditions；orderby 为 price 时按单价从低到高，为 saledate 时按开盘时间从新到旧；按 page/pagesize 分页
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

        // 写字楼、商铺出租（lists_zf）和出售（lists_esf：esflist 的 purpose 为写字楼或商铺时；其余交给首页的列表）
        server.on("zflist", p -> offices(data, "lists_zf", p));
        StubServer.Handler homeList = server.handler("esflist");
        server.on("esflist", p -> "写字楼".equals(p.get("purpose")) || "商铺".equals(p.get("purpose"))
                ? offices(data, "lists_esf", p) : homeList.answer(p));
        // 经纪人在线状态：username 为逗号分隔的用户名，result 为 "1;" 加各人的在线状态（1 在线，0 不在线）
        server.on("getAgenterStatus", p -> {
            StringBuilder sb = new StringBuilder("1;");
            for (String name : p.getOrDefault("username", "").split(",")) {
                List<Element> agent = data.select("lists_agents", "agent", e -> field(e, "username").equals(name));
                sb.append(sb.length() > 2 ? "," : "").append(agent.isEmpty() ? "0" : field(agent.get(0), "online"));
            }
            return new Xml("root").field("result", sb).toString();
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

        // 新房品牌广告：该城市里名称（name）出现在搜索词中的广告
        server.on("GetBrandAd", p -> new Xml("root").records(data.select("lists_brandads", "data", e -> field(e, "city")
                .equals(p.get("city")) && p.getOrDefault("name", "").contains(field(e, "name")))).toString());

        // 搜索词联想：该城市、该业务（bu）里含搜索词的词
        server.on("esf_searchKeywords", p -> new Xml("root").records(data.select("lists_keywords", "data",
                e -> field(e, "city").equals(p.get("city")) && field(e, "bu").equals(p.get("bu"))
                        && field(e, "keyword").contains(p.getOrDefault("keyword", "")))).toString());

        // 置业顾问在线状态：按请求的用户名（分号分隔）依次给出 1/0，没有记录的为 0
        server.on("getAgentStatus_newhouse", p -> {
            StringBuilder online = new StringBuilder();
            for (String name : p.getOrDefault("zygwusername", "").split(";")) {
                List<Element> agent = data.select("lists_agents", "agent", e -> field(e, "username").equals(name));
                online.append(online.length() > 0 ? ";" : "").append(agent.isEmpty() ? "0" : field(agent.get(0), "isOnline"));
            }
            return new Xml("root").field("result", "1").field("isOnline", online).toString();
        });

        // 按关键词查楼盘（小区）：该城市名称含关键词的，分页
        server.on("lplist", p -> {
            List<Element> list = data.select("lists_projects", "houseinfo", e -> field(e, "city").equals(p.get("city"))
                    && field(e, "projname").contains(p.getOrDefault("keyword", "")));
            return new Xml("root").field("allcount", list.size())
                    .records(Xml.page(list, p.get("page"), p.get("pagesize"), 20)).toString();
        });

        // 手机号的绑定情况：0 未绑定，1 绑在请求的 userid 上，2 绑在别的账号上
        server.on("checkPhoneBind", p -> {
            List<Element> bound = data.select("lists_phones", "bind", e -> field(e, "phone").equals(p.get("phone")));
            return new Xml("root").field("result", bound.isEmpty() ? "0"
                    : field(bound.get(0), "userid").equals(p.get("userid")) ? "1" : "2").toString();
        });
        // 验证码：随机 6 位，记在内存里，校验和绑定时比对
        server.on("sendVerifyCode", p -> {
            Map<String, String> code = new LinkedHashMap<>();
            code.put("phone", p.get("phone"));
            code.put("vcode", String.valueOf(100000 + new Random().nextInt(900000)));
            data.add("lists_phones", "vcode", code);
            return new Xml("root").field("message", "验证码已发送").toString();
        });
        server.on("checkVerifyCode", p -> verify(data, p, false));
        server.on("bindPhone", p -> verify(data, p, true));

        // 订阅新楼盘：记下订阅的条件；既没有用户也没有手机号时不记，user 为 None
        server.on("informLoupanInfo", p -> {
            String who = p.getOrDefault("UserId", "").isEmpty() ? p.getOrDefault("Phone", "") : p.get("UserId");
            if (!who.isEmpty()) {
                data.add("lists_subscriptions", "subscription", p);
            }
            return new Xml("root").field("user", who.isEmpty() ? "None" : who)
                    .field("message", who.isEmpty() ? "" : "保存成功").toString();
        });
    }

    /** 校验手机号的验证码（result 100 为通过）；bind 时通过后把手机号绑到 userid */
    private static String verify(DataStore data, Map<String, String> p, boolean bind) {
        if (data.select("lists_phones", "vcode", e -> field(e, "phone").equals(p.get("phone"))
                && field(e, "vcode").equals(p.get("vcode"))).isEmpty()) {
            return new Xml("root").field("result", "0").field("message", "验证码错误").toString();
        }
        if (bind) {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("phone", p.get("phone"));
            fields.put("userid", p.get("userid"));
            data.add("lists_phones", "bind", fields);
        }
        return new Xml("root").field("result", "100").toString();
    }

    private static String newHouses(DataStore data, Map<String, String> p, Predicate<Element> kind) {
        String keyword = p.getOrDefault("keyword", "");
        Predicate<Element> place = place(data, p);
        List<Element> houses = data.select("lists_xf", "hit", e -> field(e, "city").equals(p.get("city")) && kind.test(e)
                && field(e, "projname").contains(keyword) && place.test(e) && school(data, e, p)
                && matches(e, "purpose", p.get("purpose")) && XfListApi.conditions(e, p));
        if ("price".equals(p.get("orderby"))) {
            houses.sort(Comparator.comparingDouble(e -> field(e, "price").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(field(e, "price"))));
        } else if ("saledate".equals(p.get("orderby"))) {
            houses.sort(Comparator.comparing((Element e) -> field(e, "saledate")).reversed());
        }
        return new Xml("root").field("allResultNum", houses.size())
                .records(Xml.page(houses, p.get("page"), p.get("pagesize"), 20)).toString();
    }

    /**
     * Office and shop houses of a city: purpose, housetype equal; the place (see place); keyword in
     * the title; character and buildclass one of a comma list; price and area (buildarea) within
     * "min,max" (either end may be empty; area may be bracketed, "[min,max]"); orderby
     * priceasc/pricedesc/areaasc/areadesc; paged.
     */
    private static String offices(DataStore data, String set, Map<String, String> p) {
        Predicate<Element> place = place(data, p);
        List<Element> houses = data.select(set, "houseinfo", e -> field(e, "city").equals(p.get("city"))
                && matches(e, "purpose", p.get("purpose")) && place.test(e)
                && matches(e, "housetype", p.get("housetype"))
                && field(e, "title").contains(p.getOrDefault("keyword", ""))
                && XfListApi.anyOf(field(e, "character"), p.get("character"))
                && XfListApi.anyOf(field(e, "buildclass"), p.get("buildclass"))
                && within(field(e, "price"), p.get("price")) && within(field(e, "buildarea"), p.get("area")));
        String order = p.getOrDefault("orderby", "");
        if (order.startsWith("price") || order.startsWith("area")) {
            String by = order.startsWith("price") ? "price" : "buildarea";
            Comparator<Element> c = Comparator.comparingDouble(e -> Double.parseDouble(field(e, by)));
            houses.sort(order.endsWith("desc") ? c.reversed() : c);
        }
        return new Xml("houses").field("allcount", houses.size())
                .records(Xml.page(houses, p.get("page"), p.get("pagesize"), 20)).toString();
    }

    /**
     * 位置条件，距离为 distance 公里（没有时 2 公里）。district 为“附近”时坐标（coord_x/coord_y）在 x1/y1 的距离内；否则
     * district 相同，comarea 为逗号分隔的商圈之一，有 railway 时坐标在所选站点（railway_station，逗号分隔；没有时为该线路
     * 的各站）的距离内，站点位置取自城市的地铁数据（citydata 的 Subway、Subwaynew）。
     */
    private static Predicate<Element> place(DataStore data, Map<String, String> p) {
        String distance = p.getOrDefault("distance", "");
        double km = distance.isEmpty() ? 2 : Double.parseDouble(distance);
        if ("附近".equals(p.get("district"))) {
            List<double[]> here = Collections.singletonList(new double[]{Double.parseDouble(p.get("x1")), Double.parseDouble(p.get("y1"))});
            return e -> near(e, here, km);
        }
        List<double[]> stations = new ArrayList<>();
        String railway = p.getOrDefault("railway", "");
        String wanted = p.getOrDefault("railway_station", "");
        for (String table : new String[]{"Subway", "Subwaynew"}) {
            for (Element line : data.select("citydata", table, e -> field(e, "city").equals(p.get("city")) && field(e, "subway").equals(railway))) {
                for (String stand : field(line, "stand").split(";")) {
                    String[] s = stand.replace("[", "").replace("]", "").split(",");
                    if (XfListApi.anyOf(s[0], wanted)) {
                        stations.add(new double[]{Double.parseDouble(s[1]), Double.parseDouble(s[2])});
                    }
                }
            }
        }
        return e -> matches(e, "district", p.get("district"))
                && XfListApi.anyOf(field(e, "comarea"), p.get("comarea"))
                && (railway.isEmpty() || near(e, stations, km));
    }

    /** 坐标（coord_x/coord_y）在某一点的 km 公里内（经纬度折算成公里的平面距离）；没有坐标的不算 */
    private static boolean near(Element e, List<double[]> points, double km) {
        if (field(e, "coord_x").isEmpty()) {
            return false;
        }
        double x = Double.parseDouble(field(e, "coord_x"));
        double y = Double.parseDouble(field(e, "coord_y"));
        for (double[] point : points) {
            double dx = (x - point[0]) * 111.32 * Math.cos(Math.toRadians(y));
            double dy = (y - point[1]) * 110.57;
            if (Math.sqrt(dx * dx + dy * dy) <= km) {
                return true;
            }
        }
        return false;
    }

    /**
     * 学校条件（isxuequ 为 1 时）：楼盘的学校（schoolid，逗号分隔）含 schoolid；没有 schoolid 时含 schooltype 类的某所学校
     * （城市学校数据 XFXuequInfo 中 schoolValue 为 schooltype 的 "校名,编号;…"）；两者都没有时有学校即可。
     */
    private static boolean school(DataStore data, Element e, Map<String, String> p) {
        List<String> ids = Arrays.asList(field(e, "schoolid").split(","));
        if (!"1".equals(p.get("isxuequ"))) {
            return true;
        } else if (p.get("schoolid") != null) {
            return ids.contains(p.get("schoolid"));
        } else if (p.get("schooltype") == null) {
            return !field(e, "schoolid").isEmpty();
        }
        for (Element type : data.select("citydata", "XFXuequInfo", t -> field(t, "city").equals(p.get("city"))
                && field(t, "schoolValue").equals(p.get("schooltype")))) {
            for (String school : field(type, "school").split(";")) {
                if (ids.contains(school.substring(school.lastIndexOf(',') + 1))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The value lies within "min,max" (either end may be empty); an empty range holds for all. */
    private static boolean within(String value, String range) {
        if (range == null || range.isEmpty()) {
            return true;
        }
        String[] ends = range.replace("[", "").replace("]", "").split(",", -1);
        double v = Double.parseDouble(value);
        return (ends[0].isEmpty() || v >= Double.parseDouble(ends[0]))
                && (ends.length < 2 || ends[1].isEmpty() || v <= Double.parseDouble(ends[1]));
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
