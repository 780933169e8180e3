/*
 * Registers transfer-service and my-page handlers that read the shared DataStore and answer XML,
 * or JSON built with Gson for the my-page config and the assistant. Deposits, upload ways, checks,
 * uploads, assistant changes and statistics are appended to the kgh_posted set, and the order
 * detail reads deposit entries back to set isBuyerConfirmDeposit, so earlier submissions change
 * later answers. Materials are kept one per order and role: a new submission first removes the
 * earlier one. The identity and wallet handlers decrypt param with AES/CBC, using CryptoUtils.KEY
 * as both key and IV, and look the user up by PassportID. The order detail drops the buyer and
 * owner IDs, adds the caller's role (2 buyer, 1 owner) and nests each step's role-filtered actions
 * and its images.
 */
package com.alnevan.stub;

import static com.alnevan.stub.DataStore.field;

import com.alnevan.app.utils.CryptoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The transfer service (KGH) and "my" pages' messages: orders and their steps, deposit, upload way,
 * identity and wallet checks (encrypted param), materials and their audit, buildings, image upload,
 * the my-page config and sold houses, suggested agents, assistant templates, daily recommendations,
 * counselor shops, statistics and voice files.
 */
final class KghApi {

    static void register(StubServer server) {
        DataStore data = server.data;

        server.on("getOrderTransferDetailNew", p -> {
            List<Element> orders = data.select("kgh_orders", "order", e -> field(e, "orderID").equals(p.get("orderNo")));
            if (orders.isEmpty()) {
                return "<ApiResult><code>0</code><message>订单不存在</message></ApiResult>";
            }
            Element order = orders.get(0);
            String user = p.getOrDefault("userID", "");
            String identity = user.equals(field(order, "buyerUserID")) ? "2" : user.equals(field(order, "ownerUserID")) ? "1" : "";
            if (identity.isEmpty()) {
                return "<ApiResult><code>0</code><message>您不是该订单的交易方</message></ApiResult>";
            }
            Map<String, String> detail = fields(order);
            detail.remove("buyerUserID");
            detail.remove("ownerUserID");
            detail.put("currentIdentityID", identity);
            if (!posted(data, "deposit", "orderID", p.get("orderNo")).isEmpty()) {
                detail.put("isBuyerConfirmDeposit", "1");
            }
            StringBuilder sb = new StringBuilder("<ApiResult><code>1</code><message>成功</message>");
            sb.append(tag("data", detail));
            for (Element step : data.select("kgh_orders", "step", e -> field(e, "orderID").equals(p.get("orderNo")))) {
                String stepId = field(step, "stepID");
                sb.append("<listCCStep>").append(inner(step));
                for (Element action : data.select("kgh_orders", "action", e -> field(e, "orderID").equals(p.get("orderNo"))
                        && field(e, "stepID").equals(stepId) && (field(e, "role").isEmpty() || field(e, "role").equals(identity)))) {
                    sb.append(new Xml("actions").children(action));
                }
                sb.append("<finishImageDetail>");
                for (Element image : data.select("kgh_orders", "image", e -> field(e, "orderID").equals(p.get("orderNo"))
                        && field(e, "stepID").equals(stepId))) {
                    sb.append(new Xml("image").children(image));
                }
                sb.append("</finishImageDetail></listCCStep>");
            }
            return sb.append("</ApiResult>").toString();
        });

        // 定金：depositSubmitDTO 为 JSON，记下后订单不再要求确认定金
        server.on("depositInfoSubmitUsing", p -> {
            Map<String, String> dto = json(p.get("depositSubmitDTO"));
            if (dto.getOrDefault("orderID", "").isEmpty() || dto.getOrDefault("isDepositPay", "").isEmpty()) {
                return result("0", "定金信息不完整");
            }
            data.add("kgh_posted", "deposit", dto);
            return result("1", "提交成功");
        });

        server.on("saveUserSubmitWay", p -> {
            if (!"1".equals(p.get("submitWay")) && !"2".equals(p.get("submitWay"))) {
                return result("0", "请选择上传方式");
            }
            data.add("kgh_posted", "submitway", only(p, "userID", "resultRole", "orderID", "submitWay"));
            return result("1", "保存成功");
        });

        server.on("isUserIdCardVerified", p -> {
            Element user = user(data, decrypt(p.get("param")));
            return "<root><Content>" + (user != null && "true".equals(field(user, "verified"))) + "</Content></root>";
        });

        server.on("UserVerifyInfoQuery", p -> {
            Element user = user(data, decrypt(p.get("param")));
            StringBuilder sb = new StringBuilder("<root><Result><Code>1</Code></Result>");
            if (user != null && "true".equals(field(user, "verified"))) {
                sb.append(tag("Item", only(fields(user), "RealName", "IDNumber", "RealIDNumber")));
            }
            return sb.append("</root>").toString();
        });

        server.on("isUserCanEnter", p -> {
            Element user = user(data, decrypt(p.get("param")));
            if (user != null && "true".equals(field(user, "canEnter"))) {
                return "<root><Content>true</Content><Message></Message></root>";
            }
            return "<root><Content>false</Content><Message>提示：您暂未开通过户钱包</Message></root>";
        });

        // 材料：按订单和角色存一份，后提交的替换先提交的
        server.on("transferMaterialSupply", p -> {
            Map<String, String> dto = json(p.get("modifyMaterialDTO"));
            if (dto.getOrDefault("orderID", "").isEmpty() || dto.getOrDefault("currentUserRole", "").isEmpty()) {
                return result("0", "材料信息不完整");
            }
            for (Element old : material(data, dto.get("orderID"), dto.get("currentUserRole"))) {
                data.remove("kgh_materials", old.getTagName(), e -> e == old);
            }
            data.add("kgh_materials", "material", dto);
            return result("1", "材料提交成功");
        });

        server.on("getTransferMaterialInfo", p -> {
            StringBuilder sb = new StringBuilder("<root>");
            List<Element> demo = data.records("kgh_materials", "demo");
            List<Element> stored = material(data, p.get("orderID"), p.get("resultRole"));
            for (Element m : stored) {
                Map<String, String> all = fields(m);
                all.putAll(fields(demo.get(0)));
                sb.append(tag("material", all));
            }
            // 尚未上传材料时也带上示例图片，以及订单上这一方（resultRole 1 业主，2 买方）的姓名和电话
            if (stored.isEmpty()) {
                Map<String, String> blank = fields(demo.get(0));
                String party = "1".equals(p.get("resultRole")) ? "owner" : "buyer";
                for (Element order : data.select("kgh_orders", "order", e -> field(e, "orderID").equals(p.get("orderID")))) {
                    blank.put(party + "RealName", field(order, party + "RealName"));
                    blank.put(party + "Phone", field(order, party + "Phone"));
                }
                sb.append(tag("material", blank));
            }
            return sb.append("</root>").toString();
        });

        server.on("customerCheckOrderNew", p -> {
            Map<String, String> dto = json(p.get("dto"));
            if ("2".equals(dto.get("result")) && dto.getOrDefault("resultMessage", "").isEmpty()) {
                return result("0", "请填写驳回原因");
            }
            data.add("kgh_posted", "check", dto);
            return result("1", "1".equals(dto.get("result")) ? "已确认材料" : "已驳回");
        });

        // 楼栋信息：交易材料的楼栋（kgh_buildings）和我的房产的楼栋（my_buildings）
        server.on("GetDelegateTips", p -> {
            List<Element> list = data.select("kgh_buildings", "donginfo", e -> field(e, "newcode").equals(p.get("newcode")));
            List<Element> homes = data.select("my_buildings", "building", e -> field(e, "newcode").equals(p.get("newcode")));
            Xml xml = new Xml("root").field("result", list.isEmpty() && homes.isEmpty() ? "0" : "1").records(list);
            for (Element e : homes) {
                xml.record(e, "donginfo");
            }
            return xml.toString();
        });

        server.on("uploadImage", p -> {
            if (p.getOrDefault("data", "").isEmpty()) {
                return "<root><url></url></root>";
            }
            int n = posted(data, "upload", null, null).size() + 1;
            String url = "https://img.house.example/upload/" + n + "_" + p.getOrDefault("filename", "image.jpg");
            data.add("kgh_posted", "upload", only(p, "filename"));
            return "<root><url>" + Xml.escape(url) + "</url></root>";
        });

        server.on("kgh_MineConfig", p -> {
            List<Map<String, String>> items = new ArrayList<>();
            for (Element e : data.select("kgh_my", "config", e -> field(e, "city").equals(p.get("city")))) {
                items.add(only(fields(e), "myid", "name", "serviceGroupUrl"));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("item", items);
            return new Gson().toJson(answer);
        });

        server.on("kgh_delegateList", p -> {
            List<Element> houses = data.select("kgh_my", "house", e -> field(e, "userid").equals(p.get("userid"))
                    && field(e, "CityName").equals(p.get("city")));
            // 没有房源时不带 count
            StringBuilder sb = new StringBuilder(houses.isEmpty() ? "<root>" : "<root><count>" + houses.size() + "</count>");
            for (Element e : houses) {
                sb.append(new Xml("item").children(e));
            }
            return sb.append("</root>").toString();
        });

        server.on("kgh_deleteHouseByHouseId", p -> {
            List<Element> houses = data.select("kgh_my", "house", e -> field(e, "HouseId").equals(p.get("houseid"))
                    && field(e, "userid").equals(p.get("userid")));
            if (houses.isEmpty()) {
                return "<root><result>0</result><message>房源不存在</message></root>";
            }
            data.remove("kgh_my", houses.get(0).getTagName(), e -> e == houses.get(0));
            return "<root><result>1</result><message>删除成功</message></root>";
        });

        server.on("kgh_listSuggestedAgent", p -> {
            List<Element> agents = data.select("kgh_my", "agent", e -> field(e, "city").equals(p.get("city")));
            if (agents.isEmpty()) {
                return result("0", "该城市暂无推荐经纪人");
            }
            StringBuilder sb = new StringBuilder("<root><code>1</code>");
            for (Element e : Xml.page(agents, "1", p.get("count"), 30)) {
                sb.append(new Xml("data").children(e));
            }
            return sb.append("</root>").toString();
        });

        // 智能助手：command 为取模板或改昵称和形象，答 JSON
        server.on("im_GetAide", p -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            List<Element> aides = data.records("kgh_my", "aide");
            if ("getAideTemplateForeign".equals(p.get("command"))) {
                List<Map<String, String>> list = new ArrayList<>();
                for (Element e : aides) {
                    list.add(fields(e));
                }
                answer.put("msg", "请求成功");
                answer.put("ret_code", 1);
                answer.put("data", list);
            } else if ("updateAideInfoForeign".equals(p.get("command"))) {
                boolean known = aides.stream().anyMatch(e -> field(e, "id").equals(p.get("aideTypeId")));
                if (known && !p.getOrDefault("aideNickname", "").isEmpty()) {
                    data.add("kgh_posted", "aide", only(p, "imusername", "aideNickname", "aideTypeId"));
                    answer.put("msg", "请求成功");
                    answer.put("ret_code", 1);
                } else {
                    answer.put("msg", "形象或昵称无效");
                    answer.put("ret_code", 0);
                }
            } else {
                return null;
            }
            return new Gson().toJson(answer);
        });

        server.on("znts_getTuiSongPageDetail", p -> {
            Xml xml = new Xml("root");
            for (String kind : new String[]{"xf", "esf", "zf", "jjtuku", "jjanli"}) {
                xml.records(data.select("kgh_push", kind, e -> field(e, "city").equals(p.get("city"))));
            }
            return xml.toString();
        });

        server.on("xf_getUserInfoByBidAndPassportId", p -> {
            List<Element> list = data.select("kgh_push", "counselor", e -> field(e, "passportId").equals(p.get("passportId")));
            return list.isEmpty() ? "<root><code>0</code></root>" : new Xml("root").field("code", "1").children(list.get(0)).toString();
        });

        server.on("shakingRoom_list", p -> {
            List<Element> shops = data.select("kgh_push", "shop", e -> field(e, "passportId").equals(p.get("passportId")));
            StringBuilder sb = new StringBuilder("<root><totalCount>" + shops.size() + "</totalCount>");
            for (Element e : Xml.page(shops, p.get("pageIndex"), p.get("pageSize"), 20)) {
                sb.append(new Xml("data").children(e));
            }
            return sb.append("</root>").toString();
        });

        server.on("Tongji_houseinfo", p -> {
            data.add("kgh_posted", "tongji", only(p, "type", "agentid", "newcode", "phone"));
            return "<root><result>1</result></root>";
        });

        // 语音文件：按 id 返回文件内容，没有时为 404
        server.on("kgh_voiceFile", p -> {
            List<Element> list = data.select("kgh_my", "voice", e -> field(e, "id").equals(p.get("id")));
            return list.isEmpty() ? null : field(list.get(0), "content");
        });
    }

