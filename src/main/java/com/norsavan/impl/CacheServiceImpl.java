/*
 * Loads the organization, parameter-setting and property rows lazily and keeps them in memory
 * until clearCache resets them. Each getter queries only while its field is null. A null result
 * leaves the field null, so the query runs again on the next call.
 */
package com.norsavan.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.model.Organizations;
import com.norsavan.model.Parametersetting;
import com.norsavan.model.Property;
import com.norsavan.service.CacheService;
import com.norsavan.service.OrganizationsService;

@Service
public class CacheServiceImpl extends BaseService implements CacheService {

	@Autowired
	private OrganizationsService organizationsService;

	/**
	 * volatile, so a value set or cleared on one thread is seen by the others.
	 */
	private volatile Organizations organizations;
	private volatile Parametersetting parameterSetting;
	private volatile Property property;

	@Override
	public Organizations getOrganizations() {
		if (organizations == null) {
			List<Organizations> list = organizationsService.getAll();
			// An empty organizations list stores null, so the lookup repeats on later calls.
			organizations = list.isEmpty() ? null : list.get(0);
		}
		return organizations;
	}

	@Override
	public Parametersetting getParameterSetting() {
		if (parameterSetting == null) {
			parameterSetting = queryOne(Parametersetting.class, "SELECT ecotype FROM parametersetting ORDER BY id");
		}
		return parameterSetting;
	}

	@Override
	public Property getPropertys() {
		if (property == null) {
			property = queryOne(Property.class, "SELECT switchs, billAB FROM property ORDER BY id");
		}
		return property;
	}

	@Override
	public void clearCache() {
		// Only drops the held values; each getter reloads its row on its next call.
		organizations = null;
		parameterSetting = null;
		property = null;
	}
}
