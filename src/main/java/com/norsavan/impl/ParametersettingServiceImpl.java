package com.norsavan.impl;

import org.springframework.stereotype.Service;

import com.norsavan.model.Parametersetting;
import com.norsavan.service.ParametersettingService;

@Service
public class ParametersettingServiceImpl extends BaseService implements ParametersettingService {

	@Override
	public Parametersetting get() {
		return queryOne(Parametersetting.class, "SELECT ecotype FROM parametersetting ORDER BY id");
	}
}
