package com.norsavan.impl;

import java.util.List;
import org.springframework.stereotype.Service;
import com.norsavan.model.Practice;
import com.norsavan.service.PracticeService;

@Service
public class PracticeServiceImpl extends BaseService implements PracticeService {

	@Override
	public List<Practice> getAll() {
		throw new UnsupportedOperationException();
	}
}
