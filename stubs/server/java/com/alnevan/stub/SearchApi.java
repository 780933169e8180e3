package com.alnevan.stub;

import static com.alnevan.stub.DataStore.field;

import org.w3c.dom.Element;

import java.util.List;

/**
 * The search page's messages: type-ahead suggestions (PingYinPrompt, from the words of
 * search_words.xml) and the categories of a keyword (SearchPrompt, counted over the list data:
 * new houses, second-hand houses, office/shop rentals and sales). The hot words are ListsApi's.
 */
final class SearchApi {

    static void register(StubServer server) {
        DataStore data = server.data;

        // 联想词：city 相同，词含 q 或拼音以 q 开头；最多 num 条
        server.on("PingYinPrompt", p -> {
            String q = p.getOrDefault("q", "");
            List<Element> hits = data.select("search_words", "hit", e -> field(e, "city").equals(p.get("city"))
                    && (field(e, "word").contains(q) || field(e, "pinyin").startsWith(q.toLowerCase())));
            int num = Integer.parseInt(p.getOrDefault("num", "10"));
            return new Xml("root").records(hits.subList(0, Math.min(num, hits.size()))).toString();
        });

        // 关键词的分类：各列表中名称、标题、区县或商圈含 q 的房源数，"名称@类别:数量" 以逗号连接
        server.on("SearchPrompt", p -> {
            String q = p.getOrDefault("q", "");
            String city = p.get("city");
            StringBuilder category = new StringBuilder();
            int total = 0;
            String[][] kinds = {{"lists_xf", "hit", "", "ALL@新房"}, {"esflist", "houseinfo", "住宅", "住宅@出售"},
                    {"esflist", "houseinfo", "别墅", "别墅@出售"}, {"lists_esf", "houseinfo", "写字楼", "写字楼@出售"},
                    {"lists_esf", "houseinfo", "商铺", "商铺@出售"}, {"lists_zf", "houseinfo", "写字楼", "写字楼@出租"},
                    {"lists_zf", "houseinfo", "商铺", "商铺@出租"}};
            for (String[] k : kinds) {
                int n = data.select(k[0], k[1], e -> field(e, "city").equals(city) && field(e, "ads").isEmpty()
                        && (k[2].isEmpty() || field(e, "purpose").equals(k[2])) && mentions(e, q)).size();
                if (n > 0) {
                    category.append(category.length() > 0 ? "," : "").append(k[3]).append(':').append(n);
                    total += n;
                }
            }
            return new Xml("root").field("category", category).field("itemcount", total).toString();
        });
    }

    private static boolean mentions(Element e, String q) {
        return !q.isEmpty() && (field(e, "projname").contains(q) || field(e, "title").contains(q)
                || field(e, "district").equals(q) || field(e, "comarea").equals(q));
    }
}
