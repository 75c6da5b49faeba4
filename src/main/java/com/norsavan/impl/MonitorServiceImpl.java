package com.norsavan.impl;


import org.springframework.stereotype.Service;

import com.norsavan.service.MonitorService;

@Service
public class MonitorServiceImpl extends BaseService implements MonitorService {

	@Override
	public void monitorLog() {
		throw new UnsupportedOperationException();
	}
}
