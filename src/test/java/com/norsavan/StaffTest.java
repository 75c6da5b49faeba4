/*
 * Tests staff login, privileges, passwords, terminal registration and device lookups. setUp
 * empties the related tables and writes three users. m1 (password 123, card C1) is in groups 10
 * and 11, w1 (456, kdsflag 1) is in group 11, and x1 (789) has userstate 1. Group 10 grants
 * discount and free with maxchange 80, and group 11 grants order with 20. Services that must reach
 * the cloud are called directly with a cloud() URL, while the same operation through call shows
 * the reply when the cloud does not answer.
 */
package com.norsavan;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.Subject;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

import com.norsavan.bean.ChangePwdReq;
import com.norsavan.bean.OrgposReq;
import com.norsavan.common.Utils;
import com.norsavan.model.Sessionbl;
import com.norsavan.model.Userinfo;
import com.norsavan.model.UserQuickkeys;
import com.norsavan.service.CacheService;
import com.norsavan.service.LoginService;
import com.norsavan.service.OrgposService;
import com.norsavan.service.UserQuickkeysService;
import com.norsavan.service.UserinfoService;

public class StaffTest extends BaseTest {

	@Autowired private UserinfoService userinfoService;
	@Autowired private UserQuickkeysService quickkeysService;
	@Autowired private OrgposService orgposService;
	@Autowired private LoginService loginService;
	@Autowired private SecurityManager securityManager;
	@Autowired private CacheService cacheService;

	@Before
	public void setUp() {
		clean("userinfo", "usergroup", "groupprivilege", "privilegegroup", "userquickkeys", "orgpos", "possn", "readingcard",
				"sessionbl", "deviceinfokey", "printerdevice", "ognbasestation", "costdepartment", "brand", "organizations",
				"advertisingsettings", "websitedatetime");
		jdbc.update("INSERT INTO userinfo(epid, epno, userpwd, cardno, userstate, kdsflag) VALUES"
				+ " (1,'m1','123','C1',0,0), (2,'w1','456',NULL,0,1), (3,'x1','789',NULL,1,1)");
		jdbc.update("INSERT INTO usergroup VALUES (1,10),(1,11),(2,11)");
		jdbc.update("INSERT INTO groupprivilege VALUES (10,'discount'),(10,'free'),(11,'order')");
		jdbc.update("INSERT INTO privilegegroup(pgid, maxchange) VALUES (10,80),(11,20)");
	}

