package com.norsavan.impl;

import java.util.List;
import java.util.Map;
import org.springframework.stereotype.Service;
import com.norsavan.model.Dictionary;
import com.norsavan.service.DictionaryService;

@Service
public class DictionaryServiceImpl extends BaseService implements DictionaryService {

	@Override
	public List<Dictionary> getByDntype(Integer dntype) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getRcRemark(Map<String, Object> reqMap) {
		throw new UnsupportedOperationException();
	}
}
