/*
 * Passes the full listing and the lookup by ognno straight to the injected OrganizationsDao. This
 * class adds no filtering, validation or caching, so results and ordering are whatever the DAO's
 * queries return.
 */
package com.norsavan.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.dao.OrganizationsDao;
import com.norsavan.model.Organizations;
import com.norsavan.service.OrganizationsService;

@Service
public class OrganizationsServiceImpl implements OrganizationsService {

	@Autowired
	private OrganizationsDao organizationsDao;

	@Override
	public List<Organizations> getAll() {
		return organizationsDao.getAll();
	}

	@Override
	public List<Organizations> getByOgnno(String ognno) {
		return organizationsDao.getByOgnno(ognno);
	}
}
