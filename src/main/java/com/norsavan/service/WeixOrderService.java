/*
 * Declares fetching orders by url and lookup by table. It also declares confirming an order with
 * items and an editflag, deleting it and printing it, and these last three are keyed by id.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.norsavan.bean.weixin.WeixOrderToPos;

public interface WeixOrderService {

	Map<String, Object> weixOrder(String url);

	Map<String, Object> getWeixOrderByTableno(String tableno);

	Map<String, Object> weixorderOk(int id, String tableno, List<WeixOrderToPos> items, int editflag);

	Map<String, Object> deleteWeixOrder(int id, String tableno);

	Map<String, Object> printWeixorder(int id, String computerIp);
}
