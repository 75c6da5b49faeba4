/*
 * Hands out and advances queue numbers. createQueueItem picks the queue whose member range covers
 * the party and appends the next number for the business day from QueueCache. updateQueueItem
 * marks an item called or seated, opening a table through BilllistService first when asked.
 * listQueueItem shows the waiting items.
 */
package com.norsavan.impl;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.norsavan.BusinessException;
import com.norsavan.bean.OpenTableReq;
import com.norsavan.bean.QueueItemOfferQO;
import com.norsavan.bean.QueueItemVO;
import com.norsavan.cache.QueueCache;
import com.norsavan.model.Queue;
import com.norsavan.model.QueueItem;
import com.norsavan.service.BilllistService;
import com.norsavan.service.QueueItemService;
import com.norsavan.service.QueueService;

@Service
public class QueueItemServiceImpl extends BaseService implements QueueItemService {

	/**
	 * These values go into queueitem.state. A seated item is final, because updateQueueItem
	 * rejects any change to it.
	 */
	private static final int WAITING = 0, CALLED = 1, SEATED = 2;

	/**
	 * The trailing space lets callers append WHERE directly. The join adds queuename to every item
	 * read.
	 */
	private static final String SELECT = "SELECT i.*, q.name AS queuename FROM queueitem i JOIN queue q ON q.uuid=i.queueuuid ";

	@Autowired
	private QueueCache queueCache;

	@Autowired
	private QueueService queueService;

	@Autowired
	private BilllistService billlistService;

	@Override
	public synchronized QueueItemVO createQueueItem(QueueItem queueItem) {
		Integer member = queueItem.getMember();
		Queue queue = member == null ? null
				: queryOne(Queue.class, "SELECT * FROM queue WHERE ? BETWEEN minmember AND maxmember ORDER BY minmember", member);
		if (queue == null) {
			Integer max = queueService.getMaxMember();
			// Tells a party larger than every queue (1101) apart from a gap or a null member
			// (1102). With ranges 1-4 and 7-10, member 12 gives 1101 and member 5 gives 1102.
			if (max != null && member != null && member > max) {
				throw new BusinessException("1101", "就餐人数超过队列可容纳的" + max + "人！");
			}
			throw new BusinessException("1102", "没有适合" + member + "人的队列！");
		}
		String day = queueCache.businessDay();
		// Numbering restarts at 1 per queue each business day. With 1 to 3 already issued today,
		// the next number is 4.
		Integer number = jdbcTemplate.queryForObject("SELECT COALESCE(MAX(number),0)+1 FROM queueitem WHERE queueuuid=? AND businessday=?",
				Integer.class, queue.getUuid(), day);
		String uuid = UUID.randomUUID().toString();
		Date now = new Date();
		jdbcTemplate.update("INSERT INTO queueitem(uuid, queueuuid, number, member, state, businessday, createtime, updatetime) VALUES (?,?,?,?,?,?,?,?)",
				uuid, queue.getUuid(), number, member, WAITING, day, now, now);
		return item(uuid);
	}

	@Override
	@Transactional
	public Map<String, Object> updateQueueItem(QueueItemOfferQO queueItemOfferQO) {
		QueueItem req = queueItemOfferQO.getQueueItem();
		OpenTableReq openTable = queueItemOfferQO.getOpenTable();
		QueueItemVO item = req == null || req.getUuid() == null ? null : item(req.getUuid());
		if (item == null) {
			return result("1104", "排队号不存在！");
		}
		// Any openTable forces SEATED whatever state was requested.
		Integer state = openTable != null ? Integer.valueOf(SEATED) : req.getState();
		// Only CALLED or SEATED may be requested, and a seated item never changes. Calling an
		// already called item again is allowed.
		if (item.getState() == SEATED || state == null || state != CALLED && state != SEATED) {
			return result("1105", "排队号" + item.getNumber() + "已入座或状态不正确！");
		}
		if (openTable != null) {
			if (openTable.getGuests() == null) {
				openTable.setGuests(item.getMember());
			}
			Map<String, Object> opened = billlistService.openTable(openTable);
			// A failed table opening is returned as it came, and the queue item stays untouched.
			if (!"0".equals(opened.get("code"))) {
				return opened;
			}
		}
		// tableno is set only when a table was opened; a plain call writes null.
		jdbcTemplate.update("UPDATE queueitem SET state=?, tableno=?, updatetime=? WHERE uuid=?",
				state, openTable == null ? null : openTable.getTableno(), new Date(), item.getUuid());
		return ok("object", item(item.getUuid()));
	}

	@Override
	public List<QueueItemVO> listQueueItem(String queueUuid) {
		return query(QueueItemVO.class, SELECT + "WHERE i.queueuuid=? AND i.businessday=? AND i.state=? ORDER BY i.number",
				queueUuid, queueCache.businessDay(), WAITING);
	}

	private QueueItemVO item(String uuid) {
		return queryOne(QueueItemVO.class, SELECT + "WHERE i.uuid=?", uuid);
	}
}
