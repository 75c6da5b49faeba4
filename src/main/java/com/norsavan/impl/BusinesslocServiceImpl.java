/*
 * Lists business areas with table counts. The LEFT JOIN keeps areas that have no tables, giving
 * tablecount 0. SUM(t.tablestatus=0) adds 1 for each free table, and IFNULL turns an empty area's
 * null sum into 0.
 */
package com.norsavan.impl;

import java.util.List;

import org.springframework.stereotype.Service;

import com.norsavan.bean.BusinesslocBean;
import com.norsavan.service.BusinesslocService;

@Service
public class BusinesslocServiceImpl extends BaseService implements BusinesslocService {

	@Override
	public List<BusinesslocBean> getBusinessLoc() {
		return query(BusinesslocBean.class, "SELECT b.blid, b.blno, b.blname, COUNT(t.tableid) tablecount, IFNULL(SUM(t.tablestatus=0),0) freecount"
				+ " FROM businessloc b LEFT JOIN `table` t ON t.blid=b.blid GROUP BY b.blid, b.blno, b.blname ORDER BY b.blno");
	}
}
