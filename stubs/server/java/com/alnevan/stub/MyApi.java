package com.alnevan.stub;

import static com.alnevan.stub.DataStore.field;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The "my" pages' messages: config, more apps, viewing remarks, the task centre, adding a property
 * and the collects.
 */
final class MyApi {

    /** Collect filter titles, in menu order, with the records each one covers. */
    private static final Map<String, Predicate<Element>> COLLECT_TYPES = new LinkedHashMap<>();

    static {
        COLLECT_TYPES.put("新房", e -> is(e, "type", "new"));
        COLLECT_TYPES.put("二手房", e -> is(e, "type", "esf") && is(e, "propertyType", "0"));
        COLLECT_TYPES.put("租房", e -> is(e, "type", "rent") && is(e, "propertyType", "0"));
        COLLECT_TYPES.put("小区", e -> is(e, "type", "esf") && is(e, "propertyType", "3"));
        COLLECT_TYPES.put("商业地产", e -> is(e, "propertyType", "1") || is(e, "propertyType", "2"));
        COLLECT_TYPES.put("海外", e -> is(e, "type", "world"));
        COLLECT_TYPES.put("知识", e -> is(e, "type", "knowledge"));
        COLLECT_TYPES.put("装修", e -> Arrays.asList("designer,foreman,special,pic,cases,diary,company,fitmentcase,designernew,jcshop,jcproduct"
                .split(",")).contains(field(e, "type")));
        COLLECT_TYPES.put("直播", e -> is(e, "type", "live"));
    }

    static void register(StubServer server) {
        DataStore data = server.data;

        // 配置：所选语言的配置项；没有该语言时 result 为 0
        server.on("GetComerea", p -> {
            List<Element> items = data.select("my_config", "item", e -> is(e, "language", p.get("language")));
            Xml xml = new Xml("root").field("result", items.isEmpty() ? "0" : "1");
            return xml.records(items).toString();
        });

        server.on("gerMoreApp", p -> {
            List<Element> apps = data.records("my_apps", "app");
            return new Xml("root").field("allcount", apps.size()).records(apps).toString();
        });

        // 看房备注标签：按房源类型
        server.on("getLookRemarkTags", p -> {
            Xml xml = new Xml("root");
            for (Element e : data.select("my_remark_tags", "tagset", e -> is(e, "type", p.get("type")))) {
                xml.field("tags", field(e, "tags"));
            }
            return xml.toString();
        });

        // 提交看房备注：esf 要 ID，xf 要 lid，zf 要 ID；标签或内容至少一项
        server.on("AddLookRemark", p -> {
            String type = p.getOrDefault("type", "");
            String id = "xf".equals(type) ? p.get("lid") : p.get("ID");
            String tags = "xf".equals(type) ? p.get("label") : p.get("tags");
            String content = "xf".equals(type) ? p.get("remarks") : p.get("content");
            boolean ok = !blank(id) && Arrays.asList("esf", "xf", "zf").contains(type) && (!blank(tags) || !blank(content));
            if (ok) {
                Map<String, String> record = new LinkedHashMap<>();
                record.put("type", type);
                record.put("id", id);
                record.put("tags", tags == null ? "" : tags);
                record.put("content", content == null ? "" : content);
                data.add("my_remarks", "remark", record);
            }
            return new Xml("root").field("result", ok ? "成功" : "失败").toString();
        });

        // 积分任务：该用户的任务（没有时用默认任务），按分类分组
        server.on("getJiFenTaskFuture", p -> {
            String user = p.getOrDefault("userid", "");
            List<Element> tasks = data.select("my_tasks", "task", e -> is(e, "userid", user));
            if (tasks.isEmpty()) {
                tasks = data.select("my_tasks", "task", e -> field(e, "userid").isEmpty());
            }
            Xml xml = new Xml("root").field("Message", "OK");
            Set<String> categories = new LinkedHashSet<>();
            for (Element t : tasks) {
                categories.add(field(t, "CategoryName"));
            }
            StringBuilder groups = new StringBuilder();
            for (String category : categories) {
                Xml group = new Xml("Item").field("CategoryName", category);
                for (Element t : tasks) {
                    if (is(t, "CategoryName", category)) {
                        group.record(t, "Task");
                    }
                }
                groups.append(group);
            }
            return xml.raw(groups.toString()).toString();
        });

        // 楼栋提示：小区的各户
        // 楼栋和单元：按楼栋分组，单元去重，floor 为楼栋总层数
        server.on("GetUnitAndFloor", p -> {
            List<Element> homes = data.select("my_buildings", "building", e -> is(e, "newcode", p.get("newcode")));
            Map<String, Map<String, String>> dongs = new LinkedHashMap<>();
            for (Element e : homes) {
                dongs.computeIfAbsent(field(e, "louhao"), k -> new LinkedHashMap<>()).put(field(e, "danyuan"), field(e, "totalfloor"));
            }
            Xml xml = new Xml("root").field("result", dongs.isEmpty() ? "0" : "1");
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Map<String, String>> dong : dongs.entrySet()) {
                StringBuilder units = new StringBuilder();
                for (Map.Entry<String, String> unit : dong.getValue().entrySet()) {
                    units.append(new Xml("unit").field("name", unit.getKey()).field("floor", unit.getValue()));
                }
                sb.append(new Xml("dong").field("dongname", dong.getKey()).raw(units.toString()));
            }
            return xml.raw(sb.toString()).toString();
        });

