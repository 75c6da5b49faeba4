/*
 * Static helpers: a map-to-bean conversion through a fastjson round trip, a blank-string test, and
 * a background download controlled by two volatile flags that other threads can read or set.
 */
package com.norsavan.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.alibaba.fastjson.JSON;

public class Utils {
	private static final Logger logger = LoggerFactory.getLogger(Utils.class);
	//升级包下载状态: 0未在下载 1下载中 3通知重新下载
	public static volatile int downloadUpdatePackStatus = 0;
	//置1时中止正在进行的下载
	public static volatile int stop_down = 0;

	public static Object mapToObject(Map<String, Object> map, Class<?> beanClass) throws Exception {
		if (map == null) {
			return null;
		}
		// Serializes the map to JSON, then parses it into beanClass, so keys must match the bean's
		// property names.
		return JSON.parseObject(JSON.toJSONString(map), beanClass);
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().isEmpty();
	}

	// 后台线程下载url到file，下载期间状态为1，结束后为0；stop_down置1时中止并删除未完成的文件
	public static void downloadNet(String url, String file) {
		downloadUpdatePackStatus = 1;
		// Cleared before the thread starts so that a stop request left over from an earlier
		// download does not end this one at once.
		stop_down = 0;
		new Thread(() -> {
			File target = new File(file);
			target.getParentFile().mkdirs();
			boolean done = false;
			try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
				byte[] buf = new byte[8192];
				int n;
				while (stop_down != 1 && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				// done stays true only on a normal end of stream. A stop request or an exception
				// leaves it false, so the partial file is deleted.
				done = stop_down != 1;
			} catch (Exception e) {
				logger.error("升级包下载失败:" + url, e);
			}
			if (!done) {
				target.delete();
			}
			downloadUpdatePackStatus = 0;
		}).start();
	}
}
