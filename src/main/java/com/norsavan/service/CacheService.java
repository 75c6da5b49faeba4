/*
 * The getters return stored Organizations, Parametersetting and Property values. An Organizations
 * value stays stale after its row changes until clearCache runs.
 */
package com.norsavan.service;

import com.norsavan.model.Organizations;
import com.norsavan.model.Parametersetting;
import com.norsavan.model.Property;

public interface CacheService {
	Organizations getOrganizations();
	Parametersetting getParameterSetting();
	Property getPropertys();
	void clearCache();
}
