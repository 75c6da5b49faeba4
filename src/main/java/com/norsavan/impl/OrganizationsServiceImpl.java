package com.norsavan.impl;

import java.util.List;
import org.springframework.stereotype.Service;
import com.norsavan.model.Organizations;
import com.norsavan.service.OrganizationsService;

@Service
public class OrganizationsServiceImpl extends BaseService implements OrganizationsService {

	@Override
	public List<Organizations> getAll() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Organizations> getByOgnno(String ognno) {
		throw new UnsupportedOperationException();
	}
}
