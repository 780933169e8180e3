/*
 * Fetches service responses over HTTP and maps their XML onto plain objects by tag name. Every
 * request goes through send, which builds baseUrl plus a path (sfservice.jsp when none is given),
 * sends the parameters as a GET query or a POST form, and returns the body as UTF-8 text. parse
 * turns that text into the root element. find, items and children select nodes, and bind fills
 * public fields from same-named child elements, going through value for nested objects and lists.
 * The list and grouped-list helpers run these steps on one response to build composite results.
 */
package com.alnevan.app.net;

import com.alnevan.app.config.ApiConfig;
import com.alnevan.app.entity.MultiListResult;
import com.alnevan.app.entity.QueryListItem;
import com.alnevan.app.entity.RequestParam;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.ShopListResult;
import com.alnevan.app.model.ListResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 接口请求：参数拼到 baseUrl + path 后发 GET，XML 结果按标签名绑定到实体的 public 字段。
 */
public class ApiClient {

    private static final String DEFAULT_PATH = "sfservice.jsp";

    /** 请求接口，返回响应原文 */
    public static String getString(Map<String, String> params, String ch, String path) throws IOException {
        // The ch argument is not read, and the request is always a GET through send.
        return send(params, path, false);
    }

    /** GET 时参数在地址上，POST 时参数为表单 */
    private static String send(Map<String, String> params, String path, boolean post) throws IOException {
        // A null or empty path falls back to sfservice.jsp. The path is appended directly, so any
        // separator has to come from baseUrl itself.
        String url = ApiConfig.baseUrl + (path == null || path.length() == 0 ? DEFAULT_PATH : path);
        // For GET the encoded parameters follow a '?', and an empty map still leaves a trailing
        // '?'.
        HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + query(params)).openConnection();
        // Connect and read are each capped at 15 seconds, and a timeout reaches the caller as an
        // IOException.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                // The form body uses the same encoding as the GET query and is written before the
                // response code is read.
                conn.getOutputStream().write(query(params).getBytes("UTF-8"));
            }
            // Any status other than 200, including other 2xx codes, ends the call with an
            // IOException that carries the code.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The whole body is buffered before decoding, so a multi-byte UTF-8 character split
            // across two reads stays intact.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs on both success and failure and releases the connection.
            conn.disconnect();
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded string in the map's iteration order and drops
     * entries whose value is null; for example {a="x y", b=null, c="1"} in that order gives
     * "a=x+y&c=1".
     */
    public static String query(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /** 单个对象：整个响应的根节点 */
    public static <T> T getBean(Map<String, String> params, Class<T> cls) throws Exception {
        // Uses the default path and binds the result from the root element.
        return getBean(params, cls, null, null);
    }

    public static <T> T getBean(Map<String, String> params, Class<T> cls, String ch, String path) throws Exception {
        // Any field of cls whose tag is absent keeps its default value, and malformed XML throws.
        return bind(parse(getString(params, ch, path)), cls);
    }

    public static <T> T getBean(Map<String, String> params, Class<T> cls, String ch, boolean b) throws Exception {
        // The boolean argument is not read, and the default path is always used.
        return getBean(params, cls, ch, null);
    }

    /** 以 POST 表单提交，结果为单个对象 */
    public static <T> T post(Map<String, String> params, Class<T> cls, String ch, String path) throws Exception {
        // Binds the same way as getBean, but the parameters are posted as a form.
        return bind(parse(send(params, path, true)), cls);
    }

    /** 所有名为 tag 的节点 */
    public static <T> ArrayList<T> getList(Map<String, String> params, String tag, Class<T> cls, String ch, String path) throws Exception {
        // Matches tag at any depth below the root, in document order.
        return items(parse(getString(params, ch, path)), tag, cls);
    }

    /** 所有名为 tag 的节点和根节点上的总数 allcount */
    public static <T> SearchResult2<T> getSearchResult(Map<String, String> params, String tag, Class<T> cls, String ch,
                                                       String path, RequestParam... extra) throws Exception {
        Element root = parse(getString(params, ch, path));
        // The children of the root fill the SearchResult2 fields first, and then the tag matches
        // are set as its list.
        @SuppressWarnings("unchecked")
        SearchResult2<T> result = bind(root, SearchResult2.class);
        result.setList(items(root, tag, cls));
        return result;
    }

    /** 列表 + 附带对象 */
    public static <T> ListResult<T> getList(Map<String, String> params, Class<T> cls, String tag, Class<?> beanCls,
                                            String beanTag, String ch, String path) throws Exception {
        Element root = parse(getString(params, ch, path));
        ListResult<T> result = new ListResult<T>();
        result.setList(items(root, tag, cls));
        // A null beanTag binds the root itself, and a beanTag with no matching element leaves the
        // bean null.
        result.setBean(bind(find(root, beanTag), beanCls));
        return result;
    }

    /** 五个列表 + 附带对象 */
    public static <A, B, C, D, E> MultiListResult<A, B, C, D, E> getMultiList(Map<String, String> params,
            Class<A> c1, String t1, Class<B> c2, String t2, Class<C> c3, String t3, Class<D> c4, String t4,
            Class<E> c5, String t5, Class<?> beanCls, String beanTag, boolean b, String ch, String path) throws Exception {
        Element root = parse(getString(params, ch, path));
        MultiListResult<A, B, C, D, E> result = new MultiListResult<A, B, C, D, E>();
        // Each tag is searched separately over the whole document, so two equal tags put the same
        // elements into two lists, and a null tag or class gives an empty list.
        result.setLists(items(root, t1, c1), items(root, t2, c2), items(root, t3, c3), items(root, t4, c4), items(root, t5, c5));
        result.setBean(bind(find(root, beanTag), beanCls));
        return result;
    }

    // ---------- XML ----------

    public static Element parse(String xml) throws Exception {
        // Leading whitespace is trimmed because an XML declaration must come first. The default
        // factory is not namespace-aware, so tag names match with any prefix included.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
        return doc.getDocumentElement();
    }

    /** 根节点名为 tag 时取根节点，否则取第一个名为 tag 的子孙节点 */
    public static Element find(Element root, String tag) {
        // A null root or tag returns root unchanged, so callers pass a null tag to mean the root.
        if (root == null || tag == null || tag.equals(root.getTagName())) {
            return root;
        }
        NodeList list = root.getElementsByTagName(tag);
        // getElementsByTagName walks all descendants, so the first match in document order wins
        // even if it sits deep inside another element; no match gives null.
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    /** 所有名为 tag 的子孙节点，逐个绑定 */
    public static <T> ArrayList<T> items(Element root, String tag, Class<T> cls) throws Exception {
        ArrayList<T> list = new ArrayList<T>();
        // Missing input gives an empty list, never null.
        if (root == null || tag == null || cls == null) {
            return list;
        }
        // Matches descendants at any depth, unlike children(), so a tag nested inside an item is
        // collected too.
        NodeList nodes = root.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(bind((Element) nodes.item(i), cls));
        }
        return list;
    }

    /** 子节点按名字写入同名 public 字段；List 字段收集所有同名子节点 */
    @SuppressWarnings("unchecked")
    public static <T> T bind(Element e, Class<T> cls) throws Exception {
        if (e == null || cls == null) {
            return null;
        }
        // For String the whole text content is returned, untrimmed and including the text of
        // nested elements.
        if (cls == String.class) {
            return (T) e.getTextContent();
        }
        // cls needs an accessible no-argument constructor, or newInstance throws.
        T bean = cls.newInstance();
        // getFields includes inherited public fields. Static and final fields are skipped because
        // they can't be set per instance.
        for (Field f : cls.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                continue;
            }
            // Only direct children match, so a same-named element deeper down does not fill this
            // field.
            List<Element> children = children(e, f.getName());
            // A field with no matching child keeps whatever the constructor set.
            if (children.isEmpty()) {
                continue;
            }
            if (List.class.isAssignableFrom(f.getType())) {
                Type t = f.getGenericType();
                // The element type comes from the generic argument, which must be a plain class,
                // because a wildcard or nested generic fails this cast. A raw List collects text
                // strings, and the field is assigned a new ArrayList.
                Class<?> itemCls = t instanceof ParameterizedType
                        ? (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0] : String.class;
                ArrayList<Object> values = new ArrayList<Object>();
                for (Element c : children) {
                    values.add(bind(c, itemCls));
                }
                f.set(bean, values);
            } else {
                // A single-valued field uses only the first matching child. If conversion fails
                // the field keeps its default, so <price>abc</price> leaves an int price at 0.
                Object v = value(children.get(0), f.getType());
                if (v != null) {
                    f.set(bean, v);
                }
            }
        }
        return bean;
    }

    /**
     * Strings keep their untrimmed text, while numbers and booleans are read from the trimmed
     * text.
     */
    private static Object value(Element e, Class<?> type) throws Exception {
        String text = e.getTextContent().trim();
        try {
            if (type == String.class) return e.getTextContent();
            // Empty text, non-numeric text or overflow, such as "3000000000" for an int, throws
            // NumberFormatException, which is caught below and returns null.
            if (type == int.class || type == Integer.class) return Integer.valueOf(text);
            if (type == long.class || type == Long.class) return Long.valueOf(text);
            if (type == double.class || type == Double.class) return Double.valueOf(text);
            if (type == float.class || type == Float.class) return Float.valueOf(text);
            // Gives true for "1" or "true" in any case, and false for every other text, including
            // "0" and empty.
            if (type == boolean.class || type == Boolean.class) return "1".equals(text) || Boolean.parseBoolean(text);
        } catch (NumberFormatException ex) {
            return null;
        }
        // Reached for any type that is not a String, number or boolean, so nested elements become
        // nested objects.
        return bind(e, type);
    }

    private static List<Element> children(Element e, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Tag names compare exactly and case-sensitively, and text and comment nodes are
            // skipped.
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** 上传本地图片，返回图片地址；读文件或请求失败时返回空串 */
    public static String uploadImage(String localPath) {
        try {
            java.io.File file = new java.io.File(localPath);
            // The whole file is held in memory, and then again as Base64 text of about 4/3 its
            // size.
            byte[] bytes = new byte[(int) file.length()];
            java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(file));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
            Map<String, String> params = new java.util.HashMap<String, String>();
            params.put("messagename", "uploadImage");
            params.put("filename", file.getName());
            // NO_WRAP keeps the Base64 text on one line before it is form-encoded.
            params.put("data", android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP));
            // Posts to upload.jsp and takes the text of the first url element, and a root element
            // named url is used itself.
            String url = bind(find(parse(send(params, "upload.jsp", true)), "url"), String.class);
            // When there is no url element the result is null, which becomes an empty string like
            // any other failure.
            return url == null ? "" : url.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** 分组列表：每个 itemTag 节点为一项，其下的 subTag 节点为子项；beanTag 节点（为空时取根节点）为附带对象 */
    public static <B, T, S, X> ShopListResult<B, T, S, X> fetchMultiList(Map<String, String> params, String itemTag,
            String subTag, String beanTag, Class<T> itemCls, Class<S> subCls, Class<B> beanCls, Class<X> extraCls,
            String ch, String path) throws Exception {
        Element root = parse(getString(params, ch, path));
        List<QueryListItem<T, S>> list = new ArrayList<QueryListItem<T, S>>();
        NodeList nodes = root.getElementsByTagName(itemTag);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            // Each item element is bound from its own direct children, while its sub-items are
            // collected at any depth inside it.
            list.add(new QueryListItem<T, S>(bind(e, itemCls), items(e, subTag, subCls)));
        }
        // A null beanTag binds the root, and otherwise the first beanTag element anywhere in the
        // document is bound.
        return new ShopListResult<B, T, S, X>(list, bind(beanTag == null ? root : find(root, beanTag), beanCls));
    }

    /** 以 POST 表单请求，返回响应原文 */
    public static String postString(Map<String, String> params, String path) throws IOException {
        return send(params, path, true);
    }

    /** 所有名为 tag 的节点和根节点上的总数 allcount（默认接口路径） */
    public static <T> com.alnevan.app.model.AppListResult<T> request(Map<String, String> params, String tag, Class<T> cls,
                                                                    com.alnevan.app.model.ExtraParam... extra) throws Exception {
        // Uses GET on the default sfservice.jsp path.
        Element root = parse(getString(params, null, null));
        // The children of the root fill the AppListResult fields before the tag matches are set as
        // its list.
        @SuppressWarnings("unchecked")
        com.alnevan.app.model.AppListResult<T> result = bind(root, com.alnevan.app.model.AppListResult.class);
        result.setList(items(root, tag, cls));
        return result;
    }

    /**
     * 分组列表：每个名为 groupTag 的节点绑定为一组的组信息，其下名为 childTag 的节点为组内条目；
     * 附带对象取名为 beanTag 的节点（null 为根节点）。groupListTag 不为 null 时只取该节点下的组。
     */
    public static <A, B, J> com.alnevan.app.model.TaskQueryResult<A, J, B> queryGroupedList(Map<String, String> params,
            String groupTag, String childTag, String groupListTag, Class<A> groupCls, Class<B> childCls, Class<J> beanCls,
            String beanTag, String ch, String path) throws Exception {
        Element root = parse(getString(params, ch, path));
        com.alnevan.app.model.TaskQueryResult<A, J, B> result = new com.alnevan.app.model.TaskQueryResult<A, J, B>();
        // With a null beanTag the bean is bound from the root itself.
        result.bean = bind(find(root, beanTag), beanCls);
        // If no groupListTag element exists, the group list stays empty instead of falling back to
        // the root.
        Element groups = groupListTag == null ? root : find(root, groupListTag);
        if (groups != null) {
            NodeList nodes = groups.getElementsByTagName(groupTag);
            for (int i = 0; i < nodes.getLength(); i++) {
                Element group = (Element) nodes.item(i);
                ArrayList<B> children = new ArrayList<B>();
                // Unlike fetchMultiList, only direct children of the group count as its entries,
                // so entries inside nested elements are skipped.
                for (Element child : children(group, childTag)) {
                    children.add(bind(child, childCls));
                }
                // The group element itself is bound to groupCls from its own direct children.
                result.getNewQueryList().add(new com.alnevan.app.model.TaskGroup<A, B>(bind(group, groupCls), children));
            }
        }
        return result;
    }
}
