package com.alnevan.stub;

import static com.alnevan.stub.DataStore.field;

import org.w3c.dom.Element;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The new-house list's side messages: special offers, the furnishing ad, keyword suggestions, the
 * brand ad, keyword projects, agents' online status, "notify me" subscriptions and new-project
 * submissions. Also the price and room conditions of the xflist message (see ListsApi).
 */
final class XfListApi {

    static void register(StubServer server) {
        DataStore data = server.data;

        // 特价房：该城市的特价楼盘和更多链接
        server.on("newhouselisttejia", p -> {
            Xml xml = new Xml("root");
            for (Element link : data.select("lists_tejia", "link", e -> field(e, "city").equals(p.get("strCity")))) {
                xml.field("linkurl", field(link, "linkurl"));
            }
            return xml.records(data.select("lists_tejia", "hit", e -> field(e, "city").equals(p.get("strCity")))).toString();
        });

        // 家居广告：该城市的广告
        server.on("newhouselistJiaJuAD", p -> new Xml("root")
                .records(data.select("lists_jiaju", "JiajuAD", e -> field(e, "city").equals(p.get("city")))).toString());

        // 关键词联想：该城市、该业务中含请求关键词的词（新房之外的业务交给已有的处理）
        StubServer.Handler otherKeywords = server.handler("esf_searchKeywords");
        server.on("esf_searchKeywords", p -> otherKeywords != null && !"xf".equals(p.get("bu")) ? otherKeywords.answer(p)
                : new Xml("root").records(data.select("lists_keywords", "data", e -> field(e, "city").equals(p.get("city"))
                        && field(e, "bu").equals(p.get("bu")) && field(e, "keyword").contains(p.getOrDefault("keyword", "")))).toString());

        // 品牌广告：该城市中名称出现在关键词里的品牌
        server.on("GetBrandAd", p -> new Xml("root").records(data.select("lists_brandads", "data", e ->
                field(e, "city").equals(p.get("city")) && p.getOrDefault("name", "").contains(field(e, "name")))).toString());

        // 关键词楼盘：该城市名称含关键词的楼盘，按 page/pagesize 分页（不是关键词查询的交给已有的处理）
        StubServer.Handler otherProjects = server.handler("lplist");
        server.on("lplist", p -> {
            if (otherProjects != null && !p.containsKey("isKeyWord")) {
                return otherProjects.answer(p);
            }
            List<Element> list = data.select("lists_projects", "houseinfo", e ->
                    field(e, "city").equals(p.get("city")) && field(e, "projname").contains(p.getOrDefault("keyword", "")));
            return new Xml("root").field("allcount", list.size())
                    .records(Xml.page(list, p.get("page"), p.get("pagesize"), 20)).toString();
        });

        // 置业顾问在线状态：按请求的用户名顺序，以分号连接，不认识的为 0
        server.on("getAgentStatus_newhouse", p -> {
            StringBuilder online = new StringBuilder();
            for (String name : p.getOrDefault("zygwusername", "").split(";")) {
                List<Element> agents = data.select("lists_agentstatus", "agent", e -> field(e, "username").equals(name));
                online.append(online.length() > 0 ? ";" : "").append(agents.isEmpty() ? "0" : field(agents.get(0), "isOnline"));
            }
            return new Xml("root").field("result", "1").field("isOnline", online).toString();
        });

        // 有新楼盘通知我：没有用户时失败（user 为 None），否则记下订阅条件
        server.on("informLoupanInfo", p -> {
            if (p.getOrDefault("UserId", "").isEmpty()) {
                return new Xml("root").field("user", "None").field("message", "").toString();
            }
            data.add("lists_subscriptions", "subscription", new LinkedHashMap<>(p));
            return new Xml("root").field("user", p.get("UserId")).field("message", "保存成功").toString();
        });

        // 提交新楼盘：名称和地址必填，记下提交的内容
        server.on("xf_newhouseLoupanSubmit", p -> {
            if (p.getOrDefault("projname", "").isEmpty() || p.getOrDefault("address", "").isEmpty()) {
                return new Xml("root").field("code", "101").field("message", "楼盘名称和地址必填").toString();
            }
            data.add("lists_newprojects", "project", new LinkedHashMap<>(p));
            return new Xml("root").field("code", "100").field("message", "提交成功，我们会尽快核实").toString();
        });
    }

    /**
     * xflist 的价格、户型和特色条件：price 为 "低,高"（高可空），pricetype 为总价时比较 totalprice（万），否则比较
     * 单价 price；strPrice 为 9999999999 时只要待定价的楼盘。strRoom 为以逗号分隔的居室数（"2"、"2居"、"两居"），
     * character 为以逗号分隔的特色，楼盘有其中之一即可。
     */
    static boolean conditions(Element e, Map<String, String> p) {
        if (!anyOf(field(e, "character"), p.get("character"))) {
            return false;
        }
        String pending = p.getOrDefault("strPrice", "");
        if (pending.startsWith("9999999999")) {
            return field(e, "price").isEmpty();
        }
        String range = p.getOrDefault("price", "");
        if (!range.isEmpty()) {
            String value = field(e, "总价".equals(p.get("pricetype")) ? "totalprice" : "price");
            String[] bounds = (range + " ").split(",");
            if (value.isEmpty() || Double.parseDouble(value) < Double.parseDouble(bounds[0].trim())
                    || (bounds.length > 1 && !bounds[1].trim().isEmpty() && Double.parseDouble(value) > Double.parseDouble(bounds[1].trim()))) {
                return false;
            }
        }
        String rooms = p.getOrDefault("strRoom", "");
        return rooms.isEmpty() || anyOf(field(e, "rooms"), counts(rooms));
    }

    /** wanted 为空，或 has 与 wanted（都以逗号分隔）有相同的一项 */
    private static boolean anyOf(String has, String wanted) {
        if (wanted == null || wanted.isEmpty()) {
            return true;
        }
        List<String> list = Arrays.asList(has.split(","));
        for (String w : wanted.split(",")) {
            if (list.contains(w)) {
                return true;
            }
        }
        return false;
    }

    private static String counts(String rooms) {
        StringBuilder sb = new StringBuilder();
        for (String room : rooms.split(",")) {
            sb.append(sb.length() > 0 ? "," : "").append(roomCount(room));
        }
        return sb.toString();
    }

    /** "2"、"2居"、"两居"、"二居" 都是 "2" */
    private static String roomCount(String room) {
        String first = room.trim().isEmpty() ? "" : room.trim().substring(0, 1);
        int i = "一两二三四五".indexOf(first);
        return i < 0 ? first : String.valueOf(new int[]{1, 2, 2, 3, 4, 5}[i]);
    }
}
