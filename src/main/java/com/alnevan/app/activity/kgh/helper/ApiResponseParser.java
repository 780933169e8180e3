/*
 * Turns an order-detail XML string into an OrderDetailResponse. It finds the root element and
 * binds it to the caller's type, and binds the order element to OrderDetailBean. It then builds
 * one StepItem for each list element. All tag names are passed in, so the same walk serves
 * differently named responses. Parsing, lookup and binding are done by ApiClient.
 */
package com.alnevan.app.activity.kgh.helper;

import com.alnevan.app.activity.kgh.model.CcStepInfo;
import com.alnevan.app.activity.kgh.model.ImageTypeItem;
import com.alnevan.app.activity.kgh.model.OrderDetailBean;
import com.alnevan.app.activity.kgh.model.OrderDetailResponse;
import com.alnevan.app.activity.kgh.model.StepItem;
import com.alnevan.app.activity.kgh.model.StepLink;
import com.alnevan.app.net.ApiClient;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * 解析订单详情的 XML：根节点绑定为 rootCls，beanTag 节点为订单，每个 listTag 节点是一个步骤，
 * 其下的 actionTag 节点为链接，imageListTag 节点中的 imageTag 节点为图片。
 */
public class ApiResponseParser {

    public static <T> OrderDetailResponse<T> parse(String xml, Class<T> rootCls, String rootTag, String beanTag,
                                                   String listTag, String stepTag, String actionTag,
                                                   String imageTag, String imageListTag) throws Exception {
        Element root = ApiClient.find(ApiClient.parse(xml), rootTag);
        T rootBean = ApiClient.bind(root, rootCls);
        OrderDetailBean bean = ApiClient.bind(ApiClient.find(root, beanTag), OrderDetailBean.class);
        ArrayList<StepItem> steps = new ArrayList<StepItem>();
        // getElementsByTagName searches all descendants in document order, not only direct
        // children, so list elements nested deeper are also picked up.
        NodeList nodes = root.getElementsByTagName(listTag);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            // When stepTag equals listTag, the list element itself carries the step fields;
            // otherwise the step element is looked up inside it.
            Element stepNode = stepTag.equals(listTag) ? e : ApiClient.find(e, stepTag);
            ArrayList<StepLink> actions = new ArrayList<StepLink>();
            ArrayList<ImageTypeItem> images = new ArrayList<ImageTypeItem>();
            // Only direct children are scanned, so links and image groups must sit right under the
            // list element.
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && actionTag.equals(((Element) n).getTagName())) {
                    actions.add(ApiClient.bind((Element) n, StepLink.class));
                } else if (n instanceof Element && imageListTag.equals(((Element) n).getTagName())) {
                    // Several image groups under one step are merged into one list.
                    images.addAll(ApiClient.items((Element) n, imageTag, ImageTypeItem.class));
                }
            }
            steps.add(new StepItem(ApiClient.bind(stepNode, CcStepInfo.class), actions, images));
        }
        return new OrderDetailResponse<T>(rootBean, bean, steps);
    }
}
