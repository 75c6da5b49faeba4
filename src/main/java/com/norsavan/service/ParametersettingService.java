package com.norsavan.service;

import com.norsavan.model.Parametersetting;

public interface ParametersettingService {
	Parametersetting get();
}
