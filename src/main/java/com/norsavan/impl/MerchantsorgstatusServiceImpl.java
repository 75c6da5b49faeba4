package com.norsavan.impl;

import com.norsavan.model.Merchantsorgstatus;

import org.springframework.stereotype.Service;

import com.norsavan.service.MerchantsorgstatusService;

@Service
public class MerchantsorgstatusServiceImpl extends BaseService implements MerchantsorgstatusService {

	@Override
	public Merchantsorgstatus get(int type) {
		throw new UnsupportedOperationException();
	}
}
