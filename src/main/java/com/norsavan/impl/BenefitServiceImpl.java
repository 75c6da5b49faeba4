/*
 * Merges the discount schemes and marketing programs that a table can use into one BenefitVO list.
 * listBenefit first checks for an open bill (billstate 0), then queries both services with a
 * request that holds only the table number. add copies each returned row's id and name.
 */
package com.norsavan.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.bean.BenefitVO;
import com.norsavan.bean.DiscountSchemeReq;
import com.norsavan.service.BenefitService;
import com.norsavan.service.DiscountschemeService;
import com.norsavan.service.MarketingprogramService;

@Service
public class BenefitServiceImpl extends BaseService implements BenefitService {

	@Autowired
	private DiscountschemeService discountschemeService;
	@Autowired
	private MarketingprogramService marketingprogramService;

	// 房台有未结账单时，现可用的优惠方案(type 1)和营销活动(type 2)
	@Override
	public List<BenefitVO> listBenefit(String tableNo) {
		List<BenefitVO> list = new ArrayList<BenefitVO>();
		// With no open bill, the method returns the empty list without calling either service.
		if (jdbcTemplate.queryForObject("SELECT COUNT(*) FROM billlist WHERE tableno=? AND billstate=0", Integer.class, tableNo) == 0) {
			return list;
		}
		DiscountSchemeReq req = new DiscountSchemeReq();
		req.setTableno(tableNo);
		add(list, 1, discountschemeService.getDiscountScheme(req), "dsid", "dsname");
		add(list, 2, marketingprogramService.getMarketingProgramList(req), "mpid", "mpname");
		return list;
	}

	@SuppressWarnings("unchecked")
	private static void add(List<BenefitVO> list, int type, Map<String, Object> answer, String id, String name) {
		// Expects answer to hold a list of maps. A missing list key throws NullPointerException,
		// and an id that is not an Integer fails the cast.
		for (Map<String, Object> row : (List<Map<String, Object>>) answer.get("list")) {
			BenefitVO vo = new BenefitVO();
			vo.setType(type);
			vo.setId((Integer) row.get(id));
			vo.setName((String) row.get(name));
			list.add(vo);
		}
	}
}
