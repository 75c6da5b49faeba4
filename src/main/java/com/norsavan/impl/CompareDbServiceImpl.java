package com.norsavan.impl;

import com.norsavan.model.Merchantsorgstatus;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.CompareDbService;

@Service
public class CompareDbServiceImpl extends BaseService implements CompareDbService {

	@Override
	public Map<String, Object> compareDb(List<String> sqlList, int commitType, Merchantsorgstatus merchantsorgstatus, int ognid, int type, long time) throws Exception {
		throw new UnsupportedOperationException();
	}
}
