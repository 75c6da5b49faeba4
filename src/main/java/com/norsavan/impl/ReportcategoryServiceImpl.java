/*
 * Lists every reportcategory row ordered by rcno; these rcid values are what the reports group
 * their lines by.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.ReportcategoryService;

@Service
public class ReportcategoryServiceImpl extends BaseService implements ReportcategoryService {

	@Override
	public Map<String, Object> getReportCategory() {
		return ok("list", jdbcTemplate.queryForList("SELECT rcid, rcno, rcname FROM reportcategory ORDER BY rcno"));
	}
}
