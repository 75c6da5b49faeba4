/*
 * Declares payments by ognid and type, and reading and adding lists of PaymenttypePercentBean.
 */
package com.norsavan.service;

import java.util.List;
import com.norsavan.bean.PaymenttypePercentBean;
import com.norsavan.model.Payment;

public interface PaymentService {
	List<Payment> getByOgnid(Integer ognid, String type);
	List<PaymenttypePercentBean> getPaymenttypePercent();
	void addPaymenttypePercent(List<PaymenttypePercentBean> list);
}