	private Object code(String method, Map<String, Object> biz) throws Exception {
		return call(method, biz).get("code");
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> list(String method, Map<String, Object> biz) throws Exception {
		return (List<T>) call(method, biz).get("list");
	}

	/**
	 * Reads a user's stored password to see whether a change reached the table.
	 */
	private String pwd(String epno) {
		return jdbc.queryForObject("SELECT userpwd FROM userinfo WHERE epno=?", String.class, epno);
	}

	@Test
	public void loginKeepsSessionKeyUntilLogOut() throws Exception {
		// Login returns the user without its password and the privileges of both of m1's groups.
		// The snKey given at login stays stored for m1 until logOut clears it.
		Map<String, Object> res = call("login", biz("loginNo", "m1", "password", "123", "snKey", "K9"));
		assertEquals("0", res.get("code"));
		Userinfo user = (Userinfo) res.get("object");
		assertEquals("m1", user.getEpno());
		assertNull(user.getUserpwd());
		assertEquals(Arrays.asList("discount", "free", "order"), res.get("list"));
		assertEquals("K9", call("getSnKey", biz("epno", "m1")).get("object"));
		call("logOut", biz("epno", "m1"));
		assertNull(call("getSnKey", biz("epno", "m1")).get("object"));

		// An unknown user gets 0301, a wrong password 0302, and x1 with userstate 1 gets 0303.
		assertEquals("0301", code("login", biz("loginNo", "nobody", "password", "1")));
		assertEquals("0302", code("login", biz("loginNo", "m1", "password", "12")));
		assertEquals("0303", code("login", biz("loginNo", "x1", "password", "789")));
	}

	@Test
	public void rolesAndMaxChangeComeFromTheGroups() throws Exception {
		// w1 is only in group 11, so it has only order. m1's maxChange is 80, from group 10, not
		// group 11's 20.
		assertEquals(Arrays.asList("order"), call("getRoles", biz("epno", "w1")).get("list"));
		assertEquals(80, ((Number) call("maxChange", biz("epno", "m1")).get("object")).intValue());
		assertEquals("0301", code("getRoles", biz("epno", "nobody")));
	}

	@Test
	public void realmAuthenticatesAndAuthorises() {
		// A Shiro subject on the application's SecurityManager: roles are group ids as strings,
		// and permissions are privilege names.
		Subject subject = new Subject.Builder(securityManager).buildSubject();
		subject.login(new UsernamePasswordToken("m1", "123"));
		assertTrue(subject.hasRole("10") && subject.hasRole("11"));
		assertTrue(subject.isPermitted("free"));
		assertFalse(subject.isPermitted("nothing"));
		// Each bad pair must throw AuthenticationException; reaching fail means a login went
		// through.
		for (String[] bad : new String[][] { { "nobody", "1" }, { "x1", "789" }, { "m1", "12" } }) {
			try {
				subject.login(new UsernamePasswordToken(bad[0], bad[1]));
				fail(bad[0]);
			} catch (AuthenticationException e) {
			}
		}
	}

	@Test
	public void changePwdGoesToTheCloudFirst() throws Exception {
		Map<String, Object> biz = biz("epno", "w1", "oldPwd", "456", "newPwd", "000");
		// req is built from the same map, so the direct calls send the same data.
		ChangePwdReq req = (ChangePwdReq) Utils.mapToObject(biz, ChangePwdReq.class);
		// Through call the cloud does not answer, giving 0305, and the password stays 456, so the
		// local change depends on the cloud's reply.
		assertEquals("0305", code("changePwd", biz));
		assertEquals("456", pwd("w1"));
		cloud().answer("store/changePwd.do", "{\"code\":\"0\"}");
		// With the path answering, the new password is saved and sent as userpwd. Repeating with
		// old password 456 then fails with 0302.
		assertEquals("0", userinfoService.changePwd(req, cloud().url()).get("code"));
		assertEquals("000", pwd("w1"));
		assertTrue(cloud().received("store/changePwd.do").toString().contains("\"userpwd\":\"000\""));
		assertEquals("0302", userinfoService.changePwd(req, cloud().url()).get("code"));
	}

	@Test
	public void userListsAndAccredit() throws Exception {
		// pvno order matches m1 and w1 through group 11, and type 0 lists all three. Only w1 comes
		// back as a kds user, because x1 has the flag but userstate 1.
		assertEquals(2, list("getUserlist", biz("pvno", "order")).size());
		assertEquals(3, list("getUserlist", biz("type", 0)).size());
		List<Userinfo> kds = list("getKdsUser", biz());
		assertEquals("w1", kds.get(0).getEpno());
		assertEquals(1, kds.size());

		// accredit checks a privilege either by login and password or by card number; w1 lacks
		// free and gets 0306.
		assertEquals("0", code("accredit", biz("loginNo", "m1", "password", "123", "pvno", "free")));
		assertEquals("0", code("accredit", biz("cardNo", "C1", "pvno", "discount")));
		assertEquals("0306", code("accredit", biz("loginNo", "w1", "password", "456", "pvno", "free")));
	}

	@Test
	public void regPosIsRefusedByTheLicenceAndRegistersOnce() throws Exception {
		// Through call regPos answers 004. Called directly with 7, it registers posno 01 at pc5,
		// and a second registration with another ip returns the stored pc5 row without adding one.
		assertEquals("004", code("regPos", biz("posno", "01")));
		OrgposReq req = (OrgposReq) Utils.mapToObject(biz("posno", "01", "computerip", "pc5"), OrgposReq.class);
		orgposService.regPos(req, 7);
		req.setComputerip("other");
		assertEquals("pc5", ((Map<?, ?>) orgposService.regPos(req, 7).get("object")).get("computerip"));
		assertEquals(1, orgposService.getAll().size());
	}

	@Test
	public void devicesAnswerTheirRows() throws Exception {
		jdbc.update("INSERT INTO sessionbl VALUES ('D1',3)");
		jdbc.update("INSERT INTO printerdevice(computerip, printerip) VALUES ('pc1','p8'),('pc2','p9')");
		jdbc.update("INSERT INTO ognbasestation(computerip, stationno) VALUES ('pc1','B1')");
		jdbc.update("INSERT INTO costdepartment VALUES (1,'k')");
		jdbc.update("INSERT INTO brand VALUES ('b','logo.png')");
		jdbc.update("INSERT INTO possn VALUES ('SN1')");
		assertEquals(3, this.<Sessionbl>list("getSessionbl", biz("deviceno", "D1")).get(0).getBlid().intValue());
		// Two setInfoKey calls leave a single row holding the last key; queryForObject would fail
		// on two rows.
		call("setInfoKey", biz("deviceno", "D1", "infokey", "a"));
		call("setInfoKey", biz("deviceno", "D1", "infokey", "b"));
		assertEquals("b", jdbc.queryForObject("SELECT infokey FROM deviceinfokey WHERE deviceno='D1'", String.class));
		assertEquals(1, list("getPrinter", biz("computerip", "pc1")).size());
		assertEquals("B1", this.<Map<?, ?>>list("getBaseStation", biz("computerip", "pc1")).get(0).get("stationno"));
		assertEquals(Arrays.asList("p8", "p9"), call("printerDeviceIp", biz()).get("list"));
		assertEquals(1, list("costDepartment", biz()).size());
		assertEquals("logo.png", this.<Map<?, ?>>list("brand.logo", biz()).get(0).get("logo"));
		// Organisation 5 is added and the cache cleared before the advertising rows are written,
		// and only one of the two rows comes back.
		jdbc.update("INSERT INTO organizations(ognid) VALUES (5)");
		cacheService.clearCache();
		jdbc.update("INSERT INTO advertisingsettings(ognid, imageurl) VALUES (5,'a.png'),(6,'b.png')");
		assertEquals(1, list("getAdvertisingsettings", biz()).size());
		// With no readingcard row the code is 0307; after one is inserted, its value comes back as
		// object.
		assertEquals("0307", code("getReadingcard", biz()));
		jdbc.update("INSERT INTO readingcard VALUES ('FFFF')");
		assertEquals("FFFF", call("getReadingcard", biz()).get("object"));
		// A known sn answers a list with one null element, and an unknown sn answers code 1.
		assertEquals(Arrays.asList((String) null), list("validateSn", biz("sn", "SN1")));
		assertEquals("1", code("validateSn", biz("sn", "SN2")));
	}

	@Test
	public void quickKeysAreKeptOnlyWhenTheCloudTakesThem() throws Exception {
		// Through call nothing is stored (0305). Called directly with the paths answering, set
		// stores the keys and delete removes them.
		assertEquals("0305", code("setUserQuickkeys", biz("epno", "m1", "quickkeys", "[1]")));
		assertNull(call("getUserQuickkeys", biz("epno", "m1")).get("object"));
		UserQuickkeys keys = new UserQuickkeys();
		keys.setEpno("m1");
		keys.setQuickkeys("[1,2]");
		cloud().answer("store/setUserQuickkeys.do", "{\"code\":\"0\"}");
		assertEquals("0", quickkeysService.setUserQuickkeys(keys, cloud().url()).get("code"));
		assertEquals("[1,2]", ((UserQuickkeys) call("getUserQuickkeys", biz("epno", "m1")).get("object")).getQuickkeys());
		cloud().answer("store/deleteUserQuickkeys.do", "{\"code\":\"0\"}");
		assertEquals("0", quickkeysService.deleteUserQuickkeys("m1", cloud().url()).get("code"));
		assertNull(call("getUserQuickkeys", biz("epno", "m1")).get("object"));
	}

	@Test
	public void websiteDatetimeRecordsTheDifference() {
		// The no-argument call runs first, before the path is set to answer. The URL variant is
		// then invoked reflectively while the server returns a time one hour ahead, and the stored
		// difference must be 3600 seconds within 2.
		loginService.getWebsiteDatetime();
		String web = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000L));
		cloud().answer("store/getDatetime.do", "{\"code\":\"0\",\"datetime\":\"" + web + "\"}");
		ReflectionTestUtils.invokeMethod(loginService, "getWebsiteDatetime", cloud().url());
		assertEquals(3600, jdbc.queryForObject("SELECT difference FROM websitedatetime", Long.class), 2);
	}
}
