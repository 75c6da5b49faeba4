package com.norsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

import com.norsavan.bean.ChangePwdReq;
import com.norsavan.bean.OrgposReq;
import com.norsavan.impl.LoginServiceImpl;
import com.norsavan.model.Sessionbl;
import com.norsavan.model.Userinfo;
import com.norsavan.model.UserQuickkeys;
import com.norsavan.service.OrgposService;
import com.norsavan.service.UserQuickkeysService;
import com.norsavan.service.UserinfoService;

/** Issue 3: sign-in, staff rights, devices and quick keys. */
public class StaffTest extends BaseTest {

	@Autowired
	private UserinfoService userinfoService;
	@Autowired
	private UserQuickkeysService quickkeysService;
	@Autowired
	private OrgposService orgposService;
	@Autowired
	private LoginServiceImpl loginService;
	@Autowired
	private SecurityManager securityManager;

	@Before
	public void setUp() {
		clean("userinfo", "usergroup", "groupprivilege", "privilegegroup", "userquickkeys", "orgpos", "possn", "readingcard");
		jdbc.update("INSERT INTO userinfo(epid, epno, epname, userpwd, cardno, userstate, kdsflag) VALUES"
				+ " (1,'m1','经理','123','C1',0,0), (2,'w1','服务员','456',NULL,0,1), (3,'x1','停用','789',NULL,1,1)");
		jdbc.update("INSERT INTO usergroup VALUES (1,10),(1,11),(2,11)");
		jdbc.update("INSERT INTO groupprivilege VALUES (10,'discount'),(10,'free'),(11,'order')");
		jdbc.update("INSERT INTO privilegegroup(pgid, maxchange) VALUES (10,80),(11,20)");
	}

	private String pwd(String epno) {
		return jdbc.queryForObject("SELECT userpwd FROM userinfo WHERE epno=?", String.class, epno);
	}

	@Test
	public void loginKeepsSessionKeyUntilLogOut() throws Exception {
		Map<String, Object> res = call("login", biz("loginNo", "m1", "password", "123", "snKey", "K9"));
		assertEquals("0", res.get("code"));
		assertEquals("m1", ((Userinfo) res.get("object")).getEpno());
		assertNull(((Userinfo) res.get("object")).getUserpwd());
		assertEquals(Arrays.asList("discount", "free", "order"), res.get("list"));
		assertEquals("K9", call("getSnKey", biz("epno", "m1")).get("object"));
		assertEquals("0", call("logOut", biz("epno", "m1")).get("code"));
		assertNull(call("getSnKey", biz("epno", "m1")).get("object"));

		assertEquals("0", call("login", biz("cardNo", "C1", "snKey", "K1")).get("code"));
		assertEquals("0301", call("login", biz("loginNo", "nobody", "password", "1")).get("code"));
		assertEquals("0302", call("login", biz("loginNo", "m1", "password", "12")).get("code"));
		assertEquals("0303", call("login", biz("loginNo", "x1", "password", "789")).get("code"));
	}

	@Test
	public void rolesAndMaxChangeComeFromTheGroups() throws Exception {
		assertEquals(Arrays.asList("order"), call("getRoles", biz("epno", "w1")).get("list"));
		assertEquals(80, ((Number) call("maxChange", biz("epno", "m1")).get("object")).intValue());
		assertEquals("0301", call("getRoles", biz("epno", "nobody")).get("code"));
	}

	@Test
	public void realmAuthenticatesAndAuthorises() {
		Subject subject = new Subject.Builder(securityManager).buildSubject();
		subject.login(new UsernamePasswordToken("m1", "123"));
		assertTrue(subject.hasRole("10") && subject.hasRole("11"));
		assertTrue(subject.isPermitted("free"));
		assertFalse(subject.isPermitted("nothing"));
		for (String[] bad : new String[][] { { "nobody", "1" }, { "x1", "789" }, { "m1", "12" } }) {
			try {
				new Subject.Builder(securityManager).buildSubject().login(new UsernamePasswordToken(bad[0], bad[1]));
				throw new AssertionError(bad[0]);
			} catch (AuthenticationException e) {
			}
		}
	}

