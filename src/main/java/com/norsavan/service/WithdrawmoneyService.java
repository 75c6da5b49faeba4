/*
 * Declares adding a withdrawal, listing Withdrawmoney by type, epid, payshift and date, and an int
 * getMaxId.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.norsavan.bean.WithDrawMoneyReq;
import com.norsavan.model.Withdrawmoney;

public interface WithdrawmoneyService {
	Map<String, Object> addWithDrawMoney(WithDrawMoneyReq req) throws Exception;

	List<Withdrawmoney> getByEpid(Integer type, Integer epid, Integer payshift, String date);

	int getMaxId();
}
