/*
 * Declares table lookups by blid with a status and a flag, by tableno and for banquet tables, a
 * status overview, and map-based unlock and share calls.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.norsavan.model.Table;

public interface TableService {

	Map<String, Object> getTableByBlid(Integer blid, Integer tablestatus, boolean flag);

	Map<String, Object> getTableByTableno(String tableno);

	List<Table> getBanquetTable();

	Map<String, Object> getTableStatus();

	Map<String, Object> tableUnlock(Map<String, Object> reqMap);

	Map<String, Object> sharestart(Map<String, Object> reqMap);

	Map<String, Object> sharetablestatus(Map<String, Object> reqMap);
}
