/*
 * Sends store data to the cloud service. The main dataToCloud uploads, for each table, the rows
 * after the previous mark and up to the new mark held in a Merchantsorgstatus. It saves the new
 * marks only when the reply has code 0, so a failed upload is sent again in full on the next run.
 * The other overloads send a version-and-time report or a wx bill list. Every body carries the
 * lowest organization id.
 */
package com.norsavan.impl;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.bean.WxBillReq;
import com.norsavan.common.CompareDB;
import com.norsavan.common.Utils;
import com.norsavan.model.Merchantsorgstatus;
import com.norsavan.service.DataToCloudService;
import com.norsavan.service.MerchantsorgstatusService;

@Service
public class DataToCloudServiceImpl extends BaseService implements DataToCloudService {

	private static final Logger logger = LoggerFactory.getLogger(DataToCloudServiceImpl.class);

	@Autowired
	private MerchantsorgstatusService merchantsorgstatusService;

	// 上传各表在旧位置(参数)之后、新位置(merchantsorgstatus)及之前的记录；云端应答0后保存新位置
	@Override
	public Map<String, Object> dataToCloud(String grantLog, String shiftid, int cashboxid, int withdrawmoneyid, int paymentid, int commitType,
			Merchantsorgstatus m, String guqingtime, String webAdd, String gatewayUrl) throws IOException {
		Map<String, Object> body = body();
		// Grant logs are sent only when couponFlag is set, with paytime as their upper mark.
		if (m.isCouponFlag()) {
			body.put("grantlogs", since("billgrantlog", "id", grantLog, m.getPaytime()));
		}
		body.put("shifts", since("branch_shifts", "id", shiftid, m.getShiftid()));
		body.put("cashboxs", since("branch_cashboxs", "id", cashboxid, m.getCashboxid()));
		body.put("moneylogs", since("branch_moneylog", "id", withdrawmoneyid, m.getWithdrawmoneyid()));
		body.put("citypayments", since("citypayment", "cpid", paymentid, m.getPaymentid()));
		// branch_guqinglog is bounded by time, not id. An empty guqingtime drops the lower bound,
		// so everything up to the new mark is sent.
		body.put("guqinglogs", jdbcTemplate.queryForList("SELECT * FROM branch_guqinglog WHERE (?='' OR guqingtime>?) AND guqingtime<=? ORDER BY id",
				guqingtime, guqingtime, m.getGuqingtime()));
		Map<String, Object> res = upload(webAdd + "data/upload.do", body);
		// Any other result leaves the old marks in place for the next run.
		if ("0".equals(res.get("code"))) {
			merchantsorgstatusService.save(m, commitType);
		}
		return res;
	}

	@Override
	public Map<String, Object> dataToCloud(String webAdd) {
		Map<String, Object> body = body();
		body.put("version", CompareDB.getVersion());
		body.put("time", new Date());
		return upload(webAdd + "store/online.do", body);
	}

	@Override
	public Map<String, Object> wxDataToCloud(WxBillReq wxBillReq, String webAdd) throws JsonProcessingException {
		Map<String, Object> body = body();
		body.put("list", wxBillReq.getList());
		return upload(webAdd + "wx/setBill.do", body);
	}

	private Map<String, Object> body() {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("ognid", jdbcTemplate.queryForObject("SELECT MIN(ognid) FROM organizations", Integer.class));
		return body;
	}

	private List<Map<String, Object>> since(String table, String id, Object from, Object to) {
		// The range is half-open (from, to]. For example, from 40 to 45 sends ids 41 to 45, and a
		// next call starting at 45 repeats none of them.
		return jdbcTemplate.queryForList("SELECT * FROM " + table + " WHERE " + id + ">? AND " + id + "<=? ORDER BY " + id, num(from), num(to));
	}

	private static long num(Object mark) {
		// A null or empty mark counts as 0, so all rows up to the upper mark are sent. Non-numeric
		// text throws NumberFormatException.
		return mark == null || Utils.isNullOrEmpty(mark.toString()) ? 0 : Long.parseLong(mark.toString());
	}

	// 云端应答0时为成功；其他应答原样返回，连不上时0202
	static Map<String, Object> upload(String url, Object body) {
		try {
			Map<String, Object> res = postCloud(url, body);
			if (res != null && res.get("code") != null) {
				// code is compared as text, so a numeric 0 and a string "0" both mean success.
				return "0".equals(res.get("code").toString()) ? ok() : res;
			}
		} catch (Exception e) {
			logger.error("上传失败:" + url, e);
		}
		return result("0202", "上传数据失败-云服务未响应");
	}
}
