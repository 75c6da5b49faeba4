/*
 * Tests the store's exchanges with the head office, routing every outbound request to the shared
 * CloudStub. A test tells the stub what to answer on a path in advance and reads back what each
 * service posted. Covered: package sync and its rollback, uploads of shift and log data and wx
 * bills, day-by-day bill uploads to the property system, tray and dish sync, monitoring, data
 * clearing and the upgrade pack. Several entry points must throw IllegalStateException through the
 * gateway or MVC, while the same work succeeds when a service is called directly with a stub URL.
 */
package com.norsavan;

import static java.util.Collections.singletonMap;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.net.*;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.*;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.alibaba.fastjson.*;
import com.norsavan.aop.DataSourceUtil;
import com.norsavan.api.*;
import com.norsavan.bean.WxBillReq;
import com.norsavan.common.*;
import com.norsavan.impl.ClearDataServiceImpl;
import com.norsavan.impl.canpan.DishsServiceImpl;
import com.norsavan.model.*;
import com.norsavan.service.*;

public class HeadOfficeTest extends BaseTest {

	@Autowired private WebApplicationContext wac;
	@Autowired private SyncDataToStoreService sync;
	@Autowired private DataToCloudService toCloud;
	@Autowired private MerchantsorgstatusService marks;
	@Autowired private BillToPropertyService property;
	@Autowired private DishsServiceImpl dishs;
	@Autowired private ClearDataServiceImpl clearData;

	private MockMvc mvc() {
		return MockMvcBuilders.webAppContextSetup(wac).build();
	}

	private int count(String sql) {
		// The argument is everything after FROM, so a WHERE clause can be included.
		return jdbc.queryForObject("SELECT COUNT(*) FROM " + sql, Integer.class);
	}

	private static String url(String prefix, String path, String json) {
		// Registers the answer under prefix plus path and returns the stub base plus prefix, so a
		// service that appends path to its base URL reaches that answer.
		cloud().answer(prefix + path, json);
		return cloud().url() + prefix;
	}

	private static void ok(Map<String, Object> res) {
		assertEquals("0", res.get("code"));
	}

	private static JSONObject sent(String path, int fromEnd) {
		// fromEnd 0 is the latest body posted to path, and 1 the one before it.
		List<String> list = cloud().received(path);
		return JSON.parseObject(list.get(list.size() - 1 - fromEnd));
	}

	// descriptors this JVM holds open on downloaded packages
	private static int openZips() {
		int n = 0;
		// Each entry under /proc/self/fd is a symlink to what the descriptor holds, so this works
		// on Linux only; entries that cannot be read are skipped.
		for (java.io.File fd : new java.io.File("/proc/self/fd").listFiles()) {
			try {
				n += Files.readSymbolicLink(fd.toPath()).toString().contains("downsys") ? 1 : 0;
			} catch (Exception e) {
			}
		}
		return n;
	}

	@Test
	public void syncRunsThePackageInOneTransaction() throws Exception {
		clean("merchantsorgstatus", "payment", "billlist");
		jdbc.update("INSERT INTO billlist(billstate) VALUES (2)");
		// Two statements separated by a blank line; both must run, giving two payment rows.
		cloud().putPackage(singletonMap("group1.txt", "INSERT INTO payment(pmid) VALUES (1);\n\nINSERT INTO payment(pmid) VALUES (2);"));
		String md5 = cloud().packageMd5();
		Map<String, Object> req = biz("webUrl", cloud().url(), "ognid", 7);
		ok(sync.syncDataToStore(req));
		assertEquals(2, count("payment"));
		assertEquals(md5, marks.get(0).getMerchantsstatus());
		jdbc.update("INSERT INTO billlist(billstate) VALUES (0)");
		// With a bill in state 0 present, the sync answers 1102.
		assertEquals("1102", sync.syncDataToStore(req).get("code"));
		assertTrue(cloud().received("data/downsys.do").containsAll(Arrays.asList("id=7&type=0&md5=123", "id=7&type=1&md5=" + md5)));

		cloud().putPackage(singletonMap("group1.txt", "DELETE FROM payment;\nINSERT INTO nosuch VALUES (1);"));
		// This package deletes from payment, then hits an unknown table. The failure must undo the
		// delete, leaving two rows and the old MD5.
		assertThrows(Exception.class, () -> sync.syncDataToStore(req));
		assertEquals(2, count("payment"));
		assertEquals(md5, marks.get(0).getMerchantsstatus());
		// No downloaded package may stay open after either the success or the failure.
		assertEquals(0, openZips());
	}

