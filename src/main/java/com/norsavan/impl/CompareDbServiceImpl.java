/*
 * Runs the SQL statements of a data package and saves the accompanying merchantsorgstatus in the
 * same transaction. A failing statement therefore leaves the status unsaved.
 */
package com.norsavan.impl;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.model.Merchantsorgstatus;
import com.norsavan.service.CompareDbService;
import com.norsavan.service.MerchantsorgstatusService;

@Service
public class CompareDbServiceImpl extends BaseService implements CompareDbService {

	@Autowired
	private MerchantsorgstatusService merchantsorgstatusService;

	// 数据包语句原样执行，与数据包md5的保存同在一个事务
	@Override
	@Transactional
	public Map<String, Object> compareDb(List<String> sqlList, int commitType, Merchantsorgstatus merchantsorgstatus, int ognid, int type, long time) throws Exception {
		// Blank entries are dropped. An all-blank list skips the batch but still saves the status.
		String[] sqls = sqlList.stream().filter(sql -> !sql.trim().isEmpty()).toArray(String[]::new);
		if (sqls.length > 0) {
			jdbcTemplate.batchUpdate(sqls);
		}
		merchantsorgstatusService.save(merchantsorgstatus, commitType);
		return ok();
	}
}
