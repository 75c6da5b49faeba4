/*
 * Returns the usergroup rows belonging to one epid, with only epid and pgid filled; an unknown
 * epid yields an empty list.
 */
package com.norsavan.impl;

import java.util.List;

import org.springframework.stereotype.Service;

import com.norsavan.model.Usergroup;
import com.norsavan.service.UsergroupService;

@Service
public class UsergroupServiceImpl extends BaseService implements UsergroupService {

	@Override
	public List<Usergroup> getByEpid(int epid) {
		return query(Usergroup.class, "SELECT epid, pgid FROM usergroup WHERE epid=?", epid);
	}
}
