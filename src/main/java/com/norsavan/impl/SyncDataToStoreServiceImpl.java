package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.SyncDataToStoreService;

@Service
public class SyncDataToStoreServiceImpl extends BaseService implements SyncDataToStoreService {

	@Override
	public Map<String, Object> syncDataToStore(Map<String, Object> reqMap) throws Exception {
		throw new UnsupportedOperationException();
	}
}
