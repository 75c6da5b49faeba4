package com.norsavan.impl;

import java.text.ParseException;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.BillToPropertyService;

@Service
public class BillToPropertyServiceImpl extends BaseService implements BillToPropertyService {

	@Override
	public Map<String, Object> billToProperty(Map<String, Object> reqMap) throws ParseException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getDate(Map<String, Object> reqMap) throws ParseException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> btnUploadStatus(Map<String, Object> reqMap) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getBillQueryStartdate(Map<String, Object> reqMap) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> handUploadToPro(Map<String, Object> reqMap) throws ParseException {
		throw new UnsupportedOperationException();
	}
}
