/*
 * Declares batch queue creation, listings of queues, queue sizes and queue tables as value
 * objects, and getMaxMember, which returns a boxed Integer.
 */
package com.norsavan.service;

import java.util.List;
import java.util.Map;

import com.norsavan.bean.QueueSizeVO;
import com.norsavan.bean.QueueTableVO;
import com.norsavan.bean.QueueVO;
import com.norsavan.model.Queue;

public interface QueueService {

	Map<String, Object> createQueue(List<Queue> queueList);

	List<QueueVO> listQueue();

	List<QueueSizeVO> listQueueSize();

	Integer getMaxMember();

	List<QueueTableVO> listQueueTable();
}
