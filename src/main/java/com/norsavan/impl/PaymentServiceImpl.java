package com.norsavan.impl;

import java.util.List;
import org.springframework.stereotype.Service;
import com.norsavan.bean.PaymenttypePercentBean;
import com.norsavan.model.Payment;
import com.norsavan.service.PaymentService;

@Service
public class PaymentServiceImpl extends BaseService implements PaymentService {

	@Override
	public List<Payment> getByOgnid(Integer ognid, String type) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<PaymenttypePercentBean> getPaymenttypePercent() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addPaymenttypePercent(List<PaymenttypePercentBean> list) {
		throw new UnsupportedOperationException();
	}
}