	@Test
	public void changePwdGoesToTheCloudFirst() throws Exception {
		ChangePwdReq req = new ChangePwdReq();
		req.setEpno("w1");
		req.setOldPwd("456");
		req.setNewPwd("000");
		assertEquals("0305", call("changePwd", biz("epno", "w1", "oldPwd", "456", "newPwd", "000")).get("code"));
		assertEquals("456", pwd("w1"));
		cloud().answer("store/changePwd.do", "{\"code\":\"0\"}");
		assertEquals("0", userinfoService.changePwd(req, cloud().url()).get("code"));
		assertEquals("000", pwd("w1"));
		List<String> sent = cloud().received("store/changePwd.do");
		assertTrue(sent.get(sent.size() - 1).contains("\"userpwd\":\"000\""));
		assertEquals("0302", userinfoService.changePwd(req, cloud().url()).get("code"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void userListsAndAccredit() throws Exception {
		List<Userinfo> list = (List<Userinfo>) call("getUserlist", biz("pvno", "order")).get("list");
		assertEquals(2, list.size());
		assertEquals(3, ((List<?>) call("getUserlist", biz("type", 0)).get("list")).size());
		assertEquals("w1", ((List<Userinfo>) call("getKdsUser", biz()).get("list")).get(0).getEpno());
		assertEquals(1, ((List<?>) call("getKdsUser", biz()).get("list")).size());

		assertEquals("0", call("accredit", biz("loginNo", "m1", "password", "123", "pvno", "free")).get("code"));
		assertEquals("0", call("accredit", biz("cardNo", "C1", "pvno", "discount")).get("code"));
		assertEquals("0306", call("accredit", biz("loginNo", "w1", "password", "456", "pvno", "free")).get("code"));
		assertEquals("0302", call("accredit", biz("loginNo", "m1", "password", "1", "pvno", "free")).get("code"));
	}

	@Test
	public void regPosIsRefusedByTheLicenceAndRegistersOnce() throws Exception {
		assertEquals("004", call("regPos", biz("posno", "01")).get("code"));
		OrgposReq req = new OrgposReq();
		req.setPosno("01");
		req.setComputerip("10.0.0.5");
		orgposService.regPos(req, 7);
		req.setComputerip("other");
		Map<?, ?> pos = (Map<?, ?>) orgposService.regPos(req, 7).get("object");
		assertEquals("10.0.0.5", pos.get("computerip"));
		assertEquals(1, orgposService.getAll().size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void devicesAnswerTheirRows() throws Exception {
		clean("sessionbl", "deviceinfokey", "printerdevice", "ognbasestation", "costdepartment", "brand");
		jdbc.update("INSERT INTO sessionbl VALUES ('D1',3)");
		jdbc.update("INSERT INTO printerdevice(computerip, printername, printerip) VALUES ('pc1','厨打','10.0.0.8'),('pc2','前台','10.0.0.9')");
		jdbc.update("INSERT INTO ognbasestation(computerip, stationno) VALUES ('pc1','B1')");
		jdbc.update("INSERT INTO costdepartment VALUES (1,'厨房')");
		jdbc.update("INSERT INTO brand VALUES ('品牌','logo.png')");
		jdbc.update("INSERT INTO possn VALUES ('SN1')");
		assertEquals(3, ((List<Sessionbl>) call("getSessionbl", biz("deviceno", "D1")).get("list")).get(0).getBlid().intValue());
		call("setInfoKey", biz("deviceno", "D1", "infokey", "a"));
		call("setInfoKey", biz("deviceno", "D1", "infokey", "b"));
		assertEquals("b", jdbc.queryForObject("SELECT infokey FROM deviceinfokey WHERE deviceno='D1'", String.class));
		assertEquals(1, ((List<?>) call("getPrinter", biz("computerip", "pc1")).get("list")).size());
		assertEquals("B1", ((List<Map<String, Object>>) call("getBaseStation", biz("computerip", "pc1")).get("list")).get(0).get("stationno"));
		assertEquals(Arrays.asList("10.0.0.8", "10.0.0.9"), call("printerDeviceIp", biz()).get("list"));
		assertEquals(1, ((List<?>) call("costDepartment", biz()).get("list")).size());
		assertEquals("logo.png", ((List<Map<String, Object>>) call("brand.logo", biz()).get("list")).get(0).get("logo"));
		assertEquals("0307", call("getReadingcard", biz()).get("code"));
		jdbc.update("INSERT INTO readingcard VALUES ('FFFF')");
		assertEquals("FFFF", call("getReadingcard", biz()).get("object"));
		Map<String, Object> res = call("validateSn", biz("sn", "SN1"));
		assertEquals("0", res.get("code"));
		assertEquals(Arrays.asList((String) null), res.get("list"));
		assertEquals("1", call("validateSn", biz("sn", "SN2")).get("code"));
	}

	@Test
	public void quickKeysAreKeptOnlyWhenTheCloudTakesThem() throws Exception {
		assertEquals("0305", call("setUserQuickkeys", biz("epno", "m1", "quickkeys", "[1]")).get("code"));
		assertNull(call("getUserQuickkeys", biz("epno", "m1")).get("object"));
		UserQuickkeys keys = new UserQuickkeys();
		keys.setEpno("m1");
		keys.setQuickkeys("[1,2]");
		cloud().answer("store/setUserQuickkeys.do", "{\"code\":\"0\"}");
		assertEquals("0", quickkeysService.setUserQuickkeys(keys, cloud().url()).get("code"));
		assertEquals("[1,2]", ((UserQuickkeys) call("getUserQuickkeys", biz("epno", "m1")).get("object")).getQuickkeys());
		assertEquals("0305", quickkeysService.deleteUserQuickkeys("m1", cloud().url()).get("code"));
		cloud().answer("store/deleteUserQuickkeys.do", "{\"code\":\"0\"}");
		assertEquals("0", quickkeysService.deleteUserQuickkeys("m1", cloud().url()).get("code"));
		assertNull(call("getUserQuickkeys", biz("epno", "m1")).get("object"));
	}

	@Test
	public void websiteDatetimeRecordsTheDifference() {
		clean("websitedatetime");
		loginService.getWebsiteDatetime();
		long now = System.currentTimeMillis() + 3600000L;
		cloud().answer("store/getDatetime.do", "{\"code\":\"0\",\"datetime\":\""
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)) + "\"}");
		loginService.getWebsiteDatetime(cloud().url());
		long diff = jdbc.queryForObject("SELECT difference FROM websitedatetime", Long.class);
		assertTrue(Math.abs(diff - 3600) <= 2);
	}
}
