/*
 * Checks the web application from outside through MockMvc requests to the gateway entry, the plain
 * controllers and the licence pages, and through gateway methods sent with the inherited call and
 * biz helpers. setUp builds a fresh MockMvc over the autowired context before each test. Other
 * tests read that context directly: its scheduled-task beans, the mobile log under catalina.home,
 * and the JVM's live threads.
 */
package com.norsavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.scheduling.support.ScheduledMethodRunnable;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

// The entry, the licence in force, HelloController, ApiLoginController and start-up.
public class SystemTest extends BaseTest {

	@Autowired
	private WebApplicationContext wac;

	private MockMvc mvc;

	@Before
	public void setUp() {
		// The MockMvc is rebuilt for each test, but it sits over the same context, so singleton
		// beans keep their state from one test to the next.
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
	}

	@Test
	public void gatewayEntryIsRefusedByTheLicence() throws Exception {
		// Every parameter the entry reads is given a dummy value, and the test expects code 004
		// rather than a complaint about a missing field.
		mvc.perform(post("/norsavan").param("method", "getPayment").param("posNo", "1").param("sign", "x")
				.param("timeStamp", "1").param("version", "1").param("bizContent", "{}"))
				.andExpect(jsonPath("$.code").value("004"));
	}

	@Test
	public void exceptionLeavingAHandlerAnswers2000() throws Exception {
		// A bare POST with no file part must come back as a JSON body with code 2000, not as an
		// error page.
		mvc.perform(post("/norsavan/upload")).andExpect(jsonPath("$.code").value("2000"));
	}

	@Test
	public void unknownMethodAndLicenceInfo() throws Exception {
		Map<String, Object> res = call("noSuchMethod", biz());
		assertEquals("1", res.get("code"));
		assertEquals("不识别的请求", res.get("msg"));

		res = call("getLicenseInfo", biz());
		assertEquals("0", res.get("code"));
		// The cast makes this a one-element list holding null. Without it, Arrays.asList(null)
		// would take null as the varargs array itself.
		assertEquals(Arrays.asList((String) null), res.get("list"));

		// The answer has code 1, yet its list still carries one entry.
		res = call("validateSn", biz("sn", "pzsn"));
		assertEquals("1", res.get("code"));
		assertEquals(1, ((List<?>) res.get("list")).size());
	}

	@Test
	public void versionAndOnline() throws Exception {
		mvc.perform(get("/")).andExpect(jsonPath("$.version").value("1.0.0"));
		mvc.perform(get("/online")).andExpect(jsonPath("$.code").value(0))
				.andExpect(jsonPath("$.version").value("1.0.0")).andExpect(jsonPath("$.clear").value(0));
		// Bracket notation is needed because the key contains dashes and a greater-than sign.
		mvc.perform(get("/getIp")).andExpect(jsonPath("$['ipValue-->']").exists());
	}

	@Test
	public void mobilePosLogWritesEachParameterOnce() throws Exception {
		// A nanoTime marker cannot match lines that earlier runs appended to the same file, so any
		// match found belongs to this request.
		String marker = "m" + System.nanoTime();
		mvc.perform(post("/saveMobilePosLog").param("posLog", marker)).andExpect(jsonPath("$.code").value("0"));
		// If catalina.home is unset, the parent is null and the path resolves as relative
		// "logs/mobile.log".
		File log = new File(System.getProperty("catalina.home"), "logs/mobile.log");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// When the marker is missing, both indexOf and lastIndexOf give -1 and this check passes
		// anyway, which is why the contains check follows.
		assertEquals(text.indexOf("posLog---->" + marker), text.lastIndexOf("posLog---->" + marker));
		assertTrue(text.contains("posLog---->" + marker));
	}

	@Test
	public void licencePagesGetNoLicence() throws Exception {
		mvc.perform(get("/getLicense")).andExpect(jsonPath("$.code").value("0"))
				.andExpect(jsonPath("$.list[0]").value((Object) null));
		// IGNORE keeps the insert from failing when the serial is already present from an earlier
		// run.
		jdbc.update("INSERT IGNORE INTO possn VALUES ('SN-HELLO')");
		mvc.perform(get("/validateSn").param("sn", "SN-HELLO")).andExpect(jsonPath("$.code").value("0"))
				.andExpect(jsonPath("$.list[0]").value((Object) null));
		mvc.perform(get("/validateSn").param("sn", "SN-NONE")).andExpect(jsonPath("$.msg").value("sn不存在"));
		try {
			mvc.perform(get("/licenseValid"));
			// AssertionError is an Error, not an Exception, so the catch below does not swallow
			// it. MockMvc wraps the handler's exception, so the IllegalStateException is checked
			// as the cause.
			throw new AssertionError("licenseValid passed without a licence");
		} catch (Exception e) {
			assertTrue(e.getCause() instanceof IllegalStateException);
		}
	}

	@Test
	public void apiUserLoginAndMenu() throws Exception {
		mvc.perform(post("/api-user/login").param("username", "admin").param("password", "test-admin"))
				.andExpect(jsonPath("$.code").value(0));
		mvc.perform(post("/api-user/login").param("username", "admin").param("password", "admin"))
				.andExpect(jsonPath("$.code").value(1));
		mvc.perform(get("/api-user/goPlay")).andExpect(forwardedUrl("/WEB-INF/views/menu.jsp"));
	}

	@Test
	public void timersRunTheTimedJobs() {
		Set<String> jobs = new TreeSet<String>();
		for (ScheduledTaskHolder holder : wac.getBeansOfType(ScheduledTaskHolder.class).values()) {
			// The cast throws ClassCastException if any scheduled task is not an annotated bean
			// method.
			holder.getScheduledTasks().forEach(t -> jobs.add(((ScheduledMethodRunnable) t.getTask().getRunnable()).getMethod().getName()));
		}
		// The TreeSet sorts the names and drops duplicates, so the string compares equal only if
		// exactly these five methods are scheduled.
		assertEquals("[autoUploadBill, dishesUnDefined, kdsWeight, syncDetail, takeOutFoodBill]", jobs.toString());
	}

	@Test
	public void startUpThreadsRunThoughTheFirstUploadFails() {
		List<Thread> threads = Arrays.asList(Thread.getAllStackTraces().keySet().toArray(new Thread[0]));
		// A class-name prefix also matches nested and lambda classes of ApplicationListenerEvent.
		// Threads that have already ended are missing from the snapshot.
		long timers = threads.stream().filter(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().startsWith("com.norsavan.api.ApplicationListenerEvent"))).count();
		assertTrue(timers >= 2);
	}
}
