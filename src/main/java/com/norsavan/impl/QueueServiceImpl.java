/*
 * Maintains the queue definitions, each a name with a minmember-maxmember party range. createQueue
 * replaces the whole set, and listQueue and getMaxMember read it. listQueueSize adds each queue's
 * waiting count for the QueueCache business day, and listQueueTable attaches the tables whose
 * seats fit each range.
 */
package com.norsavan.impl;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.bean.QueueSizeVO;
import com.norsavan.bean.QueueTableVO;
import com.norsavan.bean.QueueVO;
import com.norsavan.cache.QueueCache;
import com.norsavan.common.Utils;
import com.norsavan.model.Queue;
import com.norsavan.service.QueueService;

@Service
public class QueueServiceImpl extends BaseService implements QueueService {

	@Autowired
	private QueueCache queueCache;

	@Override
	@Transactional
	public Map<String, Object> createQueue(List<Queue> queueList) {
		for (Queue q : queueList) {
			// Every entry is checked before anything is deleted, so one bad range keeps the old
			// queues. For example, min 0, or min 6 with max 4, returns 1103.
			if (Utils.isNullOrEmpty(q.getName()) || q.getMinMember() == null || q.getMaxMember() == null || q.getMinMember() < 1
					|| q.getMinMember() > q.getMaxMember()) {
				return result("1103", "队列" + q.getName() + "人数范围不正确！");
			}
		}
		// Delete and reinsert run in one transaction. A supplied uuid is kept, so existing
		// queueitem rows still join their queue.
		jdbcTemplate.update("DELETE FROM queue");
		for (Queue q : queueList) {
			jdbcTemplate.update("INSERT INTO queue(uuid, name, minmember, maxmember) VALUES (?,?,?,?)",
					Utils.isNullOrEmpty(q.getUuid()) ? UUID.randomUUID().toString() : q.getUuid(), q.getName(), q.getMinMember(), q.getMaxMember());
		}
		return ok("list", listQueue());
	}

	@Override
	public List<QueueVO> listQueue() {
		return query(QueueVO.class, "SELECT * FROM queue ORDER BY minmember");
	}

	@Override
	public List<QueueSizeVO> listQueueSize() {
		// The subquery counts only state 0 items of the current business day, which matches
		// listQueueItem, so an idle queue shows 0.
		return query(QueueSizeVO.class, "SELECT q.*, (SELECT COUNT(*) FROM queueitem i WHERE i.queueuuid=q.uuid AND i.businessday=? AND i.state=0) AS size"
				+ " FROM queue q ORDER BY q.minmember", queueCache.businessDay());
	}

	@Override
	public Integer getMaxMember() {
		// MAX over an empty queue table yields null, and createQueueItem checks for that.
		return jdbcTemplate.queryForObject("SELECT MAX(maxmember) FROM queue", Integer.class);
	}

	@Override
	public List<QueueTableVO> listQueueTable() {
		List<QueueTableVO> list = query(QueueTableVO.class, "SELECT * FROM queue ORDER BY minmember");
		for (QueueTableVO q : list) {
			// One query per queue returns the tables whose seats fall in its range and are not in
			// queueexclusion; free is 1 when tablestatus is 0. Overlapping ranges list a table
			// more than once. table is backquoted because it is a reserved word in MySQL.
			q.setTables(jdbcTemplate.queryForList("SELECT tableid, tableno, tablename, seats, tablestatus=0 AS free FROM `table`"
					+ " WHERE seats BETWEEN ? AND ? AND tableid NOT IN (SELECT tableid FROM queueexclusion) ORDER BY tableno", q.getMinMember(), q.getMaxMember()));
		}
		return list;
	}
}
