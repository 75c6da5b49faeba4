package com.norsavan.impl;


import org.springframework.stereotype.Service;

import com.norsavan.service.ClearDataService;

@Service
public class ClearDataServiceImpl extends BaseService implements ClearDataService {

	@Override
	public void clearData() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean getStatus() {
		throw new UnsupportedOperationException();
	}
}