	@Test
	public void entriesEndAtTheLicence() throws Exception {
		assertThrows(IllegalStateException.class, () -> call("syncDataToStore", biz()));
		assertThrows(IllegalStateException.class, () -> gatewayApi.compareDBFromMerchant(biz()));
		assertThrows(IllegalStateException.class, wac.getBean(CompareController.class)::autoUpload);
		assertEquals("1", call("startUpdate", biz()).get("code"));

		DataSourceUtil.setDataSource("dataSource3");
		assertEquals(0, count("merchantsorgstatus WHERE type=9"));
		assertThrows(IllegalStateException.class, wac.getBean(CompareTestController.class)::compareTest);
		// compareTest throws, yet afterwards getDataSource returns null.
		assertNull(DataSourceUtil.getDataSource());
	}

	@Test
	public void uploadsOnlineAndWxBills() throws Exception {
		clean("merchantsorgstatus", "branch_shifts", "branch_moneylog", "branch_guqinglog", "billgrantlog");
		jdbc.execute("INSERT INTO branch_shifts(id, epno) VALUES (1,'a'),(2,'a'); INSERT INTO branch_moneylog(id) VALUES (1);"
				+ " INSERT INTO billgrantlog(id) VALUES (1); INSERT INTO branch_guqinglog(id, state, guqingtime) VALUES (1,1,'2024-01-01 10:00'),(2,0,'2024-01-02 10:00')");
		Merchantsorgstatus m = JSON.parseObject("{type:1,paytime:'1',shiftid:'2',withdrawmoneyid:1,guqingtime:'2024-01-02 10:00:00',"
				+ "couponFlag:true}", Merchantsorgstatus.class);
		String url = url("", "data/upload.do", "{code:0}");
		cloud().answer("data/upload.do", "{code:'9',msg:'拒绝'}");
		// Of the seeded rows, the first upload sends one shift, the grant log, no money log and
		// one guqing log, and the stored shiftid becomes 2.
		ok(toCloud.dataToCloud("", "1", 0, 1, 0, 0, m, "2024-01-01 10:00:00", url, url));
		JSONObject body = sent("data/upload.do", 0);
		assertEquals(Arrays.asList(1, 1, 0, 1), Arrays.asList(body.getJSONArray("shifts").size(), body.getJSONArray("grantlogs").size(),
				body.getJSONArray("moneylogs").size(), body.getJSONArray("guqinglogs").size()));
		assertEquals("2", marks.get(1).getShiftid());

		m.setShiftid("3");
		m.setCouponFlag(false);
		// This time the stub answers code 9. With couponFlag false the body has no grantlogs key,
		// and the stored shiftid stays at 2.
		assertEquals("9", toCloud.dataToCloud("1", "2", 1, 1, 1, 1, m, "", url, url).get("code"));
		assertFalse(sent("data/upload.do", 0).containsKey("grantlogs"));
		assertEquals("2", marks.get(1).getShiftid());

		ok(toCloud.dataToCloud(url("", "store/online.do", "{code:0}")));
		ok(toCloud.wxDataToCloud(JSON.parseObject("{list:[{billno:'W1'}]}", WxBillReq.class), url("", "wx/setBill.do", "{code:'0'}")));
		assertTrue(sent("wx/setBill.do", 0).toString().contains("W1"));
	}