        // 添加房产：同一用户已添加过同一户时先问是否继续（isContinue=1 时照加）
        server.on("myHouseAdd", p -> {
            List<String> keys = Arrays.asList("UserID", "NewCode", "BuildingNumber", "UnitNumber", "HouseNumber");
            if (blank(p.get("NewCode")) || blank(p.get("Area")) || blank(p.get("Floor"))) {
                return new Xml("root").field("Result", "false").field("Message", "房产信息不完整").toString();
            }
            boolean exists = !data.select("my_houses", "house", e -> {
                for (String k : keys) {
                    if (!field(e, k).equals(p.getOrDefault(k, ""))) {
                        return false;
                    }
                }
                return true;
            }).isEmpty();
            if (exists && !"1".equals(p.get("isContinue"))) {
                return new Xml("root").field("Result", "true").field("isExisting", "1")
                        .field("Message", "您已添加过该房产，是否继续添加？").toString();
            }
            Map<String, String> record = new LinkedHashMap<>();
            for (String k : Arrays.asList("UserID", "City", "NewCode", "ProjName", "BuildingNumber", "UnitNumber", "HouseNumber",
                    "Floor", "TotalFloor", "Forward", "Area", "Room", "Hall", "HouseStatus")) {
                record.put(k, p.getOrDefault(k, ""));
            }
            data.add("my_houses", "house", record);
            return new Xml("root").field("Result", "true").field("isExisting", "0").field("Message", "添加成功").toString();
        });

        // 收藏类型：该用户收藏中出现的类型
        server.on("GetMySelectType", p -> {
            List<Element> mine = data.select("my_collects", "item", e -> is(e, "userid", p.get("userid")));
            List<String> types = new ArrayList<>();
            for (Map.Entry<String, Predicate<Element>> t : COLLECT_TYPES.entrySet()) {
                if (mine.stream().anyMatch(t.getValue())) {
                    types.add(t.getKey());
                }
            }
            return new Xml("root").field("Code", "100").field("Result", String.join(",", types)).toString();
        });

        // 收藏列表：该用户的收藏，按 type/propertytype 筛选，OrderField 1 按调价时间、否则按收藏时间倒序，分页
        server.on("getAllMySelect", p -> {
            List<String> types = list(p.get("type"));
            List<String> propertyTypes = list(p.get("propertytype"));
            List<Element> items = data.select("my_collects", "item", e -> is(e, "userid", p.get("Userid"))
                    && (types.isEmpty() || types.contains(field(e, "type")))
                    && (propertyTypes.isEmpty() || propertyTypes.contains(field(e, "propertyType"))));
            String order = "1".equals(p.get("OrderField")) ? "pricetime" : "createtime";
            items.sort(Comparator.comparing((Element e) -> field(e, order)).reversed());
            return new Xml("root").raw(new Xml("result").field("message", "成功").toString())
                    .records(Xml.page(items, p.get("Pageindex"), p.get("Pagesize"), 20)).toString();
        });

        // 删除收藏：data 为 {"ShouCang":[{"type":..,"delID":..}]}
        server.on("DelShouCang", p -> {
            JsonArray list = JsonParser.parseString(p.get("data")).getAsJsonObject().getAsJsonArray("ShouCang");
            int removed = 0;
            for (JsonElement item : list) {
                String id = item.getAsJsonObject().get("delID").getAsString();
                removed += data.remove("my_collects", "item", e -> is(e, "userid", p.get("userid")) && is(e, "myselectID", id));
            }
            boolean ok = removed == list.size() && removed > 0;
            return new Xml("root").field("result", ok ? "1" : "0").field("message", ok ? "删除成功" : "收藏不存在").toString();
        });

        // 是否仍收藏：按房源号（或装修 homeid、直播 LiveID、知识 KnowledgeID）查该用户的收藏
        server.on("IsAlreadySelect", p -> {
            Element item = findCollect(data, p);
            return new Xml("root").field("resultcode", item == null ? "0" : "100")
                    .field("myselectid", item == null ? "" : field(item, "myselectID")).toString();
        });
        server.on("JudgeMySelect", p -> {
            Element item = findCollect(data, p);
            return new Xml("root").field("result_code", item == null ? "0" : "100")
                    .field("myselectid", item == null ? "" : field(item, "myselectID")).toString();
        });
        server.on("myhome_ExistsByHomeID", p -> new Xml("root")
                .field("result_code", findCollect(data, p) == null ? "0" : "100").toString());
        server.on("CheckUserLiveFavoriteIsSelect", p -> {
            Element item = findCollect(data, p);
            return new Xml("root").field("result_code", item == null ? "0" : "100")
                    .field("myselectid", item == null ? "" : field(item, "myselectID")).toString();
        });

        // 统计：只记下请求
        server.on("Tongji_agenterAD", p -> new Xml("root").field("result", "1").toString());
    }

    private static Element findCollect(DataStore data, Map<String, String> p) {
        String id = first(p, "Houseid", "HouseID", "Homeid", "LiveID", "KnowledgeID", "Roomid");
        String user = p.getOrDefault("Userid", "");
        List<Element> items = data.select("my_collects", "item", e -> is(e, "userid", user)
                && (id.equals(field(e, "houseid")) || id.equals(field(e, "homeid")) || id.equals(field(e, "roomid"))));
        return items.isEmpty() ? null : items.get(0);
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (!blank(p.get(k))) {
                return p.get(k);
            }
        }
        return "";
    }

    private static List<String> list(String csv) {
        List<String> list = new ArrayList<>();
        if (csv != null) {
            for (String s : csv.split(",")) {
                if (!s.isEmpty()) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    private static boolean is(Element e, String name, String value) {
        return field(e, name).equals(value == null ? "" : value);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
