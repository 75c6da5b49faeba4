package com.norsavan.impl;

import java.util.Map;
import org.springframework.stereotype.Service;
import com.norsavan.service.PackagedetailedService;

@Service
public class PackagedetailedServiceImpl extends BaseService implements PackagedetailedService {

	@Override
	public Map<String, Object> getPackageDetail(int pdid, String tableno, Integer menuid) {
		throw new UnsupportedOperationException();
	}
}
