/*
 * Fetches the sessionbl row for a deviceno and maps its deviceno and blid into a Sessionbl.
 */
package com.norsavan.impl;

import org.springframework.stereotype.Service;

import com.norsavan.model.Sessionbl;
import com.norsavan.service.SessionblService;

@Service
public class SessionblServiceImpl extends BaseService implements SessionblService {

	@Override
	public Sessionbl get(String deviceno) {
		return queryOne(Sessionbl.class, "SELECT deviceno, blid FROM sessionbl WHERE deviceno=?", deviceno);
	}
}
