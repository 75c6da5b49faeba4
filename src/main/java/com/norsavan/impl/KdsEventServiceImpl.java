/*
 * Moves kitchen display weights from kds_weight onto bill detail lines and marks each handled row
 * with state 1. The pending rows are capped at the highest pending id read first, so the rows
 * applied and the rows marked are the same set.
 */
package com.norsavan.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.bean.UpdateWeightReq;
import com.norsavan.service.BilldetailedlistService;
import com.norsavan.service.KdsEventService;

@Service
public class KdsEventServiceImpl extends BaseService implements KdsEventService {

	@Autowired
	private BilldetailedlistService billdetailedlistService;

	// 厨显称重(kds_weight，state 0未处理)写到明细上
	@Override
	public void kdsWeight() {
		// Taking MAX(id) first stops rows inserted during the run from being marked handled
		// without their weight being applied; null means nothing is pending.
		Integer max = jdbcTemplate.queryForObject("SELECT MAX(id) FROM kds_weight WHERE state=0", Integer.class);
		if (max != null) {
			// Weights are passed in id order, so when one detail line has several readings the
			// later reading comes last.
			billdetailedlistService.updateWeight(query(UpdateWeightReq.class,
					"SELECT billdetailedid, weight FROM kds_weight WHERE state=0 AND id<=? ORDER BY id", max));
			jdbcTemplate.update("UPDATE kds_weight SET state=1 WHERE state=0 AND id<=?", max);
		}
	}
}
