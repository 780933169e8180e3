package com.alnevan.stub;

import static com.alnevan.stub.DataStore.field;

import org.w3c.dom.Element;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The new-house list's side messages: special offers, the furnishing ad and new-project
 * submissions (the keyword, brand-ad, project, agent-status and subscription messages that it shares
 * with the secondary list are in ListsApi). Also the price, room, feature and sale-status conditions
 * of the xflist message (see ListsApi).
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
     * xflist 的价格、户型、特色和销售状态条件：price 为 "低,高"（任一端可空），pricetype 为总价时比较 totalprice（万），否则比较
     * 单价 price；strPrice 为 9999999999 时只要待定价的楼盘。strRoom 为以逗号分隔的居室数（"2"、"2居"、"两居"），
     * character 为以逗号分隔的特色、saling 为以逗号分隔的销售状态，楼盘有其中之一即可。
     */
    static boolean conditions(Element e, Map<String, String> p) {
        if (!anyOf(field(e, "character"), p.get("character")) || !anyOf(field(e, "saling"), p.get("saling"))) {
            return false;
        }
        String pending = p.getOrDefault("strPrice", "");
        if (pending.startsWith("9999999999")) {
            return field(e, "price").isEmpty();
        }
        String range = p.getOrDefault("price", "");
        if (range.contains(",")) {
            String value = field(e, "总价".equals(p.get("pricetype")) ? "totalprice" : "price");
            String[] bounds = range.split(",", -1);
            if (value.isEmpty() || (!bounds[0].trim().isEmpty() && Double.parseDouble(value) < Double.parseDouble(bounds[0].trim()))
                    || (!bounds[1].trim().isEmpty() && Double.parseDouble(value) > Double.parseDouble(bounds[1].trim()))) {
                return false;
            }
        }
        String rooms = p.getOrDefault("strRoom", "");
        return rooms.isEmpty() || anyOf(field(e, "rooms"), counts(rooms));
    }

    /** wanted 为空，或 has 与 wanted（都以逗号分隔）有相同的一项 */
    static boolean anyOf(String has, String wanted) {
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
