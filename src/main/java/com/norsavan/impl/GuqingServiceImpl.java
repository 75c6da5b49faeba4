package com.norsavan.impl;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.bean.SellOffReq;
import com.norsavan.model.Guqing;
import com.norsavan.service.GuqingService;

@Service
public class GuqingServiceImpl extends BaseService implements GuqingService {

	@Override
	@Transactional
	public Map<String, Object> setSellOfnew(SellOffReq req, String gatewayurl) {
		int type = req.getType() == null ? 0 : req.getType();
		String idcol = type == 0 ? "dishesid" : "practiceid";
		Date now = new Date();
		for (Object o : req.getList()) {
			Map<?, ?> item = (Map<?, ?>) o;
			Object id = item.get("id");
			int state = Integer.valueOf(0).equals(item.get("state")) ? 0 : 1;
			BigDecimal count = state == 0 ? null
					: item.get("count") == null ? BigDecimal.ZERO : new BigDecimal(item.get("count").toString());
			jdbcTemplate.update("DELETE FROM branch_guqing WHERE type=? AND " + idcol + "=?", type, id);
			if (state == 1) {
				jdbcTemplate.update("INSERT INTO branch_guqing(type, " + idcol + ", count, epno, guqingtime) VALUES (?,?,?,?,?)",
						type, id, count, req.getEpno(), now);
			}
			jdbcTemplate.update("INSERT INTO branch_guqinglog(type, " + idcol + ", count, state, epno, guqingtime) VALUES (?,?,?,?,?,?)",
					type, id, count, state, req.getEpno(), now);
		}
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("method", "setSellOff");
		body.put("type", type);
		body.put("list", req.getList());
		try {
			Map<String, Object> res = postCloud(gatewayurl, body);
			if (res != null && "0".equals(String.valueOf(res.get("code")))) {
				return ok();
			}
		} catch (Exception e) {
			// 网关无应答：沽清已保存，由上传补发
		}
		return result("0901", "沽清已保存，同步外卖平台失败");
	}

	@Override
	public List<Guqing> getAll() {
		return query(Guqing.class, "SELECT * FROM branch_guqing ORDER BY guqingid");
	}

	@Override
	public void deleteForOldDishes() {
		throw new UnsupportedOperationException();
	}
}
