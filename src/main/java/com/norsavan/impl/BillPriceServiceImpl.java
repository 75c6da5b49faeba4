package com.norsavan.impl;

import org.springframework.stereotype.Service;
import com.norsavan.service.BillPriceService;

@Service
public class BillPriceServiceImpl extends BaseService implements BillPriceService {

	@Override
	public int getPtidNow() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getDate() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void validateBillCount() throws Exception {
		throw new UnsupportedOperationException();
	}
}
