/*
 * Reads deployment settings from properties files on the classpath and from the license file, then
 * downloads a data package for an organisation and turns it into a list of SQL statements.
 * getLicenseUrl supplies the base directory that both the license file and the download folder
 * hang off, and getWebUrl builds the download address. getInsertSql fetches the package, writes it
 * to disk and reads it back in parallel through ReadZipFileThread tasks. The MD5 carried in the
 * response file name is compared with the caller's so an unchanged package is not downloaded
 * again.
 */
package com.norsavan.common;

import com.norsavan.service.CompareDbService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.annotation.Resource;

import main.LicenseUtil;

import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompareDB {
    private static final Logger logger = LoggerFactory.getLogger(CompareDB.class);

    @Resource(name = "compareDbServiceImpl")
	private CompareDbService compareDbService;
	/************************************************************************************************************/

	/**
	 * 得到授权文件所在目录
	 * @return
	 */
	public static String getLicenseUrl(){
		String catalinaHome = System.getProperty("catalina.home");
		String licenseFile = "";
		if(System.getProperty("os.name").indexOf("Mac")!=-1){
			licenseFile = "/Users/dev/java/";
		}else{
			licenseFile = "d:/";
		}
		// A catalina.home without "Server" is swapped for a fixed path, so the indexOf below never
		// returns -1 when substring runs.
		if(catalinaHome!=null && catalinaHome.contains("Server")==false){
			catalinaHome = "d:/pzkj/Server/";
		}
		if(catalinaHome != null){
			licenseFile = catalinaHome.substring(0,catalinaHome.indexOf("Server"));
		}
		return licenseFile;
	}

	/**
	 * 配置文件内获取是否同步
	 * @return
	 */
	public static String getIsCompare()  {
		Properties   prop   =   new   Properties();
		// The classpath root is the base for every properties file read in this class.
		String path=Utils.class.getResource("/").getPath();
		try (FileInputStream in = new FileInputStream(path+"/conf/webAdd.properties")) {
			prop.load(in);
		} catch (IOException e) {
			// Returns null when the properties file cannot be opened or read.
			return null;
		}
		String status = prop.getProperty("status").trim();
		return status;
	}

	/**
	 * 配置文件内获取UDP广播地址
	 * @return
	 */
	public static String getBroadcast() {
		Properties   prop   =   new   Properties();
		try (FileInputStream in = new FileInputStream(Utils.class.getResource("/").getPath()+"/conf/webAdd.properties")) {
			prop.load(in);
		} catch (IOException e) {
			return null;
		}
		return prop.getProperty("broadcast").trim();
	}

	/**
	 * 得到授权文件内的IP并且与配置文件内的web地址拼接
	 * @return
	 */
	public static String getWebUrl() {
		String licenseFile = getLicenseUrl();
		Properties   prop   =   new   Properties();
		String path=Utils.class.getResource("/").getPath();
		String webAdd = "";
		String ip = "";
		try (FileInputStream in = new FileInputStream(path+"/conf/webAdd.properties")) {
			prop.load(in);
		} catch (IOException e) {
			return null;
		}
		try {
			webAdd = prop.getProperty("url").trim();
			ip = LicenseUtil.getLicense(licenseFile+"license.lic").getServerip();
		} catch (Exception e) {
			// The failure is only logged; webAdd keeps what was already read and ip stays empty,
			// so the result is built from whatever was set.
			logger.info("授权文件解析失败,解析内容如下。检查license，更换后需要重启Tomcat服务。");
		}
		String str1 = webAdd.substring(0, webAdd.indexOf("IP"));
		String str2 = webAdd.substring(webAdd.indexOf("IP")+2);
		webAdd = str1+ip+str2;
		return webAdd;
	}

	/**
	 * 读取配置文件中的版本信息
	 * @return
	 */
	public static String getVersion() {
		Properties   prop   =   new   Properties();
		String path=Utils.class.getResource("/").getPath();
		try (FileInputStream in = new FileInputStream(path+"/conf/version.properties")) {
			prop.load(in);
		} catch (IOException e) {
			logger.info("版本号未填写");
			return null;
		}
		String version = prop.getProperty("version").trim();
		return version;
	}
	
	/**
	 * 得到授权文件内的IP并且与配置文件内的网关地址拼接
	 * @return
	 */
	public static String getGatewayUrl(){
		String licenseFile = getLicenseUrl();
		Properties   prop   =   new   Properties();
		String path=Utils.class.getResource("/").getPath();
		try (FileInputStream in = new FileInputStream(path+"/conf/webAdd.properties")) {
			prop.load(in);
		} catch (IOException e) {
			return null;
		}
		String webAdd = prop.getProperty("gatewayUrl").trim();
		String ip = LicenseUtil.getLicense(licenseFile+"license.lic").getServerip();
		String str1 = webAdd.substring(0, webAdd.indexOf("IP"));
		String str2 = webAdd.substring(webAdd.indexOf("IP")+2);
		webAdd = str1+ip+str2;
		return webAdd;
	}

	/**
	 * Reads only the first zip entry, joins its lines without separators and splits the text on
	 * ";", so each element is one statement without its semicolon.
	 */
	public static List<String> readZipFile(String file) throws Exception {
		List<String> insertSql = new ArrayList<String>();
		String st = "";
		try (ZipFile zf = new ZipFile(file);
				InputStream in = new BufferedInputStream(new FileInputStream(file));
				ZipInputStream zin = new ZipInputStream(in)) {
			ZipEntry ze = zin.getNextEntry();
			// Closing the entry reads past its data, so its size is known before the check below;
			// an entry of size 0 adds no text.
			zin.closeEntry();
			BufferedReader br;
			long size = ze.getSize();
			if (size > 0) {
				br = new BufferedReader(new InputStreamReader(zf.getInputStream(ze), "utf8"));
				String line;
				while ((line = br.readLine()) != null) {
					st+=line;
				}
				br.close();
			}
		}

		// String.split drops trailing empty strings, so a final ";" does not add an empty element,
		// but text after the last ";" becomes its own element.
		String insertStr[] = st.split(";");
		for(String string : insertStr){
			insertSql.add(string);
		}

		return insertSql;
	}

	/**
	 * Returns null on any failure; a map with md5 "001" and no list when the server's MD5 equals
	 * oldMd5; otherwise the new MD5 and the combined statement list.
	 */
	public static Map<String, Object> getInsertSql(String orgid, int type, String oldMd5){
		Map<String, Object> compareMap = new HashMap<String,Object>();
		long time = new Date().getTime();

		String webAdd = CompareDB.getWebUrl();
		String url = webAdd+"data/downsys.do?id="+orgid+"&type="+type+"&md5="+oldMd5;

		logger.info("商户地址-->"+url);
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar months are zero-based, hence the +1; neither month nor day is zero-padded in
		// the file name.
		int month = cal.get(Calendar.MONTH)+1;
		int day= cal.get(Calendar.DAY_OF_MONTH);



		// Downloads made on the same day use the same name, so a later one overwrites an earlier
		// one.
		String fileName = year+"-"+month+"-"+day;

		CloseableHttpClient client = HttpClients.custom().build();
		HttpGet httpGet = new HttpGet(url);
		String licenseFile = getLicenseUrl();
		File file = new File(licenseFile+"dataCenter/");
			//如果路径不存在，则创建路径
		if(!file.exists()){
			file.mkdirs();
		}

		FileOutputStream fos=null;
		HttpResponse hr =null;
		String md5 = "";
		String serverTime = "";
		try {
			RequestConfig requestConfig = RequestConfig.custom()
					.setSocketTimeout(30000)//设置获取数据超时时间
					.setConnectionRequestTimeout(15000)//设置从连接池中获取连接超时时间
					.setConnectTimeout(15000)//设置请求建立超时时间
					.build();

			 time = new Date().getTime();
			httpGet.setConfig(requestConfig);
			hr = client.execute(httpGet);
		    logger.info("云端返回用时--->"+(new Date().getTime()-time)+"ms");
			time = new Date().getTime();
		    // A response without a Content-Disposition header is treated as a failed preparation
		    // of the data on the server.
		    if(hr==null||hr.getFirstHeader("Content-Disposition")==null||hr.getFirstHeader("Content-Disposition").getElements()==null){
		    	logger.info("-------------------"+"同步失败,总部整理下载数据出错。查看总部日志");
		    	return null;
			}

			//获取服务器返回的文件名md5值
			HeaderElement[] headerElements = hr.getFirstHeader("Content-Disposition").getElements();
			for (HeaderElement headerElement : headerElements) {

				// The filename parameter is the package MD5 plus ".zip"; with several header
				// elements the last one wins.
				md5 = headerElement.getParameterByName("filename").getValue();
				md5 = md5.substring(0,md5.indexOf(".zip"));
			}
			logger.info("文件头获取md5值用时--->"+(new Date().getTime()-time)+"ms");
			//对比md5值是否相同,如果相同则说明服务端没有有更新的数据。返回一个包含有md5字符串的Map数据。如果不相同，则继续下载。
			if(md5.equals(oldMd5)){
				compareMap.put("md5","001");
				compareMap.put("insertSqlList",null);
				return compareMap;
		     }
			logger.info("下载云端数据包完成，开始写本地文件---->用时："+ (new Date().getTime() - time)+"ms");
			time = new Date().getTime();
			fos = new FileOutputStream(file+"/"+fileName+".zip");
			logger.info("md5===="+md5);
			InputStream in = hr.getEntity().getContent();

			byte[] bbuf = new byte[1024];
			int hasRead = 0;

			// Copies the response body to the local zip in 1024-byte chunks until the stream ends.
			while ((hasRead = in.read(bbuf)) != -1) {
				fos.write(bbuf, 0, hasRead);
			}
			in.close();
			fos.close();
			logger.info("写入本地文件用时--->"+(new Date().getTime()-time)+"ms");
			time = new Date().getTime();
			//多线程读取数据包,使用线程池。
			ExecutorService es = Executors.newFixedThreadPool(3);
			// Group ranges are half-open: [1,8), [8,16), [16,18), [18,19) and [19,20) together
			// cover groups 1 to 19; entries numbered outside them are read by no task.
			ReadZipFileThread task1 = new ReadZipFileThread(file+"/"+fileName+".zip", 1,8,"线程1");
			ReadZipFileThread task2 = new ReadZipFileThread(file+"/"+fileName+".zip", 8,16,"线程2");
			ReadZipFileThread task3 = new ReadZipFileThread(file+"/"+fileName+".zip", 16,18,"线程3");
			ReadZipFileThread task4 = new ReadZipFileThread(file+"/"+fileName+".zip", 18,19,"线程4");
			ReadZipFileThread task5 = new ReadZipFileThread(file+"/"+fileName+".zip", 19,20,"线程5");
			Future<List<String>> future1  = es.submit(task1);
			Future<List<String>> future2  = es.submit(task2);
			Future<List<String>> future3  = es.submit(task3);
			Future<List<String>> future4  = es.submit(task4);
			Future<List<String>> future5  = es.submit(task5);
			// shutdown only stops new submissions; the five queued tasks still run on the three
			// pool threads.
			es.shutdown();
			//Future的get()方法为返回数据。直到执行完成。类似于调用Thread.join()方法
			List<String> insertSql1 = future1.get();
			List<String> insertSql2 = future2.get();
			List<String> insertSql3 = future3.get();
			List<String> insertSql4 = future4.get();
			List<String> insertSql5 = future5.get();
			es.shutdownNow();
			// Appending in task order keeps statements ordered by group range, whatever order the
			// threads finish in.
			insertSql1.addAll(insertSql2);
			insertSql1.addAll(insertSql3);
			insertSql1.addAll(insertSql4);
			insertSql1.addAll(insertSql5);

			compareMap.put("md5",md5);
			compareMap.put("insertSqlList", insertSql1);

			logger.info("处理文件数据用时--->"+(new Date().getTime()-time)+"ms");

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw,true));
			logger.info(e.getMessage()+"====="+e.toString()+"===="+sw.toString(),e);
			return null;
		} finally {
			org.apache.http.client.utils.HttpClientUtils.closeQuietly(client);
			// Also reached on early returns and exceptions; closing a stream that was already
			// closed above has no further effect.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					logger.info(e.getMessage(), e);
				}
			}
		}
		return compareMap;
		}

	
}
