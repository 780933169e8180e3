package com.alnevan.stub;

import static com.alnevan.stub.DataStore.field;

import org.w3c.dom.Element;

import java.util.List;

/**
 * The agent store lists and the photo sets: an agent's second-hand (esflist with agentid) and
 * rental (zflist) houses, the photo set's pictures and the recommended sets.
 */
final class StoreApi {

    static void register(StubServer server) {
        DataStore data = server.data;

        // esflist 带 agentid 时是经纪人店铺的二手房，否则交给首页的列表
        StubServer.Handler homeList = server.handler("esflist");
        server.on("esflist", p -> p.containsKey("agentid") ? agentHouses(data, "esf", p) : homeList.answer(p));
        StubServer.Handler officeList = server.handler("zflist");
        server.on("zflist", p -> p.containsKey("agentid") ? agentHouses(data, "zf", p) : officeList.answer(p));

        server.on("getGrouppicdetail", p -> {
            List<Element> pics = data.select("store_pics", "item", e -> field(e, "grouppicId").equals(p.get("grouppicId")));
            Xml xml = new Xml("root");
            for (Element set : data.select("store_pics", "GroupGraph", e -> field(e, "grouppicId").equals(p.get("grouppicId")))) {
                xml.record(set);
            }
            return xml.records(pics).toString();
        });

        server.on("getNewsWonderful", p -> new Xml("root").records(Xml.page(
                data.select("store_news", "item", e -> field(e, "city").equals(p.get("city"))), p.get("page"), p.get("pagesize"), 5)).toString());
    }

    /** The agent's houses of one kind in the city, with the total as allcount, paged. */
    private static String agentHouses(DataStore data, String kind, java.util.Map<String, String> p) {
        List<Element> houses = data.select("store_houses", "houseinfo", e -> field(e, "kind").equals(kind)
                && field(e, "agentid").equals(p.get("agentid")) && field(e, "city").equals(p.get("city")));
        return new Xml("houses").field("allcount", houses.size())
                .records(Xml.page(houses, p.get("page"), p.get("pagesize"), 20)).toString();
    }
}
