package com.norsavan.impl;

import com.norsavan.bean.QueueSizeVO;
import com.norsavan.bean.QueueTableVO;
import com.norsavan.bean.QueueVO;
import com.norsavan.model.Queue;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.QueueService;

@Service
public class QueueServiceImpl extends BaseService implements QueueService {

	@Override
	public Map<String, Object> createQueue(List<Queue> queueList) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<QueueVO> listQueue() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<QueueSizeVO> listQueueSize() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Integer getMaxMember() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<QueueTableVO> listQueueTable() {
		throw new UnsupportedOperationException();
	}
}