	@Test
	public void billsGoToThePropertySystemDayByDay() throws Exception {
		clean("billlist", "propertyupload");
		jdbc.update("INSERT INTO billlist(billno, billstate, dayvalue, closetime) VALUES ('P1',1,'2024-03-01','2024-03-02 01:00'),('P2',0,'2024-03-01',NULL)");
		String ok = url("ok/", "property/billUpload.do", "{code:'0'}"), p = "ok/property/billUpload.do";
		// The hand upload returns the last day of its range and posts twice. The earlier body
		// lists P1 with an empty urgentlist, and the latest carries P1 in urgentlist.
		assertEquals("2024-03-02", property.handUploadToPro(biz("webUrl", ok, "startdate", "2024-02-29", "enddate", "2024-03-02")).get("object"));
		assertTrue(sent(p, 1).getString("list").contains("P1") && sent(p, 1).getJSONArray("urgentlist").isEmpty()
				&& sent(p, 0).getString("urgentlist").contains("P1"));

		// Through the gateway this day is refused with 0202, while the MVC upload endpoint accepts
		// it; the next query start date then equals that day.
		assertEquals("0202", call("billToProperty", biz("startdate", "2024-03-03", "enddate", "2024-03-03")).get("code"));
		mvc().perform(post("/norsavan/upload").param("startdate", "2024-03-03").param("enddate", "2024-03-03").param("isbillAB", "0")
				.param("uploadtype", "0")).andExpect(jsonPath("$.code").value("0"));
		assertEquals("2024-03-03", call("getBillQueryStartdate", biz()).get("object"));

		clean("propertyupload");
		// With propertyupload emptied, the default end date is the day before
		// BillPriceService.getDate(). billToProperty without dates uploads up to that day and
		// sends no urgentlist.
		String last = LocalDate.parse(wac.getBean(BillPriceService.class).getDate()).minusDays(1).toString();
		assertEquals(last, call("getDate", biz()).get("enddate"));
		assertEquals(last, property.billToProperty(biz("webUrl", ok, "isContinue", 0, "uploadtype", 0)).get("object"));
		assertFalse(sent(p, 0).containsKey("urgentlist"));
		assertEquals("1202", property.billToProperty(biz("webUrl", ok, "isContinue", 0)).get("code"));
		assertEquals(0, call("btnUploadStatus", biz()).get("status"));
	}

	@Test
	public void traysAndStartUpTasks() throws Exception {
		clean("orgganyingstore", "dishdetail", "dishes", "monitorlog", "billlist", "printtask", "table");
		jdbc.execute("INSERT INTO orgganyingstore VALUES ('S1',0); INSERT INTO dishdetail(dishesid) VALUES (99)");
		assertEquals(0, wac.getBean(GanyingcpService.class).getByNo("S1").getIsopen());
		dishs.syncDetail(url("tray/", "eco.do", "{code:'0',data:[{dishesid:1,weight:250,price:18.5}]}") + "eco.do");
		dishs.syncDetail(cloud().url() + "none/eco.do");
		// 1 matching row plus 1 row in total gives 2. The answered sync replaced row 99 with the
		// tray data, and the sync against an unanswered path kept it.
		assertEquals(2, count("dishdetail WHERE dishesid=1 AND weight=250 AND price=18.5") + count("dishdetail"));
		jdbc.update("INSERT INTO dishes(dishesid, dishesname) VALUES (5,'鱼')");
		dishs.sync(url("gw/", "eco.do", "{code:'0'}") + "eco.do");
		assertTrue(sent("gw/eco.do", 0).toString().contains("鱼"));

		jdbc.execute("INSERT INTO billlist(billno, billstate) VALUES ('M1',0),('M2',1); INSERT INTO `table`(tableno, tablestatus) VALUES ('T1',1)");
		wac.getBean(MonitorService.class).monitorLog();
		// Of M1 (state 0) and M2 (state 1), one bill is open; T1 is the one table in use, and
		// printtask was emptied.
		assertEquals(1, count("monitorlog WHERE openbills=1 AND usedtables=1 AND unuploadbills=1 AND waitprints=0"));

		clearData.clearData();
		// With clear 0 from the stub both bills stay; with clear 1 they are deleted and every
		// table returns to status 0.
		clearData.clearData(url("keep/", "store/clearData.do", "{code:'0',clear:0}"));
		assertEquals(2, count("billlist"));
		clearData.clearData(url("clear/", "store/clearData.do", "{code:'0',clear:1}"));
		assertEquals(0, count("billlist") + count("`table` WHERE tablestatus<>0"));
	}

