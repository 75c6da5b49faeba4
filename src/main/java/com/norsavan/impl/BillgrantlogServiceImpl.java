/*
 * Returns the largest billgrantlog id as a string; COALESCE makes it "0" when the table is empty.
 */
package com.norsavan.impl;

import org.springframework.stereotype.Service;

import com.norsavan.service.BillgrantlogService;

@Service
public class BillgrantlogServiceImpl extends BaseService implements BillgrantlogService {

	@Override
	public String getMaxId() {
		return jdbcTemplate.queryForObject("SELECT CAST(COALESCE(MAX(id), 0) AS CHAR) FROM billgrantlog", String.class);
	}
}
