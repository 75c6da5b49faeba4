/*
 * Serves utility endpoints at the root path. These include health checks that report the
 * configured version, and license endpoints that read license.lic from the configured license
 * directory. Others handle POS serial number checks, the host IP lookup, a mobile POS log sink,
 * and calls passed on to reportService and weixOrderService. Parameters are read through the
 * injected HttpServletRequest rather than method arguments. Most responses use a map with code "0"
 * on success, a msg and an optional list.
 */
package com.norsavan.api;

import com.norsavan.common.CompareDB;
import com.norsavan.service.BillPriceService;
import com.norsavan.service.CacheService;
import com.norsavan.service.ClearDataService;
import com.norsavan.service.MenuService;
import com.norsavan.service.PosSNService;
import com.norsavan.service.ReportService;
import com.norsavan.service.SaulPayService;
import com.norsavan.service.WebDataToMailService;
import com.norsavan.service.WeixOrderService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import main.LicenseUtil;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/")
public class HelloController {
	
	private org.slf4j.Logger logger = LoggerFactory.getLogger(HelloController.class);
	
	/** The logger. */
	private Logger mobileLog = Logger.getLogger("mobile");
	
	/**
	 * Spring injects a proxy for the current request here, so a singleton controller can read each
	 * call's parameters.
	 */
	@Autowired
	private HttpServletRequest request;
	
	@Autowired
	private ClearDataService clearDataService;
	
	@Resource(name = "menuServiceImpl")
	private MenuService menuService;

	@Resource(name = "posSNServiceImpl")
	private PosSNService posSNService;

	@Resource(name = "billPriceServiceImpl")
	private BillPriceService billPriceService;
	
	@Resource(name = "webDataToMailImpl")
	private WebDataToMailService webDataToMailService;
	
    @Resource(name = "reportServiceImpl")
    private ReportService reportService;
    
    @Autowired
    private CacheService cacheService;
    
    @Resource(name = "saulPayServiceImpl")
    private SaulPayService saulPayService;
    
    @Resource(name = "weixOrderServiceImpl")
    private WeixOrderService weixOrderService;

    @SuppressWarnings("unused")
    @ResponseBody
    @RequestMapping("licenseValid")
    private int licenseValid() {
        // The file name is appended by plain concatenation, so the configured license directory
        // must end with a path separator.
        String licenseFile = CompareDB.getLicenseUrl();
        Date valid = LicenseUtil.getLicense(licenseFile + "license.lic").getValidate();
		long m = valid.getTime() - new Date().getTime();
		// A day is 24*60*60*1000 = 86,400,000 ms, and integer division truncates, so 129,600,000
		// ms (36 hours) left gives 1; a license that has already expired gives zero or a negative
		// count.
		int days = (int) (m / (24 * 60 * 60 * 1000));
        logger.info("距离授权到期还有" + days + "天");
        return days;
    }

	@ResponseBody
	@RequestMapping("")
	public Map<String, Object> online() {
		Map<String, Object> map = new HashMap<String, Object>();
		String version = CompareDB.getVersion();
		// The root path puts the status text under a Chinese key, while online returns the same
		// text as msg alongside a code.
		map.put("API状态", "程序已经正常运行            -版本" + version);
		map.put("version", version);
		return map;
	}
	
	@ResponseBody
	@RequestMapping("online")
	public Map<String, Object> test() {
		Map<String, Object> map = new HashMap<String, Object>();
		String version = CompareDB.getVersion();
		map.put("code", 0);
		map.put("msg", "程序已经正常运行            -版本" + version);
		map.put("version", version);
		//判断清除数据按钮状态，1:开，0：关
		map.put("clear", (clearDataService.getStatus())?1:0);
		return map;
	}
	
	@ResponseBody
	@RequestMapping("getLicense")
	public Map<String, Object> getLicenseInfo() {
		Map<String, Object> map = new HashMap<String, Object>();

		String licenseFile = CompareDB.getLicenseUrl();
		String licenseStr = LicenseUtil.licenseStr(licenseFile + "license.lic");
		List<String> list = new ArrayList<String>();
		list.add(licenseStr);
		map.put("code", "0");
		map.put("msg", "操作成功！");
		map.put("list", list);
		return map;
	}
	
	@ResponseBody
	@RequestMapping("validateSn")
	public Map<String, Object> validateSn() {
		Map<String, Object> map = new HashMap<String, Object>();
		String sn = request.getParameter("sn").toString();
		logger.info("sn---------------->" + sn);
		// A count above zero means the serial is registered, and the license text is returned;
		// otherwise the response carries code "1" with an empty list.
		int count = posSNService.getCountBySn(sn);
		List<String> list = new ArrayList<String>();
		if (count > 0) {
		String licenseFile = CompareDB.getLicenseUrl();
		String licenseStr = LicenseUtil.licenseStr(licenseFile + "license.lic");
			list.add(licenseStr);
			map.put("code", "0");
			map.put("msg", "操作成功！");
			map.put("list", list);
		}else{
			map.put("code", "1");
			map.put("msg", "sn不存在");
			map.put("list", list);
		}
		return map;
	}
	
	@ResponseBody
	@RequestMapping("getIp")
	public Map<String,Object> getIp() {
		Map<String,Object> map = new HashMap<String, Object>();
        try {     
            // If the local host cannot be resolved, the same key is returned with an empty string
            // instead of an error.
            InetAddress ia = InetAddress.getLocalHost(); 
            String  localname = ia.getHostName();     
            String  localip = ia.getHostAddress();     
            System.out.println("本机名称是：" + localname);     
            System.out.println("本机的ip是 ：" + localip);
            map.put("ipValue-->", localip);
        } catch (Exception e) {   
        	map.put("ipValue-->", "");
        }    
        return map;
	}
	
	
	@RequestMapping(value = "/saveMobilePosLog")
	@ResponseBody
	public Map<String,Object> saveMobilePosLog(){
		Map<String,Object> map = new HashMap<String, Object>();
		// Every parameter and each of its repeated values becomes one key---->value line between
		// the start and end markers, all written as a single log entry. The same success map is
		// returned whatever was sent.
		Map<String, String[]> requestMap = request.getParameterMap();
		Set<String> keySet  = requestMap.keySet();
		String logStr = "\r\n";
		logStr += "-----------移动pos日志："+"-----------Start\r\n";
		for(String key : keySet){
			 String[] values = requestMap.get(key);
			for(String value : values){
				logStr += key+"---->"+value+"\r\n";
			}
		}
		logStr += "-----------移动pos日志："+"-----------End\r\n";
		mobileLog.info(logStr);
		map.put("code", "0");
		map.put("msg", "操作成功！");
		return map;
	}
	
    @RequestMapping("uploadOrder")
    @ResponseBody
	public Map<String, Object> validSaulPay() {
		// The map from reportService.searchMobilePay is returned unchanged.
		return reportService.searchMobilePay();
	}
	
    @RequestMapping("wxcs")
    @ResponseBody
	public Map<String, Object> testWeixOrder() {
    	
    	weixOrderService.weixOrder("");
		return null;
	}
    
    public static void main(String[] args) {
    	String xx="";
    	xx=xx+"1";
    	System.out.println(xx);
    	
	}
	
}
