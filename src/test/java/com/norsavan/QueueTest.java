/*
 * Exercises the queue feature against the database: defining queues, taking numbers, listing
 * waiting parties, calling and seating parties, table lists and settings. Each test starts from
 * the tables emptied in setUp, with organisation 1 present, the settlement time reloaded and two
 * queues created, one for parties of 1–2 and one for 3–6. Their uuids are kept in small and big.
 * Requests go either through the inherited call helper, which answers a map holding code, object
 * and list, or through MockMvc posts that check the JSON reply, so both routes reach the same
 * services.
 */
package com.norsavan;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.norsavan.bean.QueueItemVO;
import com.norsavan.bean.QueueSizeVO;
import com.norsavan.bean.QueueTableVO;
import com.norsavan.bean.QueueVO;
import com.norsavan.cache.QueueCache;
import com.norsavan.model.QueueSetting;

public class QueueTest extends BaseTest {

	@Autowired
	private WebApplicationContext wac;

	@Autowired
	private QueueCache queueCache;

	private MockMvc mvc;

	/**
	 * small and big hold the uuids of the 1–2 and 3–6 member queues, read back from the queue
	 * table by minmember after setUp creates them.
	 */
	private String small, big;

	@Before
	public void setUp() throws Exception {
		clean("queue", "queueitem", "queuesetting", "queueexclusion", "table", "billlist", "daycarryover");
		jdbc.update("INSERT IGNORE INTO organizations(ognid) VALUES (1)");
		// Forcing a reload right after daycarryover was emptied means the business day never
		// depends on a settlement time cached by an earlier test.
		queueCache.tryLoadSettlementTime(true);
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
		call("queue.create", biz("queueList", Arrays.asList(biz("name", "小桌", "minMember", 1, "maxMember", 2),
				biz("name", "大桌", "minMember", 3, "maxMember", 6))));
		small = jdbc.queryForObject("SELECT uuid FROM queue WHERE minmember=1", String.class);
		big = jdbc.queryForObject("SELECT uuid FROM queue WHERE minmember=3", String.class);
	}

	/**
	 * Takes a number for a party of the given size; the service picks the queue whose member range
	 * fits, and the new item comes back under object.
	 */
	private QueueItemVO offer(int member) throws Exception {
		return (QueueItemVO) call("queue.item.offer", biz("member", member)).get("object");
	}

	/**
	 * Sends a state change for one item and, when tableno is given, an openTable request that
	 * seats it there; only the reply code is returned, since effects are checked in the tables. A
	 * null state with a table is how seating is asked for below.
	 */
	private String poll(String uuid, Integer state, String tableno) throws Exception {
		return (String) call("queue.item.poll", biz("queueItem", biz("uuid", uuid, "state", state),
				"openTable", tableno == null ? null : biz("tableno", tableno))).get("code");
	}

