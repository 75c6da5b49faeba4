package com.norsavan.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.bean.WxBillReq;
import com.norsavan.model.Merchantsorgstatus;
import java.io.IOException;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.DataToCloudService;

@Service
public class DataToCloudServiceImpl extends BaseService implements DataToCloudService {

	@Override
	public Map<String, Object> dataToCloud(String grangLog, String shiftid, int cashboxid, int withdrawmoneyid, int paymentid, int commitType, Merchantsorgstatus merchantsorgstatus, String guqingtime, String webAdd, String gatewayUrl) throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> dataToCloud(String webAdd) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> wxDataToCloud(WxBillReq wxBillReq, String webAdd) throws JsonProcessingException {
		throw new UnsupportedOperationException();
	}
}
