package com.norsavan.impl;

import com.norsavan.bean.QueueItemOfferQO;
import com.norsavan.bean.QueueItemVO;
import com.norsavan.model.QueueItem;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.service.QueueItemService;

@Service
public class QueueItemServiceImpl extends BaseService implements QueueItemService {

	@Override
	public QueueItemVO createQueueItem(QueueItem queueItem) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Object> updateQueueItem(QueueItemOfferQO queueItemOfferQO) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<QueueItemVO> listQueueItem(String queueUuid) {
		throw new UnsupportedOperationException();
	}
}