    /** Decrypts an encrypted param the way CryptoUtils encrypts it and reads its JSON. */
    static Map<String, String> decrypt(String param) throws Exception {
        byte[] key = CryptoUtils.KEY.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return json(new String(cipher.doFinal(Base64.getDecoder().decode(param)), StandardCharsets.UTF_8));
    }

    private static Element user(DataStore data, Map<String, String> param) {
        List<Element> users = data.select("kgh_users", "user", e -> field(e, "PassportID").equals(param.get("PassportID")));
        return users.isEmpty() ? null : users.get(0);
    }

    private static List<Element> material(DataStore data, String orderId, String role) {
        return data.select("kgh_materials", "material", e -> field(e, "orderID").equals(orderId)
                && field(e, "currentUserRole").equals(role));
    }

    /** Posted records of a kind, those whose field equals value when field is given. */
    private static List<Element> posted(DataStore data, String kind, String fieldName, String value) {
        return data.select("kgh_posted", kind, e -> fieldName == null || field(e, fieldName).equals(value));
    }

    private static String result(String code, String message) {
        return new Xml("root").field("code", code).field("message", message).toString();
    }

    /** A JSON object's values as strings; other JSON or none gives an empty map. */
    private static Map<String, String> json(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || !text.trim().startsWith("{")) {
            return map;
        }
        JsonObject object = new Gson().fromJson(text, JsonObject.class);
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return map;
    }

    private static Map<String, String> fields(Element record) {
        Map<String, String> map = new LinkedHashMap<>();
        for (org.w3c.dom.Node n = record.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                map.put(((Element) n).getTagName(), n.getTextContent().trim());
            }
        }
        return map;
    }

    private static Map<String, String> only(Map<String, String> from, String... keys) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String key : keys) {
            if (from.containsKey(key)) {
                map.put(key, from.get(key));
            }
        }
        return map;
    }

    private static String tag(String name, Map<String, String> fields) {
        Xml xml = new Xml(name);
        fields.forEach(xml::field);
        return xml.toString();
    }

    /** A record's fields without its own tag. */
    private static String inner(Element record) {
        String s = new Xml("x").children(record).toString();
        return s.substring(3, s.length() - 4);
    }

    private KghApi() {
    }
}
