package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.norsavan.bean.SellOffReq;
import com.norsavan.model.Guqing;

public interface GuqingService {

	Map<String, Object> setSellOfnew(SellOffReq req, String gatewayurl);

	List<Guqing> getAll();

	void deleteForOldDishes();
}