	@Test
	public void upgradeEndsAtTheLicenceAndWorksBehindIt() throws Exception {
		for (String path : new String[] { "/upgrade/info", "/upgrade/get", "/upgrade/download" }) {
			// Through MockMvc each upgrade path fails, with the IllegalStateException as the
			// cause.
			assertTrue(assertThrows(Exception.class, () -> mvc().perform(get(path))).getCause() instanceof IllegalStateException);
		}
		byte[] zip = "PK-update".getBytes();
		// The stub serves files under target/cloud at the same relative paths, which the fetch of
		// information.json below depends on.
		Path dir = Files.createDirectories(Paths.get("target/cloud/upgrade/1.0.1"));
		Files.write(dir.resolve("update.zip"), zip);
		Files.write(dir.resolveSibling("information.json"), ("{updateZipUrl:'" + cloud().url()
				+ "upgrade/1.0.1/update.zip',updateZipVersion:'1.0.1',appList:[{appType:1},{appType:4,appVersion:'1.0.1'}]}").getBytes());
		Upgrade up = JSON.parseObject(HttpClientUtils.httpGet(cloud().url() + "upgrade/information.json"), Upgrade.class);
		assertEquals("1.0.1", up.getAppList().get(1).getAppVersion());
		Path web = Files.createTempDirectory("web");
		Path local = web.resolve("upgrade/1.0.1/update.zip");
		Utils.downloadNet(up.getUpdateZipUrl(), local.toString());
		// The file is read only after downloadUpdatePackStatus leaves 1.
		while (Utils.downloadUpdatePackStatus == 1) {
			Thread.sleep(20);
		}
		assertArrayEquals(zip, Files.readAllBytes(local));

		MockServletContext ctx = new MockServletContext() {
			// getRealPath resolves under the temp web directory, so getUpgradePack finds the zip
			// just downloaded.
			public String getRealPath(String p) { return web + p; }
		};
		MockHttpServletResponse resp = new MockHttpServletResponse();
		UpgradeController upgrade = wac.getBean(UpgradeController.class);
		upgrade.getUpgradePack(new MockHttpServletRequest(ctx), resp, "1.0.1");
		assertArrayEquals(zip, resp.getContentAsByteArray());

		Path old = Files.createDirectories(Paths.get(CompareDB.getLicenseUrl(), "upgrade-old"));
		Files.write(old.resolve("a.txt"), zip);
		// A UDP socket bound to port 13060 on the licence's broadcast address must receive the
		// text updateExe sent during upgrade.
		try (DatagramSocket pos = new DatagramSocket(13060, InetAddress.getByName(CompareDB.getBroadcast()))) {
			assertEquals("1", upgrade.upgrade(new MockHttpServletRequest(ctx), JSON.parseObject("{jsonStr:'e30='}", UpgradeInfo.class)).get("code"));
			DatagramPacket packet = new DatagramPacket(new byte[64], 64);
			pos.receive(packet);
			assertEquals("updateExe", new String(packet.getData(), 0, packet.getLength(), "utf-8"));
		}
		// upgrade also removed the upgrade-old directory under the licence path.
		assertFalse(Files.exists(old));
	}
}
