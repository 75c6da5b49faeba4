package com.norsavan.impl;

import com.norsavan.model.Orgganyingstore;

import org.springframework.stereotype.Service;

import com.norsavan.service.GanyingcpService;

@Service
public class GanyingcpServiceImpl extends BaseService implements GanyingcpService {

	@Override
	public Orgganyingstore getByNo(String ognno) {
		throw new UnsupportedOperationException();
	}
}
