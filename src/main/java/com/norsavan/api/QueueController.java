/*
 * Exposes queue endpoints under /queue: one creates queues from a JSON array, and three read-only
 * endpoints list queues, the number waiting in each queue, and waiting tables. create returns the
 * service's map as it is. The list endpoints wrap the service result in a map with code "0", a
 * success msg, and the results under list.
 */
package com.norsavan.api;

import com.norsavan.bean.QueueSizeVO;
import com.norsavan.bean.QueueTableVO;
import com.norsavan.bean.QueueVO;
import com.norsavan.model.Queue;
import com.norsavan.service.QueueService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/queue")
public class QueueController {
	@Autowired
	private QueueService queueService;

	@RequestMapping("/create")
	@ResponseBody
	public Map<String, Object> createQueue(@RequestBody List<Queue> queueList) {
		return queueService.createQueue(queueList);
	}

	@RequestMapping("/list")
	@ResponseBody
	public Map<String, Object> listQueue() {
		List<QueueVO> queueList = queueService.listQueue();
		// The code here is always "0"; this controller has no failure branch for listings, so any
		// error comes from the service itself.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", "0");
		map.put("msg", "操作成功！");
		map.put("list", queueList);
		return map;
	}

	/**
	 * 队伍等待人数信息
	 */
	@RequestMapping("/listqueuesize")
	@ResponseBody
	public Map<String, Object> listQueueSize() {
		// This list holds the number of people waiting in each queue.
		List<QueueSizeVO> queueList = queueService.listQueueSize();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", "0");
		map.put("msg", "操作成功！");
		map.put("list", queueList);
		return map;
	}
	/**
	 * 队伍等待桌台信息
	 */
	@RequestMapping("/listqueuetable")
	@ResponseBody
	public Map<String, Object> listQueueTable() {
		// This list holds the tables that queued parties are waiting for, and it uses the same
		// response shape as the other listings.
		List<QueueTableVO> queueTableList = queueService.listQueueTable();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", "0");
		map.put("msg", "操作成功！");
		map.put("list", queueTableList);
		return map;
	}
}
