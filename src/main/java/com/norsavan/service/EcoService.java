/*
 * Declares reading and writing the EcoSetting, fetching orders, part orders and back orders,
 * receiving an order, returning a part order, and dishesUnDefined. The fetching calls return void,
 * so they report failure only by throwing.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.norsavan.bean.TakeOutFoodReq;
import com.norsavan.model.EcoSetting;

public interface EcoService {

	EcoSetting getEcoSetting();

	void setEcoSetting(EcoSetting setting);

	void getEcoOrder() throws Exception;

	void getEcoPartOrder() throws Exception;

	void getEcoBackOrder() throws Exception;

	Map<String, Object> receiveEcoOrder(Map<String, Object> reqMap);

	List<Map<String, Object>> getOneEcoPartOrder();

	void backEcoPartOrder(TakeOutFoodReq req) throws Exception;

	void dishesUnDefined() throws Exception;
}
