/*
 * Declares creating a QueueItem and returning it as a QueueItemVO, updating one from an offer
 * query, and listing the items for a queueUuid.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.norsavan.bean.QueueItemOfferQO;
import com.norsavan.bean.QueueItemVO;
import com.norsavan.model.QueueItem;

public interface QueueItemService {

	QueueItemVO createQueueItem(QueueItem queueItem);

	Map<String, Object> updateQueueItem(QueueItemOfferQO queueItemOfferQO);

	List<QueueItemVO> listQueueItem(String queueUuid);
}
