package com.norsavan.impl;

import org.springframework.stereotype.Service;
import com.norsavan.model.Organizations;
import com.norsavan.model.Parametersetting;
import com.norsavan.model.Property;
import com.norsavan.service.CacheService;

@Service
public class CacheServiceImpl extends BaseService implements CacheService {

	@Override
	public Organizations getOrganizations() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Parametersetting getParameterSetting() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Property getPropertys() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clearCache() {
		throw new UnsupportedOperationException();
	}
}
