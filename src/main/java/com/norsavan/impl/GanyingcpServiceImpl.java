/*
 * Looks up one row of orgganyingstore by its ognno, reading only the ognno and isopen columns, and
 * maps it to an Orgganyingstore.
 */
package com.norsavan.impl;

import org.springframework.stereotype.Service;

import com.norsavan.model.Orgganyingstore;
import com.norsavan.service.GanyingcpService;

@Service
public class GanyingcpServiceImpl extends BaseService implements GanyingcpService {

	@Override
	public Orgganyingstore getByNo(String ognno) {
		return queryOne(Orgganyingstore.class, "SELECT ognno, isopen FROM orgganyingstore WHERE ognno=?", ognno);
	}
}
