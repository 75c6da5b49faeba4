package com.norsavan.impl;

import java.util.List;
import org.springframework.stereotype.Service;
import com.norsavan.bean.BusinesslocBean;
import com.norsavan.service.BusinesslocService;

@Service
public class BusinesslocServiceImpl extends BaseService implements BusinesslocService {

	@Override
	public List<BusinesslocBean> getBusinessLoc() {
		throw new UnsupportedOperationException();
	}
}
