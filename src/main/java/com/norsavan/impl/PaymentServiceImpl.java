/*
 * Reads payment rows for an ognid and maintains paymenttypepercent, the per-pmid percent that
 * getPaymenttypePercent reads back for every payment.
 */
package com.norsavan.impl;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.bean.PaymenttypePercentBean;
import com.norsavan.model.Payment;
import com.norsavan.service.PaymentService;

@Service
public class PaymentServiceImpl extends BaseService implements PaymentService {

	@Override
	public List<Payment> getByOgnid(Integer ognid, String type) {
		String sql = "SELECT pmid, pmno, pmname, type, ognid FROM payment WHERE ognid=?";
		// A null type lists every payment of the ognid; any other value adds an exact type match.
		return type == null ? query(Payment.class, sql + " ORDER BY pmid", ognid)
				: query(Payment.class, sql + " AND type=? ORDER BY pmid", ognid, type);
	}

	@Override
	public List<PaymenttypePercentBean> getPaymenttypePercent() {
		// The LEFT JOIN keeps every payment, and a pmid with no percent row reports 0.
		return query(PaymenttypePercentBean.class, "SELECT p.pmid, p.pmname, IFNULL(t.percent,0) percent FROM payment p"
				+ " LEFT JOIN paymenttypepercent t ON t.pmid=p.pmid ORDER BY p.pmid");
	}

	@Override
	@Transactional
	public void addPaymenttypePercent(List<PaymenttypePercentBean> list) {
		// Each entry is written with REPLACE inside one transaction, so a failing statement rolls
		// back the whole batch. A pmid that is absent from the list keeps its current percent.
		for (PaymenttypePercentBean bean : list) {
			jdbcTemplate.update("REPLACE INTO paymenttypepercent(pmid, percent) VALUES (?,?)", bean.getPmid(), bean.getPercent());
		}
	}
}
