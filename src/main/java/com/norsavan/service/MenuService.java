/*
 * Declares menu lookups by table, period time and menuid, dish lists for a table and ptid, and
 * report listings. shareTable and getDishes3 also take a gateway URL.
 */
package com.norsavan.service;

import java.util.Map;
import com.norsavan.bean.TablePriceBean;

public interface MenuService {
	Integer getMenuid(String tableno, int ptid);
	Map<String, Object> getMenuByTable(TablePriceBean bean);
	Map<String, Object> getMenuByPeriodTime(Integer menuid);
	Map<String, Object> getDishes(String tableno, int ptid);
	Map<String, Object> getDishes1(String tableno, int ptid);
	/**
	 * In the tests, shareTable returns the gateway's data as object and code 0401 for an unknown
	 * table.
	 */
	Map<String, Object> shareTable(String tableno, String computerip, String gatewayurl);
	Map<String, Object> getDishes3(String tableno, String computerip, String gatewayurl);
	Map<String, Object> getDishesExt();
	Map<String, Object> getDishesForReport();
}
