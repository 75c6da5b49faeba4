package com.norsavan.impl;

import java.util.Map;
import org.springframework.stereotype.Service;
import com.norsavan.bean.TablePriceBean;
import com.norsavan.service.MenuService;

@Service
public class MenuServiceImpl extends BaseService implements MenuService {

	@Override
	public Map<String, Object> getMenuByTable(TablePriceBean bean) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getMenuByPeriodTime(Integer menuid) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getDishes(String tableno, int ptid) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getDishes1(String tableno, int ptid) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> shareTable(String tableno, String computerip, String gatewayurl) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getDishes3(String tableno, String computerip, String gatewayurl) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getDishesExt() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> getDishesForReport() {
		throw new UnsupportedOperationException();
	}
}
