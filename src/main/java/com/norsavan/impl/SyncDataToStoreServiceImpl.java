/*
 * Requests a package from webUrl, sending the md5 recorded in merchantsorgstatus, and stops when
 * the returned file name carries the same md5. Otherwise it saves the body to a temporary zip, and
 * ReadZipFileThread extracts the statements. The statements, the status holding the new md5 and
 * the start time then go to CompareDbService.compareDb, whose result is returned. The temporary
 * file is deleted on every path.
 */
package com.norsavan.impl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.norsavan.common.ReadZipFileThread;
import com.norsavan.common.Utils;
import com.norsavan.model.Merchantsorgstatus;
import com.norsavan.service.CompareDbService;
import com.norsavan.service.MerchantsorgstatusService;
import com.norsavan.service.SyncDataToStoreService;

@Service
public class SyncDataToStoreServiceImpl extends BaseService implements SyncDataToStoreService {

	private static final Logger logger = LoggerFactory.getLogger(SyncDataToStoreServiceImpl.class);

	@Autowired
	private MerchantsorgstatusService merchantsorgstatusService;

	@Autowired
	private CompareDbService compareDbService;

	// 下载总部数据包(data/downsys.do，文件名为包的md5)，执行其中的语句并记下md5
	@Override
	public Map<String, Object> syncDataToStore(Map<String, Object> reqMap) throws Exception {
		long time = System.currentTimeMillis();
		int ognid = ((Number) reqMap.get("ognid")).intValue();
		// commitType is 0 when no status row exists yet and 1 otherwise. In the first case a new
		// Merchantsorgstatus is built so the md5 can still be set on it.
		Merchantsorgstatus status = merchantsorgstatusService.get(0);
		int commitType = status == null ? 0 : 1;
		if (status == null) {
			status = new Merchantsorgstatus();
		}
		// An empty stored md5 is sent as the fixed value "123", so the md5 parameter is never
		// empty.
		String oldMd5 = Utils.isNullOrEmpty(status.getMerchantsstatus()) ? "123" : status.getMerchantsstatus();
		// 有未结账单时只取增量
		int type = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM billlist WHERE billstate=0", Integer.class) == 0 ? 0 : 1;
		// type is 0 when no bill has billstate 0, else 1. ognid, type and md5 are appended to the
		// query string as they are.
		String url = reqMap.get("webUrl") + "data/downsys.do?id=" + ognid + "&type=" + type + "&md5=" + oldMd5;
		// The file is created before the request and removed in finally, on early returns, on
		// success and on exceptions alike.
		File zip = File.createTempFile("downsys", ".zip");
		try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse resp = client.execute(new HttpGet(url))) {
			Header disposition = resp.getFirstHeader("Content-Disposition");
			if (disposition == null) {
				return result("0201", "获取最新数据文件失败");
			}
			// The md5 is the filename parameter without .zip, so abc.zip gives abc. A header with
			// no element or no filename parameter throws a runtime exception, which escapes the
			// IOException handler.
			String md5 = disposition.getElements()[0].getParameterByName("filename").getValue().replace(".zip", "");
			// An unchanged md5 returns 1102 before the body is written to disk.
			if (md5.equals(oldMd5)) {
				return result("1102", "不需要更新");
			}
			// REPLACE_EXISTING is required because createTempFile has already created the target
			// file.
			Files.copy(resp.getEntity().getContent(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// 与CompareDB相同：读取group1~group19
			List<String> sqlList = new ReadZipFileThread(zip.getPath(), 1, 20, "同步").call();
			// An archive with no statements is reported as 0201, and the status keeps its old md5.
			if (sqlList.isEmpty()) {
				return result("0201", "获取最新数据文件失败");
			}
			status.setMerchantsstatus(md5);
			return compareDbService.compareDb(sqlList, commitType, status, ognid, 0, time);
		} catch (IOException e) {
			logger.error("下载总部数据包失败:" + url, e);
			return result("0201", "获取最新数据文件失败");
		} finally {
			zip.delete();
		}
	}
}