	/**
	 * Formats today plus an offset as yyyy-MM-dd, the form business days take in the items; -1
	 * gives yesterday.
	 */
	private static String day(int days) {
		return LocalDate.now().plusDays(days).toString();
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> list(String method, Object... kv) throws Exception {
		return (List<T>) call(method, biz(kv)).get("list");
	}

	@Test
	public void createReplacesQueuesKeepingGivenUuidsAndRefusesBadRange() throws Exception {
		// The list comes back with small first, and the second queue has maxMember 6.
		List<QueueVO> queues = list("queue.list");
		assertEquals(Arrays.asList(small, 6), Arrays.asList(queues.get(0).getUuid(), queues.get(1).getMaxMember()));
		// The JSON body keeps small's uuid and adds a 7–12 queue without a uuid; the reply lists
		// the new set in that order.
		mvc.perform(post("/queue/create").contentType(MediaType.APPLICATION_JSON).content("[{\"uuid\":\"" + small
				+ "\",\"name\":\"二人桌\",\"minMember\":1,\"maxMember\":2},{\"name\":\"包间\",\"minMember\":7,\"maxMember\":12}]"))
				.andExpect(jsonPath("$.code").value("0")).andExpect(jsonPath("$.list[0].name").value("二人桌"))
				.andExpect(jsonPath("$.list[1].maxMember").value(12));
		// Only the two posted names remain, so create replaces the whole set, and the row carrying
		// small's uuid keeps that uuid.
		assertEquals(Arrays.asList("二人桌", "包间"), jdbc.queryForList("SELECT name FROM queue ORDER BY minmember", String.class));
		assertEquals(small, jdbc.queryForObject("SELECT uuid FROM queue WHERE minmember=1", String.class));
		// A range with minMember 3 above maxMember 2 is refused with 1103, and the count after it
		// shows the refusal leaves the existing two queues in place.
		assertEquals("1103", call("queue.create", biz("queueList", Arrays.asList(biz("name", "x", "minMember", 3, "maxMember", 2)))).get("code"));
		assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM queue", Integer.class));
	}

	@Test
	public void offerTakesNextNumberOfFittingQueueAndRefusesTooLargeParty() throws Exception {
		// Parties of 2 and 1 both fit the 1–2 queue and get 1 and 2 in offer order.
		assertEquals(Arrays.asList(1, 2), Arrays.asList(offer(2).getNumber(), offer(1).getNumber()));
		// A party of 4 lands in the 3–6 queue, which numbers separately from 1; a new item has
		// state 0 and today's business day.
		QueueItemVO item = offer(4);
		assertEquals(Arrays.asList(big, "大桌", 1, 0, day(0)), Arrays.asList(item.getQueueUuid(), item.getQueueName(), item.getNumber(),
				item.getState(), item.getBusinessDay()));
		// The form-param route reaches the same service: a party of 6, the upper bound, is
		// accepted as big's next number, 2.
		mvc.perform(post("/queue/item/offer").param("member", "6")).andExpect(jsonPath("$.object.number").value(2))
				.andExpect(jsonPath("$.object.queueUuid").value(big));
		// 7 is above every queue's maxMember, so 1101 is answered and the message names the
		// largest capacity, 6. The count of 4 shows refused offers insert nothing.
		assertEquals("1101", call("queue.item.offer", biz("member", 7)).get("code"));
		mvc.perform(post("/queue/item/offer").param("member", "9")).andExpect(jsonPath("$.code").value("1101"))
				.andExpect(jsonPath("$.msg").value("就餐人数超过队列可容纳的6人！"));
		assertEquals(4, (int) jdbc.queryForObject("SELECT COUNT(*) FROM queueitem", Integer.class));
	}

	@Test
	public void numbersStartAgainEachBusinessDayBySettlementTimeLoadedWhenForced() throws Exception {
		// An item from an earlier business day with number 9 must not push today's numbering, so
		// the next offer still gets 1.
		jdbc.update("INSERT INTO queueitem(uuid, queueuuid, number, state, businessday) VALUES ('old',?,9,0,'2000-01-01')", small);
		assertEquals(1, (int) offer(1).getNumber());
		// With settlement time 23:59:59 saved but loaded with false, the cached time is kept, so
		// the offer stays on today and continues at 2.
		jdbc.update("INSERT INTO daycarryover(ognid, dayvalue) VALUES (1,'23:59:59')");
		queueCache.tryLoadSettlementTime(false);
		QueueItemVO item = offer(1);
		assertEquals(Arrays.asList(2, day(0)), Arrays.asList(item.getNumber(), item.getBusinessDay()));
		// After a forced reload the current time falls before 23:59:59, so the business day is
		// yesterday, which has no items yet and starts again at 1.
		queueCache.tryLoadSettlementTime(true);
		item = offer(1);
		assertEquals(Arrays.asList(1, day(-1)), Arrays.asList(item.getNumber(), item.getBusinessDay()));
	}

	@Test
	public void listsShowPartiesWaitingTodayInOrder() throws Exception {
		// Small gets numbers 1, 2 and 3, and big gets 1 for the party of 5.
		offer(2);
		String called = offer(1).getUuid();
		offer(2);
		offer(5);
		jdbc.update("INSERT INTO queueitem(uuid, queueuuid, number, state, businessday) VALUES ('old',?,9,0,'2000-01-01')", small);
		// Calling number 2 (state 1) takes it off the waiting list, and the old-day item is left
		// out too, so small lists only 1 and 3.
		assertEquals("0", poll(called, 1, null));
		List<Integer> numbers = new ArrayList<Integer>();
		for (Object o : list("queue.item.list", "queueUuid", small)) {
			numbers.add(((QueueItemVO) o).getNumber());
		}
		assertEquals(Arrays.asList(1, 3), numbers);
		Map<String, Object> sizes = call("queue.size.list", biz());
		assertEquals(6, sizes.get("object"));
		// Index 1 of the size list is big, with one waiting party; over MockMvc small shows size
		// 2.
		assertEquals(1, (int) ((List<QueueSizeVO>) sizes.get("list")).get(1).getSize());
		mvc.perform(post("/queue/item/list").param("queueUuid", small)).andExpect(jsonPath("$.list[1].number").value(3));
		mvc.perform(post("/queue/listqueuesize")).andExpect(jsonPath("$.list[0].size").value(2));
	}

	@Test
	public void pollCallsThenSeatsOpeningTheTableAndAnswersRefusals() throws Exception {
		// A01 has tablestatus 0 and A02 has tablestatus 1; only A01 can be opened below.
		jdbc.update("INSERT INTO `table`(tableno, seats, tablestatus) VALUES ('A01',2,0),('A02',2,1)");
		String uuid = offer(2).getUuid();
		assertEquals("0", poll(uuid, 1, null));
		// Seating at A02 answers 0502 and the item keeps state 1, so a failed open leaves the call
		// as it was.
		assertEquals("0502", poll(uuid, null, "A02"));
		assertEquals(1, (int) jdbc.queryForObject("SELECT state FROM queueitem WHERE uuid=?", Integer.class, uuid));
		// Seating at A01 moves the item to state 2 and records the table, and the bill opened on
		// that table carries the party size 2 as guests.
		assertEquals("0", poll(uuid, null, "A01"));
		// queryForMap keeps the selected column order, so values() lines up with state and then
		// tableno.
		assertEquals(Arrays.asList(2, "A01"), Arrays.asList(jdbc.queryForMap("SELECT state, tableno FROM queueitem WHERE uuid=?", uuid).values().toArray()));
		assertEquals(2, (int) jdbc.queryForObject("SELECT guests FROM billlist b JOIN `table` t ON t.billid=b.billid WHERE t.tableno='A01'", Integer.class));
		// A seated item cannot be called again (1105), and an unknown uuid gives 1104.
		assertEquals("1105", poll(uuid, 1, null));
		assertEquals("1104", poll("x", 1, null));
		// Form params bind to the nested queueItem through dotted names, and the reply echoes the
		// item with its new state.
		mvc.perform(post("/queue/item/poll").param("queueItem.uuid", offer(1).getUuid()).param("queueItem.state", "1"))
				.andExpect(jsonPath("$.object.state").value(1));
	}

	@Test
	public void tableListLeavesOutExclusionsAndSettingsAreKept() throws Exception {
		// 2 seats fit the 1–2 queue, 4 fits the 3–6 queue and 10 fits neither, which is why C01
		// never appears.
		jdbc.update("INSERT INTO `table`(tableno, seats, tablestatus) VALUES ('A01',2,0),('A02',2,1),('B01',4,0),('C01',10,0)");
		int a01 = jdbc.queryForObject("SELECT tableid FROM `table` WHERE tableno='A01'", Integer.class);
		// Excluding A01 by its tableid hides it from the table list, leaving A02, reported with
		// free 0 because its tablestatus is 1.
		assertEquals("0", call("queue.setting.exclusion.add", biz("exclusion", a01)).get("code"));
		List<QueueTableVO> queues = list("queue.table.list");
		Map<String, Object> a02 = queues.get(0).getTables().get(0);
		assertEquals(Arrays.asList(1, "A02", 0), Arrays.asList(queues.get(0).getTables().size(), a02.get("tableno"), ((Number) a02.get("free")).intValue()));
		mvc.perform(post("/queue/listqueuetable")).andExpect(jsonPath("$.list[1].tables[0].tableno").value("B01"))
				.andExpect(jsonPath("$.list[1].tables.length()").value(1));
		assertEquals("[" + a01 + "]", call("queue.setting.exclusion.list", biz()).get("list").toString());
		call("queue.setting.exclusion.remove", biz("exclusion", a01));
		// Removing the exclusion brings A01 back, so the first queue shows two tables again.
		assertEquals(2, this.<QueueTableVO> list("queue.table.list").get(0).getTables().size());
		// The three flags share one method pattern, queue.setting.is<key>.update, with the value
		// sent under the same key.
		for (String k : new String[] { "bell", "shock", "broadcast" }) {
			call("queue.setting.is" + k + ".update", biz(k, false));
		}
		call("queue.setting.broadcastmessage.update", biz("broadcastMessage", "请到前台"));
		QueueSetting setting = (QueueSetting) call("queue.setting.get", biz()).get("queueSetting");
		assertEquals(Arrays.asList(false, false, false, "请到前台"),
				Arrays.asList(setting.getBell(), setting.getShock(), setting.getBroadcast(), setting.getBroadcastMessage()));
	}
}
