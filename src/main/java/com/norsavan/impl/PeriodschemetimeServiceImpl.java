package com.norsavan.impl;

import org.springframework.stereotype.Service;
import com.norsavan.model.Periodschemetime;
import com.norsavan.service.PeriodschemetimeService;

@Service
public class PeriodschemetimeServiceImpl extends BaseService implements PeriodschemetimeService {

	@Override
	public Periodschemetime get(Integer pstid) {
		throw new UnsupportedOperationException();
	}
}
