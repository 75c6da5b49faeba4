package com.norsavan.impl;

import java.util.List;
import org.springframework.stereotype.Service;
import com.norsavan.bean.BenefitVO;
import com.norsavan.service.BenefitService;

@Service
public class BenefitServiceImpl extends BaseService implements BenefitService {

	@Override
	public List<BenefitVO> listBenefit(String tableNo) {
		throw new UnsupportedOperationException();
	}
}
