/*
 * Spring MVC controller that serves one POS gateway at /norsavan plus a separate /norsavan/upload
 * endpoint. For every gateway request, norsavan flattens the parameters, checks the license file's
 * expiry date, verifies the signature and requires a store record. It then passes the flattened
 * map to gotoService, whose switch parses the JSON bizContent and calls one handler per method
 * name. Most handlers turn that JSON map into a request bean with Utils.mapToObject, call an
 * injected service, and return a map with code, msg and often list or object keys. Shared state is
 * the autoupload flag, the take-out log counter and static busy flags that stop base-data syncs
 * from overlapping. Public methods such as autoUploadBill, takeOutFoodBill, dishesUnDefined and
 * syncDetail are not reached through the dispatcher.
 */
package com.norsavan.api;

import com.alibaba.druid.support.json.JSONUtils;
import com.alibaba.fastjson.JSONArray;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.BusinessException;
import com.norsavan.bean.AccreditReq;
import com.norsavan.bean.BackDishesBean;
import com.norsavan.bean.BackDishesReq;
import com.norsavan.bean.BackInfoReportReq;
import com.norsavan.bean.BenefitVO;
import com.norsavan.bean.BillDiscountReq;
import com.norsavan.bean.BillPreReq;
import com.norsavan.bean.BillPrintReq;
import com.norsavan.bean.BillQueryBean;
import com.norsavan.bean.BillShiftReq;
import com.norsavan.bean.BilltableusingReq;
import com.norsavan.bean.BusinessDailyBean;
import com.norsavan.bean.BusinessIncomeReq;
import com.norsavan.bean.BusinesslocBean;
import com.norsavan.bean.CancleTableReq;
import com.norsavan.bean.ChangePwdReq;
import com.norsavan.bean.ChangeTableReq;
import com.norsavan.bean.CheckOutReq;
import com.norsavan.bean.DiscountDishesReq;
import com.norsavan.bean.DiscountSchemeReq;
import com.norsavan.bean.DishesListBean;
import com.norsavan.bean.DrawBillReq;
import com.norsavan.bean.FreeDishesReq;
import com.norsavan.bean.HandleDishQO;
import com.norsavan.bean.HurryDishesReq;
import com.norsavan.bean.JoinTableReq;
import com.norsavan.bean.MemberMoneyForPrint;
import com.norsavan.bean.MemberShipLevelChgBean;
import com.norsavan.bean.MergeTableReq;
import com.norsavan.bean.OpenDishesReq;
import com.norsavan.bean.OpenTableReq;
import com.norsavan.bean.OrderDishesReq;
import com.norsavan.bean.OrgposReq;
import com.norsavan.bean.PaymentListReq;
import com.norsavan.bean.PaymentReq;
import com.norsavan.bean.PaymenttypePercentBean;
import com.norsavan.bean.PrintMemberShipLevelChgBean;
import com.norsavan.bean.QueueItemOfferQO;
import com.norsavan.bean.QueueItemVO;
import com.norsavan.bean.QueueSizeVO;
import com.norsavan.bean.QueueTableVO;
import com.norsavan.bean.QueueVO;
import com.norsavan.bean.SaleReportReq;
import com.norsavan.bean.SellOffReq;
import com.norsavan.bean.TablePriceBean;
import com.norsavan.bean.TakeOutFoodBillPrintReq;
import com.norsavan.bean.TakeOutFoodBillReq;
import com.norsavan.bean.TakeOutFoodReq;
import com.norsavan.bean.TransferDishesReq;
import com.norsavan.bean.UpdateTableBillReq;
import com.norsavan.bean.UpdateWeightReq;
import com.norsavan.bean.WeighingDishesReq;
import com.norsavan.bean.WithDrawMoneyReq;
import com.norsavan.bean.weixin.WeixOrderToPos;
import com.norsavan.cache.QueueCache;
import com.norsavan.common.CompareDB;
import com.norsavan.common.UDPDatagramSocket;
import com.norsavan.common.Utils;
import com.norsavan.model.CityPayment;
import com.norsavan.model.Costdepartment;
import com.norsavan.model.Daycarryover;
import com.norsavan.model.Deviceinfokey;
import com.norsavan.model.Dictionary;
import com.norsavan.model.DishStatus;
import com.norsavan.model.EcoSetting;
import com.norsavan.model.Merchantsorgstatus;
import com.norsavan.model.Ognperiodscheme;
import com.norsavan.model.Organizations;
import com.norsavan.model.Orgganyingstore;
import com.norsavan.model.Parametersetting;
import com.norsavan.model.Payment;
import com.norsavan.model.Periodschemetime;
import com.norsavan.model.Practice;
import com.norsavan.model.Property;
import com.norsavan.model.Queue;
import com.norsavan.model.QueueItem;
import com.norsavan.model.QueueSetting;
import com.norsavan.model.Sessionbl;
import com.norsavan.model.Table;
import com.norsavan.model.Tabletype;
import com.norsavan.model.Takeoutfoodbill;
import com.norsavan.model.Takeoutfoodbilldetailed;
import com.norsavan.model.UserQuickkeys;
import com.norsavan.model.Withdrawmoney;
import com.norsavan.service.AdvertisingsettingsService;
import com.norsavan.service.BenefitService;
import com.norsavan.service.BillPreService;
import com.norsavan.service.BillPriceService;
import com.norsavan.service.BillPrintService;
import com.norsavan.service.BillService;
import com.norsavan.service.BillToPropertyService;
import com.norsavan.service.BilldetailedkdsService;
import com.norsavan.service.BilldetailedlistService;
import com.norsavan.service.BilldetailedtmpService;
import com.norsavan.service.BilllistService;
import com.norsavan.service.BillpayService;
import com.norsavan.service.BillshiftService;
import com.norsavan.service.BilltableusingService;
import com.norsavan.service.BrandService;
import com.norsavan.service.BusinesslocService;
import com.norsavan.service.CacheService;
import com.norsavan.service.CashboxService;
import com.norsavan.service.CheckOutService;
import com.norsavan.service.CityPaymentService;
import com.norsavan.service.ClearDataService;
import com.norsavan.service.CompareDbService;
import com.norsavan.service.CostdepartmentService;
import com.norsavan.service.DataToCloudService;
import com.norsavan.service.DaycarryoverService;
import com.norsavan.service.DeviceinfokeyService;
import com.norsavan.service.DictionaryService;
import com.norsavan.service.DiscountschemeService;
import com.norsavan.service.DishStatusService;
import com.norsavan.service.DishesService;
import com.norsavan.service.DishespracticeService;
import com.norsavan.service.EcoService;
import com.norsavan.service.GanyingcpService;
import com.norsavan.service.GuqingService;
import com.norsavan.service.LoginService;
import com.norsavan.service.MarketingprogramService;
import com.norsavan.service.MembergradeService;
import com.norsavan.service.MenuService;
import com.norsavan.service.MerchantsorgstatusService;
import com.norsavan.service.OgnbasestationService;
import com.norsavan.service.OgndiscountschemedishesService;
import com.norsavan.service.OgndiscountschemeguesttypeService;
import com.norsavan.service.OgndiscountschemeperiodtimeService;
import com.norsavan.service.OgndiscountschemetableService;
import com.norsavan.service.OgnperiodschemeService;
import com.norsavan.service.OrderDishesService;
import com.norsavan.service.OrderPlatformWebSocketService;
import com.norsavan.service.OrganizationsService;
import com.norsavan.service.OrgposService;
import com.norsavan.service.PackagedetailedService;
import com.norsavan.service.ParametersettingService;
import com.norsavan.service.PaymentService;
import com.norsavan.service.PeriodschemetimeService;
import com.norsavan.service.PosSNService;
import com.norsavan.service.PracticeService;
import com.norsavan.service.PrintService;
import com.norsavan.service.PrinterdeviceService;
import com.norsavan.service.QueueItemService;
import com.norsavan.service.QueueService;
import com.norsavan.service.QueueSettingService;
import com.norsavan.service.ReadingcardService;
import com.norsavan.service.ReportService;
import com.norsavan.service.ReportcategoryService;
import com.norsavan.service.SaulPayService;
import com.norsavan.service.SessionblService;
import com.norsavan.service.SyncDataToStoreService;
import com.norsavan.service.TableService;
import com.norsavan.service.TabletypeService;
import com.norsavan.service.TakeOutFoodNoticeService;
import com.norsavan.service.TakeoutfoodbillService;
import com.norsavan.service.TakeoutfoodbilldetailedService;
import com.norsavan.service.UserQuickkeysService;
import com.norsavan.service.UserinfoService;
import com.norsavan.service.WeixOrderService;
import com.norsavan.service.WithdrawmoneyService;
import com.norsavan.service.canpan.DishDetailService;
import com.norsavan.service.canpan.DishsService;
import com.norsavan.service.canpan.UpdateService;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import main.LicenseUtil;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/norsavan")
public class GatewayApi
{
	private static final Logger logger = LoggerFactory.getLogger(GatewayApi.class);
	/**
	 * Static, so it is shared by every instance. openCanPan sets it to true only when the store's
	 * Orgganyingstore record exists and its isopen is not 1; otherwise openCanPan sets it to
	 * false.
	 */
	public static boolean compareOpenCanPan=false;
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Volatile, because request threads write it while autoUploadBillQueryB reads it. getBillQuery
	 * and getBusinessDaily clear it while a manual report runs and set it again afterwards.
	 * autoUploadBillQueryB also sets it again when the current time of day is before the
	 * carry-over time.
	 */
	public volatile boolean autoupload=true;//自动上传账单标识位
	/**
	 * Counts calls to takeOutFoodBill, so that its progress and error logging appears only on the
	 * first ten runs and does not flood the log on later runs.
	 */
	private volatile int takeOutFoodBillCount=0;//计数器

    /**
     * Spring injects a proxy that resolves to the request bound to the current thread. norsavan
     * and getPayment read parameters through this field rather than through their own arguments.
     */
    @Autowired
    private HttpServletRequest request;

    @Resource(name = "cashboxServiceImpl")
    private CashboxService cashboxService;//收银屉接口

    @Resource(name = "menuServiceImpl")
    private MenuService menuService;//菜谱接口

    @Resource(name = "loginServiceImpl")
    private LoginService loginService;//系统登录接口

    @Resource(name = "billlistServiceImpl")
    private BilllistService billlistService;//账单基础接口

    @Resource(name = "userinfoServiceImpl")
    private UserinfoService userInfoService;//用户基础接口

    @Resource(name = "paymentServiceImpl")
    private PaymentService paymentService;//支付方式接口

    @Resource(name = "businesslocServiceImpl")
    private BusinesslocService businessLocService;//营业分区接口

    @Resource(name = "tableServiceImpl")
    private TableService tableService;//台位基础信息设置接口

    @Resource(name = "billtableusingServiceImpl")
    private BilltableusingService billtableusingService;

    @Resource(name = "tabletypeServiceImpl")
    private TabletypeService tableTypeService;//台位类型基础信息设置接口

    @Resource(name="reportcategoryServiceImpl")
    private ReportcategoryService reportCategoryService;//报表分类基础信息接口

    @Resource(name="practiceServiceImpl")
    private PracticeService practiceService;//做法基础信息接口

    @Resource(name="packagedetailedServiceImpl")
    private PackagedetailedService packagedetailedService;//套餐

    @Resource(name="dictionaryServiceImpl")
    private DictionaryService dictionaryService;//字典

    @Resource(name="reportServiceImpl")
    private ReportService reportService;

    @Resource(name="billServiceImpl")
    private BillService billService;

    @Resource(name="billpayServiceImpl")
    private BillpayService billpayService;

    @Resource(name="billshiftServiceImpl")
    private BillshiftService billshiftService;

    @Resource(name="billdetailedlistServiceImpl")
    private BilldetailedlistService billdetailedlistService;

    @Resource(name="discountschemeServiceImpl")
    private DiscountschemeService discountschemeService;

    @Resource(name="ogndiscountschemeguesttypeServiceImpl")
    private OgndiscountschemeguesttypeService ogndiscountschemeguesttypeService;

    @Resource(name="ogndiscountschemetableServiceImpl")
    private OgndiscountschemetableService ogndiscountschemetableService;

    @Resource(name="ogndiscountschemedishesServiceImpl")
    private OgndiscountschemedishesService ogndiscountschemedishesService;

    @Resource(name="ogndiscountschemeperiodtimeServiceImpl")
    private OgndiscountschemeperiodtimeService ogndiscountschemeperiodtimeService;

    @Resource(name="orgposServiceImpl")
    private OrgposService orgposService;

    @Resource(name="periodschemetimeServiceImpl")
    private PeriodschemetimeService periodschemetimeService;

    @Resource(name="compareDbServiceImpl")
    private CompareDbService compareDbService;

    @Resource(name="withdrawmoneyServiceImpl")
    private WithdrawmoneyService withdrawmoneyService;

    @Resource(name="merchantsorgstatusServiceImpl")
    private MerchantsorgstatusService merchantsorgstatusService;

    @Resource(name="dishespracticeServiceImpl")
    private DishespracticeService dishespracticeService;

    @Resource(name="sessionblServiceImpl")
    private SessionblService sessionblService;

    @Resource(name="deviceinfokeyServiceImpl")
    private DeviceinfokeyService deviceinfokeyService;

    @Resource(name="dataToCloudServiceImpl")
    private DataToCloudService dataToCloudService;

    @Resource(name="printerdeviceServiceImpl")
    private PrinterdeviceService printerdeviceService;

    @Resource(name="ognbasestationServiceImpl")
    private OgnbasestationService ognbasestationService;

    @Resource(name="ognperiodschemeServiceImpl")
    private OgnperiodschemeService ognperiodschemeService;

    @Resource(name="guqingServiceImpl")
    private GuqingService guqingService;

    @Resource(name="dishesServiceImpl")
    private DishesService dishesService;

    @Resource(name="userQuickkeysServiceImpl")
    private UserQuickkeysService userQuickkeysService;

    @Resource(name="cityPaymentServiceImpl")
    private CityPaymentService cityPaymentService;

    @Resource(name="membergradeServiceImpl")
    private MembergradeService membergradeService;

    @Resource(name="daycarryoverServiceImpl")
    private DaycarryoverService daycarryoverService;

    @Resource(name="billdetailedtmpServiceImpl")
    private BilldetailedtmpService billdetailedtmpService;
    
    @Resource(name="takeoutfoodbillServiceImpl")
    private TakeoutfoodbillService takeoutfoodbillService;
    
    @Resource(name="takeoutfoodbilldetailedServiceImpl")
    private TakeoutfoodbilldetailedService takeoutfoodbilldetailedService;
    
    @Resource(name="billPrintServiceImpl")
    private BillPrintService billPrintService;
    
    @Resource(name="posSNServiceImpl")
    private PosSNService posSNService;
    
    @Resource(name="costdepartmentServiceImpl")
    private CostdepartmentService costdepartmentService;
    
    @Resource(name="dishsServiceImpl")
    private DishsService dishsService;
    
    @Resource(name="ganyingcpServiceImpl")
    private GanyingcpService ganyingcpService;
    
    @Resource(name="updateServiceImpl")
    private UpdateService updateService;
    
    @Resource(name="dishDetailServiceImpl")
    private DishDetailService dishDetailService;
    
    @Resource(name = "marketingprogramServiceImpl")
    private MarketingprogramService marketingprogramService;
    
    @Resource(name = "organizationsServiceImpl")
    private OrganizationsService organizationsService;

    /**
     * The queue, settings and cache beans below back the queue.* methods. queueCache is also told
     * to reload the settlement time after each successful base-data sync.
     */
    @Autowired
    private QueueService queueService;

    @Autowired
    private QueueSettingService queueSettingService;

    @Autowired
    private QueueItemService queueItemService;

    @Autowired
    private QueueCache queueCache;

    @Autowired
    private BenefitService benefitService;

    @Autowired
    private DishStatusService dishStatusService;

    @Autowired
    private BrandService brandService;
    
    @Autowired
    private EcoService ecoService;

    @Autowired
    private ClearDataService clearDataService;

    @Resource(name="billPriceServiceImpl")
    private BillPriceService billPriceService;

    @Resource(name="billToPropertyServiceImpl")
    private BillToPropertyService billToPropertyService;

    @Resource(name="parametersettingServiceImpl")
    private ParametersettingService parametersettingService;

    @Resource(name="weixOrderServiceImpl")
    private WeixOrderService weixOrderService;

    @Resource(name="orderDishesServiceImpl")
    private OrderDishesService orderDishesService;

    @Autowired
    private CacheService cacheService;

    @Autowired
    private CheckOutService checkOutService;
    
    @Autowired
    private OrderPlatformWebSocketService orderPlatformWebSocketService;

    @Autowired
    private BillPreService billPreService;

    @Autowired
    private TakeOutFoodNoticeService takeOutFoodNoticeService;

    @Autowired
    private PrintService printService;

    @Autowired
    private AdvertisingsettingsService advertisingsettingsService;

    @Autowired
    private SyncDataToStoreService syncDataToStoreService;
    
    @Autowired
    private BilldetailedkdsService billdetailedkdsService;
    
    @Autowired
    private SaulPayService saulPayService;

    @Autowired
    private ReadingcardService readingcardService;

    /**
    * @param request
    * @param e
    */
    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public Map<String, Object> exception(HttpServletRequest request, Exception e)
    {
        // The full stack trace is rendered into a string so that the URL, the raw parameter map
        // and the trace can be written in one log entry at both info and error level.
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw, true);
        e.printStackTrace(pw);
        logger.info(request.getRequestURL() + "" + JSONArray.toJSONString(request.getParameterMap()) + ""
                + e.getMessage() + "=====" + e.toString() + "====" + sw.toString());
        logger.error(request.getRequestURL() + "" + JSONArray.toJSONString(request.getParameterMap()) + ""
                + e.getMessage() + "=====" + e.toString() + "====" + sw.toString());
        // Every uncaught exception from the gateway is returned to the client as code "2000" with
        // a network-failure message. This includes a NullPointerException caused by a missing
        // method, posNo, sign, timeStamp, version or bizContent parameter, so the client always
        // gets a code/msg map and never an error page.
        Map<String, Object> map=new HashMap<String, Object>();
        map.put("code","2000");
        map.put("msg", "网络连接失败！");
        logger.info(map.toString());
        return map;
    }

    /**
    * 接口分发操作
    * @param req
    * @return
    */
	@ResponseBody
	@RequestMapping("")
	public Map<String, Object> norsavan(HttpServletRequest req) throws Exception
	{
		//接口请求时间戳
		long startTime=new Date().getTime();

		// The flag stays true unless the method is one of the methods listed below, which are
		// likely called often. Those methods get neither request nor response logging, though slow
		// calls are still reported.
		boolean flag=true;
		//获取传递的参数
		Map requestMap = request.getParameterMap();
		String requestStr="请求:"+request.getRequestURI()+"?";//请求信息

		//登录报文含密码，不写入日志
		String[] methodValues = (String[])requestMap.get("method");
		// Login request bodies carry a password, so for method=login the bizContent value is
		// replaced by asterisks in the logged request string. The value passed on to the handlers
		// is unchanged.
		boolean hideBizContent = methodValues != null && methodValues.length > 0 && "login".equals(methodValues[0]);

        //参数赋值
		Set<String> keySet = requestMap.keySet();
        for(String key : keySet){
            String[] values = (String[])requestMap.get(key);
            for(String value : values){
            	if(key.equals("method")){
        			// Any of these method values switches request and response logging off for
        			// this call. The check runs for every value of the method parameter, so a
        			// request that repeats the parameter is silenced if any one of the values
        			// matches.
        			if(value.equals("getSnKey")||value.equals("getUserQuickkeys")||
        					value.equals("setTakeOutBill")||value.equals("getTakeOutBill")||
        					value.equals("queue.item.list")||value.equals("getTableByBlid")
        					||value.equals("tablestatus")||value.equals("queue.table.list")
        					||value.equals("getecopartorder")){
        				flag=false;
        			}
        			
        		}
            	// The log string is built from every value of every parameter, so a repeated key
            	// appears once per value, for example "a=1&a=2&".
            	requestStr+=key+"="+(hideBizContent&&key.equals("bizContent")?"******":value);
            	requestStr+="&";
            }
        }
        
        if(flag){
			logger.info(requestStr+System.getProperty("line.separator"));
        }
        
		// This second pass builds the map that is actually dispatched. Each parameter's String[]
		// is joined into one comma-separated string: values ["x","y"] become "x,y", and a single
		// value "x" stays "x" because the trailing comma is cut off at the end.
		Map<String, String[]> reqMap = request.getParameterMap();
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<?> entries = reqMap.entrySet().iterator();
		Map.Entry entry;
		String name = "";
		String value = "";
		while (entries.hasNext())
		{
			entry = (Map.Entry) entries.next();
			name = (String) entry.getKey();
			Object valueObj = entry.getValue();
			if (null == valueObj)
			{
				value = "";
			}
			else if (valueObj instanceof String[])
			{
				String[] values = (String[]) valueObj;
				value = "";
				for (int i = 0; i < values.length; i++)
				{
					value += values[i] + ",";
				}
				// Removes the trailing comma added by the loop. With two values the loop builds
				// "x,y," and this leaves "x,y".
				value = value.substring(0, value.length() - 1);
			}
			else
			{
				value = valueObj.toString();
			}
			map.put(name, value);
		}
		//校验授权文件
		String licenseFile = CompareDB.getLicenseUrl();//授权文件目录
		try
		{
			// Formatting today's date and parsing it back drops the time of day, so the comparison
			// is date against date. A license whose validate date is today still passes, because
			// before() is strict; the request is refused only from the following day.
			SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
			if (LicenseUtil.getLicense(licenseFile+"license.lic").getValidate().before(sf.parse(sf.format(new Date()))))//授权到期
			{
				// Code "005" means the license has expired. The check below returns code "004" for
				// any failure to read or parse the license, such as a missing license.lic in the
				// directory from CompareDB.getLicenseUrl().
				map.put("code", "005");
				logger.info("授权文件已到期");
				map.put("msg", "授权文件已失效！");
				return map;
			}
		}
		catch (Exception e)
		{
			logger.error("授权文件校验失败");
			map.put("code", "004");
			map.put("msg", "授权文件校验失败！");
			return map;
		}
		//响应签名
		Map<String, Object> resultMap=new HashMap<String, Object>();
		Map<String, Object> signMap=new HashMap<String, Object>();
		//签名校验
		if (!map.get("method").equals("getLicenseInfo")&&!map.get("method").equals("compareDBFromMerchant"))
		{
			signMap = validate(map.get("method").toString(), map.get("posNo").toString(), map.get("sign")
					.toString(), map.get("timeStamp").toString(), map.get("version")
					.toString(), map.get("bizContent").toString());
			// A failed check returns validate's map directly, with code "002" and an empty
			// rightSign, and no handler runs.
			if (!signMap.get("code").toString().equals("0"))
			{
				String responseStr = "response:code:" + signMap.get("code") + ";msg:" + signMap.get("msg");
				logger.info(responseStr + System.getProperty("line.separator"));
				return signMap;
			}
		}
		//验证门店:踢除门店删除后继续操作
	   if (!map.get("method").toString().equals("login")&&!map.get("method").toString().equals("compareDBFromMerchant"))
		{
		   List<Organizations> organizations=organizationsService.getAll();
            if(organizations==null||organizations.size()==0){
                resultMap.put("sign", signMap.get("rightSign").toString());
                resultMap.put("code", "1501");
                resultMap.put("msg", "门店不存在！");
                return resultMap;
            }
		}
        //请求service处理
        try
        {
        	long start=System.currentTimeMillis();
        	// gotoService does the bizContent parsing and the dispatch. Any exception it lets
        	// through is logged here and turned into the same code "2000" reply that the exception
        	// handler gives.
        	resultMap=gotoService(map);
        	long end=System.currentTimeMillis();
        	// Calls taking over 500 ms are logged by name. getTakeOutBill is silenced above, so
        	// its full request string is written only in this slow case to make the slow call
        	// traceable.
        	if((end-start)>500){
        		//特殊处理
        		try {
        			if(map.get("method").equals("getTakeOutBill")){
                		logger.info(requestStr+System.getProperty("line.separator"));
        			}
				} catch (Exception e) {
				}
        		logger.info(map.get("method")+"用时"+(end-start)+"ms");
        	}
        } catch (Exception e)
        {
            logger.info(e.getMessage(), e);
            Map<String, Object> map1=new HashMap<String, Object>();
            map1.put("code","2000");
            map1.put("msg", "网络连接失败！");
            logger.info(map1.toString());
            return map1;
        }
        
        // A verified response carries the same sign value the client sent, taken from validate's
        // rightSign. The two methods exempt from signing get no sign key.
        if (!map.get("method").equals("getLicenseInfo")&&!map.get("method").equals("compareDBFromMerchant"))
        {
        	resultMap.put("sign", signMap.get("rightSign").toString());
        }
        
        //记录响应信息
		String responseStr = "响应:code:" + resultMap.get("code") + ";msg:" + resultMap.get("msg");
		if(flag){
		    logger.info(responseStr + System.getProperty("line.separator"));
		}
		//接口请求时长统计
		long endTime=new Date().getTime();
    	// This threshold of 400 ms is measured over the whole request, including the license and
    	// store checks. It is separate from the 500 ms timing taken around gotoService alone.
    	if((endTime-startTime)>400){
			logger.info("警告---------"+map.get("method").toString()+"方法调用时长："+(endTime-startTime)+"ms");
		}
		return resultMap;
	}

    /**
    * 按method分发到对应接口
    * @param map
    * @return
    */
    public Map<String, Object> gotoService(Map<String, Object> map) throws Exception
    {
        //响应信息
        Map<String, Object> resultMap=new HashMap<String, Object>();
        //报文入参
        Map<String, Object> reqMap = (Map<String, Object>) JSONUtils.parse(map.get("bizContent").toString());
        // The method name alone picks the handler. Names are exact and case-sensitive, and an
        // unknown name falls to the default branch with code "1". Before the switch, bizContent
        // must be a JSON object, because it is parsed with Druid's JSONUtils and cast to a Map;
        // numbers arrive as Integer or other boxed types, which many handlers cast directly.
        switch (map.get("method").toString())
        {
	        case "login":
	            resultMap = login(reqMap);
	            break;
	        case "getSnKey":
	        	resultMap = getSnKey(reqMap);
	            break;
	        case "logOut":
	        	resultMap = logOut(reqMap);
	            break;
	        case "regPos":
	            resultMap = regPos(reqMap);
	            break;
	        case "changePwd":
	            resultMap = changePwd(reqMap);
	            break;
	        case "getPayment":
	            resultMap = getPayment(reqMap);
	            break;
	        case "getPeriodTime":
	            resultMap = getPeriodTime(reqMap);
	            break;
	        case "getBusinessLoc":
	            resultMap = getBusinessLoc(reqMap);
	            break;
	        case "getTableType":
	            resultMap = getTableType(reqMap);
	            break;
	        case "getTableByBlid":
	            resultMap = getTableByBlid(reqMap);
	            break;
	        case "getTableByTableno":
	            resultMap = getTableByTableno(reqMap);
	            break;
	        case "getBanquet":
	            resultMap = getBanquet(reqMap);
	            break;
	        case "getreportCategory":
	            resultMap = getreportCategory(reqMap);
	            break;
	        case "getPackageDetail":
	            resultMap = getPackageDetail(reqMap);
	            break;
	        case "getByDntype":
	            resultMap = getByDntype(reqMap);
	            break;
	        case "getMenuPractice":
	            resultMap = getMenuPractice(reqMap);
	            break;
	        case "getUserlist":
	            resultMap = getUserlist(reqMap);
	            break;
            case "getKdsUser":
                resultMap = getKdsUser(reqMap);
                break;
	        case "useTable":
	        	resultMap = useTable(reqMap);
	            break;

	        //账单
	        case "openTable":
	            resultMap = openTable(reqMap);
	            break;
	        case "changeTable":
	            resultMap = changeTable(reqMap);
	            break;
	        case "mergeTable":
	            resultMap = mergeTable(reqMap);
	            break;
	        case "joinTable":
	            resultMap = joinTable(reqMap);
	            break;
	        case "cancleTable":
	            resultMap = cancleTable(reqMap);
	            break;
	        case "cleanTable":
	            resultMap = cleanTable(reqMap);
	            break;
	        case "accredit":
	            resultMap = accredit(reqMap);
	            break;
	        case "getSaleReport":
	            resultMap = getSaleReport(reqMap);
	            break;
	        case "getBillReport":
	            resultMap = getBillReport(reqMap);
	            break;
	        case "getBillReportB":
	           resultMap = getBillReportB(reqMap);
	           break;
	        case "printBillReport":
	            resultMap = printBillReport(reqMap);
	            break;
	        case "getBackInfoReport":
	            resultMap = getBackInfoReport(reqMap);
	            break;
	           case "getBillInfoReport":
	               resultMap = getBillInfoReport(reqMap);
	               break;
	        case "getSaleReportInfo":
	            resultMap = getSaleReportInfo(reqMap);
	            break;
	        case "drawBill":
	            resultMap = drawBill(reqMap);
	            break;
	        case "openCashBox":
	            resultMap = openCashBox(reqMap);
	            break;
	        case "counterCheckout":
	            resultMap = counterCheckout(reqMap);
	            break;
	        case "billPre":
	            resultMap = billPre(reqMap);
	            break;
	        case "shiftPayment":
	            resultMap = shiftPayment(reqMap);
	            break;
	        case "getBookAmount":
	            resultMap = getBookAmount(reqMap);
	            break;
	        case "updateActiveByShift":
	           resultMap = updateActiveByShift(reqMap);
	           break;
	        case "getBillAccount":
	            resultMap = getBillAccount(reqMap);
	            break;
	        case "orderDishes":
	            resultMap = orderDishes(reqMap);
	            break;
	        case "updateWeight":
	            resultMap = updateWeight(reqMap);
	           break;
	        case "transferDishes":
	        	resultMap = transferDishes(reqMap);
	            break;
	        case "showTableBill":
	            resultMap = showTableBill(reqMap);
	            break;
	        case "updateTableBill":
	            resultMap = updateTableBill(reqMap);
	            break;
	        case "openDishes":
	            resultMap = openDishes(reqMap);
	            break;
	        case "backDishes":
	            resultMap = backDishes(reqMap);
	            break;
	        case "hurryDishes":
	            resultMap = hurryDishes(reqMap);
	            break;
	        case "freeDishes":
	            resultMap = freeDishes(reqMap);
	            break;
	        case "weighingDishes":
	            resultMap = weighingDishes(reqMap);
	            break;
	        case "discountDishes":
	        	resultMap = discountDishes(reqMap);
	            break;
	        case "getDiscountScheme":
	        	resultMap = getDiscountScheme(reqMap);
	            break;
	        case "getDiscountGuest":
	        	resultMap = getDiscountGuest(reqMap);
	            break;
	        case "getDiscountTable":
	        	resultMap = getDiscountTable(reqMap);
	            break;
	        case "getDiscountDishes":
	        	resultMap = getDiscountDishes(reqMap);
	            break;
	        case "getDiscountPeriodTime":
	        	resultMap = getDiscountPeriodTime(reqMap);
	            break;
	        case "checkOut":
	            resultMap = checkOut(reqMap);
	            break;
			case "getMenuByTable":
            	resultMap = getMenuByTable(reqMap);
            	break;
			case "getMenu":
            	resultMap = getMenu(reqMap);
            	break;
            case "getDishesForPrint":
		    	resultMap = getDishesForPrint(reqMap);
		    	break;
            case "getDishesForPosReport":
		    	resultMap = getDishesForPosReport(reqMap);
		    	break;
            case "getDishes":
            	resultMap = getDishes(reqMap);
            	break;
		    case "getDishes1":
		    	resultMap = getDishes1(reqMap);
		    	break;
			case "getDishes2":
		    	// The method name getDishes2 is served by getDishes3, which passes the caller's IP
		    	// and the gateway eco.do address to the menu service.
		    	resultMap = getDishes3(reqMap);
		    	break;
		    case "shareTable":
		    	resultMap = shareTable(reqMap);
		    	break;
		    case "getMenuCategory":
		    	resultMap=getMenuCategory(reqMap);
		    	break;
		    // compareDBFromMerchant is routed to syncDataToStore, not to the compareDBFromMerchant
		    // method of this class. norsavan exempts this name from both signature and store
		    // checks, so the first sync can run before any store record exists.
		    case "compareDBFromMerchant":
		    	resultMap=syncDataToStore(reqMap);
		    	break;
		    case "getWithDrawMoney":
		    	resultMap=getWithDrawMoney(reqMap);
		    	break;
		    case "addWithDrawMoney":
		    	resultMap=addWithDrawMoney(reqMap);
		    	break;
		    case "getDishesPractice":
		    	resultMap=getDishesPractice(reqMap);
		    	break;
		    case "getSessionbl":
		    	resultMap=getSessionbl(reqMap);
		    	break;
		    case "setInfoKey":
		    	resultMap=setInfoKey(reqMap);
		    	break;
		    case "getBill":
		    	resultMap=getBill(reqMap);
		    	break;
		    case "getPrinter":
		    	resultMap=getPrinter(reqMap);
		    	break;
		    case "getBaseStation":
		    	resultMap=getBaseStation(reqMap);
		    	break;
		    case "setSellOf":
		    	resultMap=setSellOf(reqMap);
		    	break;
		    case "getSellOffDishes":
		    	resultMap=getSellOffDishes(reqMap);
		    	break;
		    case "getMenudishesDname":
		    	resultMap=getMenudishesDname(reqMap);
		    	break;
		    case "getSellOffDishesOrpractice":
		    	resultMap=getSellOffDishesOrpractice(reqMap);
		    	break;
		    case "sellOffPrint":
		    	resultMap=sellOffPrint(reqMap);
		    	break;
		    case "startUpdate":
                resultMap=startUpdate(reqMap);
				break;
			case "billDiscount":
		    	resultMap=billDiscount(reqMap);
		    	break;
		    case "getUserQuickkeys":
		    	resultMap=getUserQuickkeys(reqMap);
		    	break;
		    case "setUserQuickkeys":
		    	resultMap=setUserQuickkeys(reqMap);
		    	break;
		    case "deleteUserQuickkeys":
		    	resultMap=deleteUserQuickkeys(reqMap);
		    	break;
		    case "getDishesExt":
		    	resultMap=getDishesExt(reqMap);
		    	break;
		    case "getRoles":
		    	resultMap=getRoles(reqMap);
		    	break;
		    case "memberRecharge":
		    	resultMap=memberRecharge(reqMap);
		    	break;
		    case "printCityPayment":
		    	resultMap=printCityPayment(reqMap);
		    	break;
		    case "getMemberRecharge":
		    	resultMap=getMemberRecharge(reqMap);
		    	break;
		    case "memberRechargeCancel":
		    	resultMap=memberRechargeCancel(reqMap);
		    	break;
		    case "printCityPaymentCancel":
		    	resultMap=printCityPaymentCancel(reqMap);
		    	break;
		    case "memberGrade":
		    	resultMap=memberGrade(reqMap);
		    	break;
		    case "discountScheme":
		    	resultMap=discountScheme(reqMap);
		    	break;
		    case "marketProgramList":
		    	resultMap=marketingProgramList(reqMap);
            	break;
		    case "billShiftPrint":
		    	resultMap=billShiftPrint(reqMap);
		    	break;
		    case "tablestatus":
		    	resultMap=tablestatus(reqMap);
		    	break;
		    case "sharetablestatus":
		    	resultMap=sharetablestatus(reqMap);
		    	break;
		    case "sharestart":
		    	resultMap=sharestart(reqMap);
		    	break;
		    case "maxChange":
		    	resultMap=maxChange(reqMap);
		    	break;
		    case "billPrint":
		    	resultMap=billPrint(reqMap);
		    	break;
		    case "dishesReportPrint":
		    	resultMap=dishesReportPrint(reqMap);
		    	break;
		    case "getCarryover":
		    	resultMap=getCarryover(reqMap);
		    	break;
		    case "customerPrint":
		    	resultMap=customerPrint(reqMap);
		    	break;
		    case "tmpDishesPrice":
		    	resultMap=tmpDishesPrice(reqMap);
		    	break;
		    case "hurryOpenDishes":
		    	resultMap=hurryOpenDishes(reqMap);
		    	break;
		    case "getBusinessIncome":
		    	resultMap=getBusinessIncome(reqMap);
		    	break;
		    case "getLicenseInfo":
		    	resultMap=getLicenseInfo();
		    	break;
		    case "getTakeOutBill":
		    	resultMap=getTakeOutBill(reqMap);
		    	break;
		    case "setTakeOutBill":
		    	resultMap=setTakeOutBill(reqMap);
		    	break;
		    case "updateTakeOutBill":
		    	resultMap=updateTakeOutBill(reqMap);
		    	break;
		    case "businessIncomePrint":
		    	resultMap=businessIncomePrint(reqMap);
		    	break;
                case "businessIncomePrintB":
                    resultMap=businessIncomePrintB(reqMap);
                    break;
                case "takeOutFoodBillDeliveryPrint":
		    	resultMap=takeOutFoodBillDeliveryPrint(reqMap);
		    	break;
		    case "takeOutFoodBillCheckOutPrint":
		    	resultMap=takeOutFoodBillCheckOutPrint(reqMap);
		    	break;
		    case "validateSn":
		    	resultMap=validateSn(reqMap);
		    	break;
		    case "changePrice":
		    	resultMap=changePrice(reqMap);
		    	break;
		    case "costDepartment":
		    	resultMap=getCostDepartment(reqMap);
		    	break;
		    case "printerDeviceIp":
		    	resultMap=getPrinterDeviceIp(reqMap);
		    	break;

			case "queue.create":
				resultMap=createQueue(reqMap);
				break;
			case "queue.list":
				resultMap=listQueue();
				break;
			case "queue.size.list":
				resultMap=listQueueSize();
				break;
            case "queue.table.list":
                resultMap=listQueueTable();
                break;
			case "queue.item.offer":
				resultMap=offerQueueItem(reqMap);
				break;
            case "queue.item.poll":
                resultMap=pollQueueItem(reqMap);
                break;
			case "queue.item.list":
				resultMap=listQueueItem(reqMap);
				break;

            case "queue.setting.get":
                resultMap=getQueueSetting();
                break;
            case "queue.setting.exclusion.add":
                resultMap=addExclusion(reqMap);
                break;
            case "queue.setting.exclusion.remove":
                resultMap=removeExclusion(reqMap);
                break;
            case "queue.setting.exclusion.list":
                resultMap=listExclusion();
                break;
            case "queue.setting.isbell.update":
                resultMap=updateIsBell(reqMap);
                break;
            case "queue.setting.isshock.update":
                resultMap=updateIsShock(reqMap);
                break;
            case "queue.setting.isbroadcast.update":
                resultMap=updateIsBroadcast(reqMap);
                break;
            case "queue.setting.broadcastmessage.update":
                resultMap=updateBroadcastMessage(reqMap);
                break;

			case "getBillQuery":
				resultMap = getBillQuery(reqMap);
				break;
			case "getBusinessDaily":
				resultMap = getBusinessDaily(reqMap);
				break;
			case "addMemberShipLevelChg":
				resultMap = addMemberShipLevelChg(reqMap);
				break;
			case "cancelMemberShipLevelChg":
				resultMap = cancelMemberShipLevelChg(reqMap);
				break;
			case "getPaymenttypePercent":
				resultMap = getPaymenttypePercent(reqMap);
				break;
			case "addPaymenttypePercent":
				resultMap = addPaymenttypePercent(reqMap);
				break;
			case "searchMobilePay":
				// These entries call services directly without a handler method.
				// eco.updateBackorder requires an id value in bizContent that parses as an
				// integer.
				resultMap = reportService.searchMobilePay();
				break;
			case "reportMemberShipLevelChg":
				resultMap = reportMemberShipLevelChg(reqMap);
				break;
			case "reportMemberCityPayment":
				resultMap = reportMemberCityPayment(reqMap);
				break;
		    case "printMemberShipLevelChg":
				resultMap = printMemberShipLevelChg(reqMap);
				break;
			case "listBenefit":
				resultMap = listBenefit(reqMap);
				break;
			case "dish.status.list":
				resultMap = listDishStatus(reqMap);
				break;
			case "getManagerInspect":
				resultMap = getManagerInspect(reqMap);
				break;
			case "getShiftPaymentInfo":
				resultMap = getShiftPaymentInfo(reqMap);
				break;
			case "dish.status.update":
				resultMap = updateDishStatus(reqMap);
				break;
		    case "printerShiftSummary":
				resultMap = printerShiftSummary(reqMap);
				break;
			case "dish.handle":
				resultMap = handleDish(reqMap);
				break;
			case "dishback":
				resultMap = backDish(reqMap);
				break;
			case "brand.logo":
				resultMap = getBrandLogo(reqMap);
				break;
				
			case "billToProperty"://开始上传账单到物业管理系统
				resultMap=billToProperty(reqMap);
				break;
			case "getDate":
				resultMap=getDate(reqMap);
				break;
			case "btnUploadStatus":
				resultMap=btnUploadStatus(reqMap);
				break;
			case "buildBillReportB"://生成日结数据
				resultMap=buildBillReportB(reqMap);
				break;
			case "getBillQueryStartdate":
				resultMap=getBillQueryStartdate(reqMap);
				break;
			case "printBackOrFreeDishesReport":
				resultMap=printBackOrFreeDishesReport(reqMap);
				break;

			case "weixorder.query":
				resultMap = queryWeixOrder(reqMap);
				break;
				
			case "weixorder.ok":
				resultMap=weixorderOk(reqMap);
				break;
			case "weixorder.delete":
				resultMap=deleteWeixOrder(reqMap);
				break;
            case "table.unlock":
                resultMap=tableUnlock(reqMap);
                break;
			case "weixorder.print":
				resultMap=printWeixorder(reqMap);
				break;
				
			case "chargeCommitOrCancle":
		    	resultMap=chargeCommitOrCancle(reqMap);
		    	break;
			case "mobilePaymentInfoReport":
		    	resultMap=mobilePaymentInfoReport(reqMap);
		    	break;
			case "getecoconfig":
				resultMap=getecoconfig(reqMap);
				break;
			case "setecoconfig":
				resultMap=setecoconfig(reqMap);
				break;
			case "getecopartorder":
				resultMap=getecopartorder(reqMap);
				break;
			case "handleecopartorder":
				resultMap=handleecopartorder(reqMap);
				break;
			case "receiveEcoOrder":
				resultMap=receiveEcoOrder(reqMap);
				break;
			case "eco.getBackorder":
				resultMap=takeOutFoodNoticeService.queryNotice();
				break;
			case "eco.updateBackorder":
				resultMap=takeOutFoodNoticeService.updateNoticeStatus(Integer.valueOf(reqMap.get("id").toString()));
				break;
			case "printDishesSummary":
				resultMap=printDishesSummary(reqMap);
				break;
			case "getAdvertisingsettings":
				resultMap=getAdvertisingsettings(reqMap);
				break;
			case "getBillByToday":
				resultMap = getBillByToday(reqMap);
				break;
			case "printBillCheckoutorPre":
				resultMap = printBillCheckoutorPre(reqMap);
				break;
            case "printReportMemberShipLevelChg":
                resultMap = printReportMemberShipLevelChg(reqMap);
                break;
            case "printReportMemberCityPayment":
                resultMap = printReportMemberCityPayment(reqMap);
                break;
			case "syncDataToStore":
				resultMap=syncDataToStore(reqMap);
				break;
			case "getRcRemark":
				resultMap=getRcRemark(reqMap);
				break;
			case "startCookDishes":
				resultMap=startCookDishes(reqMap);
				break;
			case "endCookDishes":
				resultMap=endCookDishes(reqMap);
				break;
			case "cleanCookDishes":
				resultMap=cleanCookDishes(reqMap);
				break;
			case "weixorder.findWrong":
				resultMap=findWrongWeixOrder(reqMap);
				break;
			case "getReadingcard":
				resultMap=getReadingcard(reqMap);
				break;
        default:
            resultMap.put("code", "1");
            resultMap.put("msg", "不识别的请求");
            break;
		}
        return resultMap;
    }

	private Map<String, Object> findWrongWeixOrder(Map<String, Object> reqMap) {
		// billid must arrive as a JSON integer, because it is cast to Integer rather than parsed
		// from text.
		return saulPayService.findWrongWeixOrder((Integer)reqMap.get("billid"));
	}

	private Map<String, Object> weixorderOk(Map<String, Object> reqMap) throws Exception {
		// id and tableno are required. weixitem is an optional list of maps, each converted to a
		// WeixOrderToPos. editflag defaults to 0 and, when present, must be an integer because it
		// is cast to int.
		int id=Integer.valueOf(reqMap.get("id").toString());
				String tableno=reqMap.get("tableno").toString();
		List list=new ArrayList<>();
				List<WeixOrderToPos> weixOrderToPoss=new ArrayList<>();
		int editflag=0;
				if(reqMap.get("weixitem")!=null){
					list=(List)reqMap.get("weixitem");
					for(int i=0;i<list.size();i++){
						WeixOrderToPos weixOrderToPos=new WeixOrderToPos();
						weixOrderToPos=(WeixOrderToPos)Utils.mapToObject((Map)list.get(i),weixOrderToPos.getClass());
						weixOrderToPoss.add(weixOrderToPos);
					}
				}
				if(reqMap.get("editflag")!=null){
					editflag=(int)reqMap.get("editflag");
				}
		return weixOrderService.weixorderOk(id,tableno,weixOrderToPoss,editflag);
	}

	private Map<String, Object> printWeixorder(Map<String, Object> reqMap) {
		int id=Integer.valueOf(reqMap.get("id").toString());
		String computerIp=reqMap.get("computerIp").toString();
		return weixOrderService.printWeixorder(id,computerIp);
	}

	private Map<String, Object> deleteWeixOrder(Map<String, Object> reqMap) {
		String tableno=reqMap.get("tableno").toString();
		int id=Integer.valueOf(reqMap.get("id").toString());
		return weixOrderService.deleteWeixOrder(id,tableno);
	}

	/**微信解锁台位
	 * @param reqMap
	 * @return
	 */
	private Map<String, Object> tableUnlock(Map<String, Object> reqMap){
		// The whole request map is passed on unchanged. Which keys it needs is decided by
		// TableService.tableUnlock.
		return tableService.tableUnlock(reqMap);
	}
	private Map<String, Object> queryWeixOrder(Map<String, Object> reqMap) {
		return weixOrderService.getWeixOrderByTableno(reqMap.get("tableno").toString());
	}

	private Map<String, Object> getPrinterDeviceIp(Map<String, Object> reqMap) {
		return printerdeviceService.getPrinterDeviceIp();
	}

	private Map<String, Object> getCostDepartment(Map<String, Object> reqMap) {
		List<Costdepartment> list=costdepartmentService.getAll();
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("code", "0");
		map.put("msg", "操作成功！");
		map.put("list", list);
		return map;
	}

	private Map<String, Object> changePrice(Map<String, Object> reqMap) {
		// billdetailedid and price are parsed from their string forms, so either JSON numbers or
		// numeric strings are accepted. acceptuser stays an empty string when it is absent, null
		// or an empty string.
		int billdetailedid=Integer.parseInt(reqMap.get("billdetailedid").toString());
		double price=Double.parseDouble(reqMap.get("price").toString());
		//接班人
		String acceptuser="";
		if(reqMap.containsKey("acceptuser")&&reqMap.get("acceptuser")!=null&&!reqMap.get("acceptuser").equals("")){
			acceptuser=reqMap.get("acceptuser").toString();
		}
		return billdetailedlistService.changePrice(billdetailedid,price,acceptuser);
	}

	private Map<String, Object> validateSn(Map<String, Object> reqMap) {
		Map<String, Object> map=new HashMap<String, Object>();
		String sn=reqMap.get("sn").toString();
		List<String> list=new ArrayList<String>();
		// For sn equal to "pzsn", the service is not queried and the method returns code "1" with
		// a fixed string in list. Every other sn is looked up with getCountBySn, and a count above
		// zero returns the license string read from license.lic.
		if(sn.equals("pzsn")){
			list.add("b9fb8303b1088abbc0ddbd28ca7ca031efbc2998a64a6afc30f6f472c1d645a66bb537697c014f28711f071acec958c8532649f35bc928cdc24a53e8df1f45733b232c3df12103895174ca595d75ecbdbde9b6c1b8d34f0509f28f9525110471d109ca43f200596701888341bd2513f90a3d77469ae7ba63e7b2416611b0146e473d44a7a518bc0a51d402343111954616e60bf84d001ea1b71b2415f126f3cf2b00b40af065736984570808c6c489deb5565e87be48f21b4c439b771b5b79c8783946d49a4ed9e5278f41dfae9c7461758aa4a3e98d6f12f4eec5ed482a2fe8d002972490c0ece5cc6ec12a5506994e2ec504983b0f19a1789c11b39f3966bd78ba784ee4791bad560c76344cf48a0743b155d4855ae77f");
			map.put("code", "1");
			map.put("msg", "sn不存在");
			map.put("list", list);
			return map;
		}
		int count=posSNService.getCountBySn(sn);
		if(count>0){
			String licenseFile = CompareDB.getLicenseUrl();//授权文件目录
			String licenseStr=LicenseUtil.licenseStr(licenseFile+"license.lic");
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
	
	private Map<String, Object> takeOutFoodBillDeliveryPrint(Map<String, Object> reqMap) throws Exception {
		TakeOutFoodBillPrintReq takeOutFoodBillPrintReq=new TakeOutFoodBillPrintReq();
		takeOutFoodBillPrintReq=(TakeOutFoodBillPrintReq)Utils.mapToObject(reqMap,takeOutFoodBillPrintReq.getClass());
		// A missing type defaults to 1 before the delivery print is sent. The checkout print below
		// passes type through unchanged.
		takeOutFoodBillPrintReq.setType(takeOutFoodBillPrintReq.getType()==null?1:takeOutFoodBillPrintReq.getType());
		return billPrintService.takeOutFoodBillDeliveryPrint(takeOutFoodBillPrintReq);
	}

	private Map<String, Object> takeOutFoodBillCheckOutPrint(Map<String, Object> reqMap) throws Exception {
		TakeOutFoodBillPrintReq takeOutFoodBillPrintReq=new TakeOutFoodBillPrintReq();
		takeOutFoodBillPrintReq=(TakeOutFoodBillPrintReq)Utils.mapToObject(reqMap,takeOutFoodBillPrintReq.getClass());
		return billPrintService.takeOutFoodBillCheckOutPrint(takeOutFoodBillPrintReq);
	}
	
	private Map<String, Object> updateTakeOutBill(Map<String, Object> reqMap) throws Exception {
		Takeoutfoodbill takeoutfoodbill=new Takeoutfoodbill();
		// The bean is built from the whole request map, so only the fields present in bizContent
		// are set and the rest are left at their bean defaults.
		takeoutfoodbill=(Takeoutfoodbill) Utils.mapToObject(reqMap,takeoutfoodbill.getClass());
		return takeoutfoodbillService.update(takeoutfoodbill);
	}

	private Map<String, Object> setTakeOutBill(Map<String, Object> reqMap) throws Exception {
		TakeOutFoodBillReq takeOutFoodBillReq=new TakeOutFoodBillReq();
		takeOutFoodBillReq=(TakeOutFoodBillReq)Utils.mapToObject(reqMap,takeOutFoodBillReq.getClass());
		List<Takeoutfoodbill> takeoutfoodbills=new ArrayList<>();
		// Utils.mapToObject leaves nested JSON arrays as lists of maps, so each bill in list is
		// converted separately. Then each bill's items list is converted to
		// Takeoutfoodbilldetailed objects and written back with setItems, so the service receives
		// fully typed beans.
		for(int i=0;i<takeOutFoodBillReq.getList().size();i++){
			Takeoutfoodbill takeoutfoodbill=new Takeoutfoodbill();
			takeoutfoodbill=(Takeoutfoodbill) Utils.mapToObject((Map<String, Object>)takeOutFoodBillReq.getList().get(i),takeoutfoodbill.getClass());
			takeoutfoodbills.add(takeoutfoodbill);
		}
		for (Takeoutfoodbill takeoutfoodbill : takeoutfoodbills) {
			List<Takeoutfoodbilldetailed> takeoutfoodbilldetaileds=new ArrayList<>();
			for(int i=0;i<takeoutfoodbill.getItems().size();i++){
				Takeoutfoodbilldetailed takeoutfoodbilldetailed=new Takeoutfoodbilldetailed();
				takeoutfoodbilldetailed=(Takeoutfoodbilldetailed) Utils.mapToObject((Map<String, Object>)takeoutfoodbill.getItems().get(i),takeoutfoodbilldetailed.getClass());
				takeoutfoodbilldetaileds.add(takeoutfoodbilldetailed);
			}
			takeoutfoodbill.setItems(takeoutfoodbilldetaileds);
		}
		return takeoutfoodbillService.setTakeoutfoodbill(takeoutfoodbills);
	}
	
	private Map<String, Object> getTakeOutBill(Map<String, Object> reqMap) throws Exception {
		TakeOutFoodReq takeOutFoodReq=new TakeOutFoodReq();
		takeOutFoodReq=(TakeOutFoodReq)Utils.mapToObject(reqMap,takeOutFoodReq.getClass());
		return takeoutfoodbillService.getTakeOutBill(takeOutFoodReq); 
	}

	private Map<String, Object> getLicenseInfo() {
		Map<String, Object> map=new HashMap<String, Object>();
		String licenseFile = CompareDB.getLicenseUrl();//授权文件目录
		// The license string is read fresh from license.lic on each call. norsavan lets this
		// method skip signature checking, so the license can be read before signing is possible.
		String licenseStr=LicenseUtil.licenseStr(licenseFile+"license.lic");
		List<String> list=new ArrayList<String>();
		list.add(licenseStr);
		map.put("code", "0");
		map.put("msg", "操作成功！");
		map.put("list", list);
		return map;
	}

	private Map<String, Object> getBusinessIncome(Map<String, Object> reqMap) throws Exception {
		BusinessIncomeReq businessIncomeReq=new BusinessIncomeReq();
		businessIncomeReq=(BusinessIncomeReq) Utils.mapToObject(reqMap,businessIncomeReq.getClass());
		return reportService.getBusinessIncome(businessIncomeReq);
	}

    /**
     * Same request bean as getBusinessIncome. The report service prints the figures instead of
     * returning them.
     */
    private Map<String, Object> businessIncomePrint(
        Map<String, Object> reqMap) throws Exception {
        BusinessIncomeReq businessIncomeReq=new BusinessIncomeReq();
        businessIncomeReq=(BusinessIncomeReq) Utils.mapToObject(reqMap,businessIncomeReq.getClass());
        return reportService.businessIncomePrint(businessIncomeReq);
    }

    private Map<String, Object> hurryOpenDishes(Map<String, Object> reqMap)
		throws Exception {
		HurryDishesReq hurryDishesReq=new HurryDishesReq();
		hurryDishesReq=(HurryDishesReq) Utils.mapToObject(reqMap,hurryDishesReq.getClass());
		return billdetailedlistService.hurryOpenDishes(hurryDishesReq);
	}

	private Map<String, Object> tmpDishesPrice(Map<String, Object> reqMap) {
		// dishesno is required. The result is whatever BilldetailedtmpService.getByDishesno
		// returns for that dish number.
		String dishesno=reqMap.get("dishesno").toString();
		return billdetailedtmpService.getByDishesno(dishesno);
	}

	private Map<String, Object> customerPrint(Map<String, Object> reqMap) throws JsonProcessingException {
		// tableno, epno and computerIp are all required, and a missing key throws before the print
		// is attempted.
		String tableno=reqMap.get("tableno").toString();
		String epno=reqMap.get("epno").toString();
		String computerIp=reqMap.get("computerIp").toString();
		return billdetailedlistService.customerPrint(tableno,epno,computerIp);
	}

	private Map<String, Object> getCarryover(Map<String, Object> reqMap) {
		// The request map is ignored, and the carry-over settings come from the store's own
		// record.
		return daycarryoverService.getByOrg();
	}

	private Map<String, Object> dishesReportPrint(Map<String, Object> reqMap)
		throws Exception {
		SaleReportReq saleReportReq=new SaleReportReq();
        saleReportReq=(SaleReportReq) Utils.mapToObject(reqMap,saleReportReq.getClass());
		return reportService.dishesReportPrint(saleReportReq);
	}

	private Map<String, Object> billPrint(Map<String, Object> reqMap)
		throws Exception {
		BillPrintReq billPrintReq=new BillPrintReq();
		billPrintReq=(BillPrintReq) Utils.mapToObject(reqMap,billPrintReq.getClass());
		return billlistService.billPrint(billPrintReq);
	}

	private Map<String, Object> maxChange(Map<String, Object> reqMap) {
		String epno=reqMap.get("epno").toString();
		// epno is required, and the service returns the maximum change for that employee number.
		return loginService.getMaxChange(epno);
	}

	private Map<String, Object> tablestatus(Map<String, Object> reqMap)
	{
		return tableService.getTableStatus();
	}
	private Map<String, Object> sharetablestatus(Map<String, Object> reqMap){
		// The gateway base URL is added to the caller's map before it is passed on, so the table
		// service receives it alongside the caller's own keys.
		reqMap.put("gatewayurl",CompareDB.getGatewayUrl());
		return tableService.sharetablestatus(reqMap);
	}
	private Map<String, Object> sharestart(Map<String, Object> reqMap)
	{
		return tableService.sharestart(reqMap);
	}

	private Map<String, Object> billShiftPrint(Map<String, Object> reqMap)
		throws Exception {
		// The raw map is passed on unconverted, so the keys needed are those read by
		// BillshiftService.billShiftPrint.
		return billshiftService.billShiftPrint(reqMap);
	}

	private Map<String, Object> discountScheme(Map<String, Object> reqMap)
		throws Exception {
		// discountScheme and marketProgramList share the DiscountSchemeReq bean. They differ only
		// in which service reads it.
		DiscountSchemeReq discountSchemeReq=new DiscountSchemeReq();
		discountSchemeReq=(DiscountSchemeReq) Utils.mapToObject(reqMap,discountSchemeReq.getClass());
		return discountschemeService.getDiscountScheme(discountSchemeReq);
	}

	private Map<String, Object> marketingProgramList(Map<String, Object> reqMap)
			throws Exception {
		DiscountSchemeReq discountSchemeReq=new DiscountSchemeReq();
		discountSchemeReq=(DiscountSchemeReq) Utils.mapToObject(reqMap,discountSchemeReq.getClass());
		return marketingprogramService.getMarketingProgramList(discountSchemeReq);
	}

	private Map<String, Object> memberGrade(Map<String, Object> reqMap) {
		return membergradeService.getMemberGrade();
	}

	private Map<String, Object> memberRecharge(Map<String, Object> reqMap)
		throws Exception {
		CityPayment cityPayment=new CityPayment();
		// The whole request map becomes a CityPayment bean, and saveCityPayment stores it.
		cityPayment=(CityPayment) Utils.mapToObject(reqMap,cityPayment.getClass());
		return cityPaymentService.saveCityPayment(cityPayment);
	}

	private Map<String, Object> printCityPayment(Map<String, Object> reqMap)
		throws Exception {
		return cityPaymentService.printCityPayment(reqMap);
	}

	private Map<String, Object> getMemberRecharge(Map<String, Object> reqMap) throws Exception {
		return cityPaymentService.getCityPayment(reqMap);
	}

	private Map<String, Object> memberRechargeCancel(Map<String, Object> reqMap)
		throws Exception {
		return cityPaymentService.saveCityPaymentCancel(reqMap);
	}

	private Map<String, Object> printCityPaymentCancel(Map<String, Object> reqMap)
		throws Exception {
		CityPayment cityPayment=new CityPayment();
		// A missing freecashmoney is set to 0 before conversion, so the CityPayment bean never
		// gets a null there from this path.
		if(reqMap.get("freecashmoney")==null){
			reqMap.put("freecashmoney", 0);
		}
		cityPayment=(CityPayment) Utils.mapToObject(reqMap,cityPayment.getClass());
		return cityPaymentService.printCityPaymentCancel(cityPayment);
	}

	private Map<String, Object> getRoles(Map<String, Object> reqMap) {
        String epno=reqMap.get("epno").toString();
		return loginService.getRoles(epno);
	}

	private Map<String, Object> getDishes(Map<String, Object> reqMap) {
		String tableno=reqMap.get("tableno").toString();
		// ptid must be a JSON integer, because it is cast to Integer and unboxed.
		int ptid=(Integer)reqMap.get("ptid");
		return menuService.getDishes(tableno,ptid);
	}

    private Map<String, Object> getDishes1(Map<String, Object> reqMap) {
		// Same inputs as getDishes. The time taken by menuService.getDishes1 is also logged in
		// milliseconds.
		long time=new Date().getTime();
        String tableno=reqMap.get("tableno").toString();
        int ptid=(Integer)reqMap.get("ptid");
		Map<String,Object> map=menuService.getDishes1(tableno,ptid);
		logger.info("获取可点菜品所用时间--->"+(new Date().getTime()-time)+"ms");
        return map;
    }

    private Map<String, Object> shareTable(Map<String, Object> reqMap) {
	    long time=new Date().getTime();
	    String tableno=reqMap.get("tableno").toString();
	    String computerip=reqMap.get("computerip").toString();
	    // The menu service receives the gateway base URL with "eco.do" appended, plus the caller's
	    // computerip. The time taken is logged afterwards.
	    String gatewayurl=CompareDB.getGatewayUrl()+"eco.do";
	    Map<String ,Object> map=menuService.shareTable(tableno,computerip,gatewayurl);
	    logger.info("shareTable耗时---->"+(new Date().getTime()-time)+"ms");
	    return map;
    }

    private Map<String, Object> getDishes3(Map<String, Object> reqMap) {
        String tableno=reqMap.get("tableno").toString();
        String computerip=reqMap.get("computerip").toString();
        String gatewayurl=CompareDB.getGatewayUrl()+"eco.do";
        return menuService.getDishes3(tableno,computerip,gatewayurl);
    }

    private Map<String, Object> getDishesExt(Map<String, Object> reqMap) {
		return menuService.getDishesExt();
	}

	private Map<String, Object> deleteUserQuickkeys(
			Map<String, Object> reqMap) {
		String epno=reqMap.get("epno").toString();
		// All three quick-key handlers pass the web URL from CompareDB along with the employee
		// data, so the service can reach the web side.
		String url=CompareDB.getWebUrl();
		return userQuickkeysService.deleteUserQuickkeys(epno,url);
	}

	private Map<String, Object> setUserQuickkeys(Map<String, Object> reqMap)
			throws Exception {
		UserQuickkeys userQuickkeys=new UserQuickkeys();
		userQuickkeys=(UserQuickkeys)Utils.mapToObject(reqMap,userQuickkeys.getClass());
		String url=CompareDB.getWebUrl();
		return userQuickkeysService.setUserQuickkeys(userQuickkeys,url);
	}

	private Map<String, Object> getUserQuickkeys(Map<String, Object> reqMap) {
		// A missing epno passes null to the service rather than throwing, because this handler
		// casts the value instead of calling toString().
		String epno=(String) reqMap.get("epno");
		String url=CompareDB.getWebUrl();
		return userQuickkeysService.getUserQuickkeys(epno,url);
	}

	private Map<String, Object> billDiscount(Map<String, Object> reqMap)
			throws Exception {
		BillDiscountReq billDiscountReq=new BillDiscountReq();
		billDiscountReq=(BillDiscountReq) Utils.mapToObject(reqMap,billDiscountReq.getClass());
		return billlistService.billDiscount(billDiscountReq);
	}

	private Map<String, Object> getSellOffDishes(Map<String, Object> reqMap) {
		// guqingtype defaults to 0 when absent. The price-time id is not taken from the request
		// but from the period in effect now, via billPriceService.getPtidNow().
		Integer guqingtype=0;
		if(reqMap.containsKey("guqingtype")){
			guqingtype=(Integer)reqMap.get("guqingtype");
		}
		Integer rcid=(Integer) reqMap.get("rcid");
		int ptid=billPriceService.getPtidNow();
		return dishesService.getSellOffDishes(rcid,ptid,guqingtype);
	}

	private Map<String, Object> getMenudishesDname(Map<String, Object> reqMap) {
		Integer dishesid=(Integer)reqMap.get("dishesid");
		return dishesService.getMenudishesDname(dishesid);
	}

	private Map<String, Object> getSellOffDishesOrpractice(
			Map<String, Object> reqMap) {
		// type and rcid are cast to Integer, so they must be JSON integers. The fourth argument to
		// getSellOffDishesnew is fixed at 0.
		Integer type=(Integer)reqMap.get("type");
		Integer rcid=(Integer) reqMap.get("rcid");
		int ptid=billPriceService.getPtidNow();
		return dishesService.getSellOffDishesnew(rcid,ptid,type,0);
	}

	private Map<String, Object> sellOffPrint(Map<String, Object> reqMap) {
		// rcid is cast to int and unboxed, so a missing rcid throws NullPointerException and the
		// request ends with code "2000".
		int rcid=(int) reqMap.get("rcid");
		String epno=reqMap.get("epno").toString();
		String computerip=reqMap.get("computerip").toString();
		return dishesService.sellOffPrint(rcid,epno,computerip);
	}

	private Map<String, Object> setSellOf(Map<String, Object> reqMap)
			throws Exception {
		SellOffReq selloffReq=new SellOffReq();
		selloffReq=(SellOffReq) Utils.mapToObject(reqMap,selloffReq.getClass());
		// The sell-off request is passed with the gateway eco.do address to
		// guqingService.setSellOfnew.
		String gatewayurl=CompareDB.getGatewayUrl()+"eco.do";
		return guqingService.setSellOfnew(selloffReq,gatewayurl);
	}

	/**
	 * 计重菜品修改重量
	 * @param reqMap
	 * @return
	 */
	private Map<String, Object> updateWeight(Map<String, Object> reqMap) throws Exception {
		List<UpdateWeightReq> listReq=new ArrayList<>();
		// Each element of list is converted to an UpdateWeightReq. The reply is always code "0",
		// because the service's return value is not used; only an exception changes the outcome.
		List list=(List) reqMap.get("list");
		for(int i=0;i<list.size();i++){
			UpdateWeightReq updateWeightReq=new UpdateWeightReq();
			updateWeightReq=(UpdateWeightReq)Utils.mapToObject((Map)list.get(i),updateWeightReq.getClass());
            listReq.add(updateWeightReq);
		}
		billdetailedlistService.updateWeight(listReq);
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("code", "0");
		map.put("msg", "操作成功！");
		return map;
	}

	/**
	 * 升级服务端
	 * @param reqMap
	 * @return
	 */
	private Map<String, Object> startUpdate(Map<String, Object> reqMap)
	{
		Map<String, Object> map=new HashMap<String, Object>();
		try
		{
			// The path is relative, so it is resolved against the process working directory. exec
			// only starts the program and does not wait for it, so code "0" means the launch
			// succeeded, not that the update finished.
			Runtime.getRuntime().exec("game\\s.exe");
		}
		catch (Exception e)
		{
			logger.error("启动升级程序失败", e);
			map.put("code", "1");
			map.put("msg", "启动升级程序失败！");
			return map;
		}
		map.put("code", "0");
		map.put("msg", "操作成功！");
		return map;
	}

	private Map<String, Object> getBaseStation(Map<String, Object> reqMap) {
		// Base stations are looked up by the computerip the caller sends. getPrinter below uses
		// the same key for printer devices.
		String computerip=reqMap.get("computerip").toString();
		return ognbasestationService.getListByIp(computerip);
	}

	private Map<String, Object> getPrinter(Map<String, Object> reqMap) {
		String computerip=reqMap.get("computerip").toString();
		return printerdeviceService.getListByIp(computerip);
	}

	private Map<String, Object> getBill(Map<String, Object> reqMap) throws ParseException
	{
		String epno=reqMap.get("epno").toString();
		// payshift is cast to int, so it must be a JSON integer. tableno defaults to an empty
		// string when absent.
		int payshift=(int) reqMap.get("payshift");
		String paydate=reqMap.get("paydate").toString();
		String tableno="";
		tableno=reqMap.get("tableno")!=null?reqMap.get("tableno").toString():tableno;
		return billService.getBillByShift(epno,payshift,paydate,tableno);
	}

	private Map<String, Object> setInfoKey(Map<String, Object> reqMap) throws Exception {
		Deviceinfokey deviceinfokey=new Deviceinfokey();
		// Deviceinfokey is filled from the whole request map before it is stored.
		deviceinfokey=(Deviceinfokey) Utils.mapToObject(reqMap,deviceinfokey.getClass());
		return deviceinfokeyService.setInfoKey(deviceinfokey);
	}

	private Map<String, Object> regPos(Map<String, Object> reqMap)
			throws Exception {
		OrgposReq orgposReq=new OrgposReq();
		//判断pos数量：
		String licenseFile = CompareDB.getLicenseUrl();//授权文件目录
		try {
			// The number of registered POS rows is checked against the license's site limit. With
			// a limit of 3 and 3 rows already present, the call returns "003" without registering.
			// Any failure to read the license returns "004".
			int siteNums=LicenseUtil.getLicense(licenseFile+"license.lic").getSites();
			int existNum=orgposService.getAll().size();
			if(existNum>=siteNums){
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("code","003");
				map.put("msg", "pos数量达到最大值！");
		        return map;
			}
		}catch (Exception e) {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("code","004");
			map.put("msg", "授权文件校验失败！");
	        return map;
		}
		orgposReq=(OrgposReq) Utils.mapToObject(reqMap,orgposReq.getClass());
		// The license is read a second time here to pass its ognid. The new POS is therefore
		// registered under the store named in the license, not under one taken from the request.
		return orgposService.regPos(orgposReq,LicenseUtil.getLicense(licenseFile+"license.lic").getOgnid());
	}

    private Map<String, Object> getSessionbl(Map<String, Object> reqMap) {
        Map<String, Object> map=new HashMap<String, Object>();
        String deviceno = reqMap.get("deviceno").toString();
        List<Sessionbl> list=new ArrayList<Sessionbl>();
        // The list always holds exactly one element, and that element is whatever
        // sessionblService.get returns for deviceno.
        Sessionbl sessionbl=sessionblService.get(deviceno);
        list.add(sessionbl);
        map.put("code", "0");
        map.put("msg", "操作成功！");
        map.put("list", list);
        return map;
    }

	private Map<String, Object> getDishesPractice(Map<String, Object> reqMap) {
		// dishesno is required, and the practices returned are those linked to that dish number.
		String dishesno =reqMap.get("dishesno").toString();
		return dishespracticeService.getPracticeByDishesno(dishesno);
	}

	/**
	 * z退款
	 * @param reqMap
	 * @return
	 */
	private Map<String, Object> addWithDrawMoney(Map<String, Object> reqMap)
			throws Exception {
		WithDrawMoneyReq withdrawmoney=new WithDrawMoneyReq();
		withdrawmoney=(WithDrawMoneyReq)Utils.mapToObject(reqMap,withdrawmoney.getClass());
		// The code and msg that the service may have put in its map are overwritten with success.
		// An exception is the only way this call reports failure.
		Map<String, Object> resultMap=withdrawmoneyService.addWithDrawMoney(withdrawmoney);
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		return resultMap;
	}

	/**
	 * z退款查询
	 * @param reqMap
	 * @return
	 */
	private Map<String, Object> getWithDrawMoney(Map<String, Object> reqMap) {
		Map<String, Object> resultMap=new HashMap<String, Object>();
		String type=reqMap.get("type").toString();
		String waiterEpid=reqMap.get("waiterEpid").toString();
		String payShift=reqMap.get("payShift").toString();
		String date=reqMap.get("date").toString();
		// All four parameters are required as numeric text, except date, which is passed as a
		// string. Integer.valueOf throws on non-numeric values.
		List<Withdrawmoney> list=withdrawmoneyService.getByEpid(Integer.valueOf(type),Integer.valueOf(waiterEpid),Integer.valueOf(payShift),date);
		resultMap.put("list", list);
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		return resultMap;
	}

	/**
	 * 获取报表分类
	 * @param reqMap
	 * @return
	 */
	private Map<String, Object> getMenuCategory(Map<String, Object> reqMap){
		// The request map is ignored. This returns the same data as getreportCategory.
		return  reportCategoryService.getReportCategory();
	}

	private Map<String, Object> checkOut(Map<String, Object> reqMap)
		throws Exception {
		// Each member entry without couponconsume gets 0 before conversion, so MemberMoneyForPrint
		// never receives a missing value there.
		List<Map<String, Object>> list=(List<Map<String, Object>>) reqMap.get("memberlist");
		if(list!=null&&list.size()>0){
			for (Map<String, Object> o : list) {
				if(!o.containsKey("couponconsume")){
					o.put("couponconsume", 0);
				}
			}
		}
		CheckOutReq checkOutReq=new CheckOutReq();
		checkOutReq=(CheckOutReq) Utils.mapToObject(reqMap,checkOutReq.getClass());
		List<PaymentListReq> sBeans=new ArrayList<PaymentListReq>();
		// paymentlist is required and is converted entry by entry. A missing buluflag becomes 0,
		// so every PaymentListReq passed on has that flag set.
		for(int i=0;i<checkOutReq.getPaymentlist().size();i++){
			PaymentListReq paymentListReq=new PaymentListReq();
			paymentListReq=(PaymentListReq) Utils.mapToObject((Map)checkOutReq.getPaymentlist().get(i),paymentListReq.getClass());
			if(paymentListReq.getBuluflag()==null){
				paymentListReq.setBuluflag(0);
			}
			sBeans.add(paymentListReq);
		}
		List<MemberMoneyForPrint> memberMoneyForPrints=new ArrayList<MemberMoneyForPrint>();
		// An empty or absent memberlist leaves memberMoneyForPrints empty. Setting it on the
		// request afterwards means the service always receives a list, never null.
		if(checkOutReq.getMemberlist()==null||checkOutReq.getMemberlist().size()==0){
			
		}else{
			for(int i=0;i<checkOutReq.getMemberlist().size();i++){
				MemberMoneyForPrint memberMoneyForPrint=new MemberMoneyForPrint();
				memberMoneyForPrint =(MemberMoneyForPrint)Utils.mapToObject((Map)checkOutReq.getMemberlist().get(i),memberMoneyForPrint.getClass());
				memberMoneyForPrints.add(memberMoneyForPrint);
			}
		}
		String webUrl=CompareDB.getWebUrl();
		String gatewayUrl=CompareDB.getGatewayUrl();
		checkOutReq.setPaymentlist(sBeans);
		checkOutReq.setMemberlist(memberMoneyForPrints);
		return checkOutService.checkOut(checkOutReq);
	}

	private Map<String, Object> getDiscountPeriodTime(Map<String, Object> reqMap) {
		// dsid is parsed from its string form. The three handlers that follow read the same key
		// for their own parts of the discount scheme.
		return ogndiscountschemeperiodtimeService.getDiscountPeriodTime(new Integer(reqMap.get("dsid").toString()));
	}

	private Map<String, Object> getDiscountDishes(Map<String, Object> reqMap) {
		return ogndiscountschemedishesService.getDiscountDishes(new Integer(reqMap.get("dsid").toString()));
	}

	private Map<String, Object> getDiscountTable(Map<String, Object> reqMap) {
		return ogndiscountschemetableService.getDiscountTable(new Integer(reqMap.get("dsid").toString()));
	}

	private Map<String, Object> getDiscountGuest(Map<String, Object> reqMap) {
		return ogndiscountschemeguesttypeService.getDiscountGuest(new Integer(reqMap.get("dsid").toString()));
	}

	private Map<String, Object> getDiscountScheme(Map<String, Object> reqMap) {
		// The request map is ignored, and the service's own discount scheme lookup is used.
		return discountschemeService.getDiscountScheme();
	}

	private Map<String, Object> discountDishes(Map<String, Object> reqMap)
		throws Exception {
		DiscountDishesReq discountDishesReq=new DiscountDishesReq();
		discountDishesReq=(DiscountDishesReq) Utils.mapToObject(reqMap,discountDishesReq.getClass());
		return billdetailedlistService.discountDishes(discountDishesReq);
	}

	private Map<String, Object> weighingDishes(Map<String, Object> reqMap)
		throws Exception {
		WeighingDishesReq weighingDishesReq=new WeighingDishesReq();
		weighingDishesReq=(WeighingDishesReq) Utils.mapToObject(reqMap,weighingDishesReq.getClass());
		return billdetailedlistService.weighingDishes(weighingDishesReq);
	}

    /**
     * Synchronized on the controller instance, so it never runs at the same time as openTable or
     * chargeCommitOrCancle. The second argument to freeDishes is always true from this path.
     */
    private synchronized Map<String, Object> freeDishes(Map<String, Object> reqMap)
            throws Exception {
        FreeDishesReq freeDishesReq=new FreeDishesReq();
        freeDishesReq=(FreeDishesReq) Utils.mapToObject(reqMap,freeDishesReq.getClass());

        return billdetailedlistService.freeDishes(freeDishesReq, true);
    }

	private Map<String, Object> hurryDishes(Map<String, Object> reqMap)
		throws Exception {
		HurryDishesReq hurryDishesReq=new HurryDishesReq();
		// hurryDishes and hurryOpenDishes take the same HurryDishesReq bean. They call different
		// service methods.
		hurryDishesReq=(HurryDishesReq) Utils.mapToObject(reqMap,hurryDishesReq.getClass());
		return billdetailedlistService.hurryDishes(hurryDishesReq);
	}

	private Map<String, Object> backDishes(Map<String, Object> reqMap) throws Exception
	{
		BackDishesReq backDishesReq=new BackDishesReq();
		backDishesReq=(BackDishesReq) Utils.mapToObject(reqMap,backDishesReq.getClass());
		List<BackDishesBean> sBeans=new ArrayList<BackDishesBean>();
		// backDishesList arrives as a list of maps and is replaced by typed BackDishesBean objects
		// before the service call. backDish and handleDish repeat this conversion.
		for(int i=0;i<backDishesReq.getBackDishesList().size();i++){
			BackDishesBean backDishesBean=new BackDishesBean();
			backDishesBean=(BackDishesBean) Utils.mapToObject((Map)backDishesReq.getBackDishesList().get(i),backDishesBean.getClass());
			sBeans.add(backDishesBean);
		}
		backDishesReq.setBackDishesList(sBeans);
		return billdetailedlistService.backDishes(backDishesReq);
	}

	private Map<String, Object> openDishes(Map<String, Object> reqMap)
			throws Exception {
		OpenDishesReq openDishesReq=new OpenDishesReq();
		openDishesReq=(OpenDishesReq) Utils.mapToObject(reqMap,openDishesReq.getClass());
		List<Integer> sBeans=new ArrayList<Integer>();
		// Each report category id is cast to int, so the list must hold JSON integers. Any other
		// type throws ClassCastException.
		for(int i=0;i<openDishesReq.getReportCategoryList().size();i++){
			int code=(int)openDishesReq.getReportCategoryList().get(i);
			sBeans.add(code);
		}
		openDishesReq.setReportCategoryList(sBeans);
		return billdetailedlistService.openDishes(openDishesReq);
	}

	private Map<String, Object> updateTableBill(Map<String, Object> reqMap)
			throws Exception {
		// A missing tables value defaults to 1 before conversion.
		if(reqMap.get("tables")==null){
			reqMap.put("tables", 1);
		}
		UpdateTableBillReq updateTableBillReq=new UpdateTableBillReq();
		updateTableBillReq =(UpdateTableBillReq)Utils.mapToObject(reqMap,updateTableBillReq.getClass());
		return billlistService.updateTableBill(updateTableBillReq);
	}

	private Map<String, Object> showTableBill(Map<String,Object> reqMap) {
		String tableNo=reqMap.get("tableno").toString();
		return billlistService.showTableBill(tableNo);
	}

	private Map<String, Object> transferDishes(Map<String, Object> reqMap) throws Exception {
	    Map<String, Object> resultMap = new HashMap<>();
		TransferDishesReq transferDishesReq=new TransferDishesReq();
		transferDishesReq=(TransferDishesReq) Utils.mapToObject(reqMap,transferDishesReq.getClass());
		List<Integer> sBeans=new ArrayList<Integer>();
		for(int i=0;i<transferDishesReq.getBillDetailedList().size();i++){
			int code=(int)transferDishesReq.getBillDetailedList().get(i);
			sBeans.add(code);
		}
		transferDishesReq.setBillDetailedList(sBeans);
		// A transfer to the same table returns "0801" without calling the service. Otherwise the
		// service is called with its second argument set to true.
		if(transferDishesReq.getSourceTableNo().equals(transferDishesReq.getTargetTableNo())){
		    resultMap.put("code", "0801");
		    resultMap.put("msg", "同一桌台不需要转菜");
		}
		else {
            resultMap = billdetailedlistService.transferDishes(transferDishesReq, true);
        }
		return resultMap;
	}

	private Map<String, Object> orderDishes(Map<String, Object> reqMap)
		throws Exception {
		OrderDishesReq orderDishesReq=new OrderDishesReq();
		orderDishesReq=(OrderDishesReq) Utils.mapToObject(reqMap,orderDishesReq.getClass());
		List<DishesListBean> sBeans=new ArrayList<DishesListBean>();
		for(int i=0;i<orderDishesReq.getDishesList().size();i++){
			DishesListBean dishesListBean=new DishesListBean();
			// dishesList is required. Its maps are converted to DishesListBean objects before
			// orderDishesService takes the request.
			dishesListBean=(DishesListBean) Utils.mapToObject((Map)orderDishesReq.getDishesList().get(i),dishesListBean.getClass());
			sBeans.add(dishesListBean);
		}
		orderDishesReq.setDishesList(sBeans);
		String gatewayurl=CompareDB.getGatewayUrl()+"eco.do";
		return orderDishesService.orderDishes(orderDishesReq);
	}

	private Map<String, Object> getBillAccount(Map<String, Object> reqMap)
		throws Exception {
		// paydate is cast to String, so it must arrive as JSON text.
		return billService.getBillAccount((String) reqMap.get("paydate"));
	}

	private Map<String,Object> updateActiveByShift(Map<String,Object> reqMap)
	{
		String epno=(String)reqMap.get("epno");
		// Going through String.valueOf accepts shift and type either as JSON numbers or as numeric
		// strings. The values are put into a fresh map, so any other keys the caller sent are not
		// passed on.
		int shift=Integer.valueOf(String.valueOf(reqMap.get("shift"))).intValue();
		int type=Integer.valueOf(String.valueOf(reqMap.get("type"))).intValue();
		Map<String,Object> map=new HashMap<>();
		map.put("epno", epno);
		map.put("shift", shift);
		map.put("type", type);
		return billshiftService.updateActiveByShift(map);
	}

	private Map<String, Object> getBookAmount(Map<String, Object> reqMap)
			throws ParseException {
		String epno=reqMap.get("epno").toString();
		// billshiftid is cast to String before parsing, so it must be sent as JSON text such as
		// "12". A JSON number throws ClassCastException. The third argument to getAmount is fixed
		// at 0.
		int billshiftid=Integer.valueOf((String) reqMap.get("billshiftid")).intValue();
		return billpayService.getAmount(epno,billshiftid,0);
	}

	private Map<String, Object> shiftPayment(Map<String, Object> reqMap)
		throws Exception {
		// Both a missing value and "0" become 1. Only an explicit 2 follows the assisted-shift
		// path below.
		if(reqMap.get("closeshifttype")==null||reqMap.get("closeshifttype").toString().equals("0")){
			reqMap.put("closeshifttype", 1);//默认自己关班
		}
		BillShiftReq billShiftReq=new BillShiftReq();
		billShiftReq=(BillShiftReq) Utils.mapToObject(reqMap,billShiftReq.getClass());
		List<PaymentReq> paymentReqs=new ArrayList<>();
		// paymentdetails is required and is converted from maps to PaymentReq objects.
		for(int i=0;i<billShiftReq.getPaymentdetails().size();i++){
			PaymentReq paymentReq=new PaymentReq();
			paymentReq=(PaymentReq) Utils.mapToObject((Map)billShiftReq.getPaymentdetails().get(i),paymentReq.getClass());
			paymentReqs.add(paymentReq);
		}
		billShiftReq.setPaymentdetails(paymentReqs);
		Map<String, Object> resMap=billshiftService.shiftPayment(billShiftReq);
		logger.info(billShiftReq.getCloseshifttype()+"----1 自己关班----------2 店长协助交班-------------"+resMap.get("code").toString());
		//若是店长协助交班，同步强制退出正在使用的交班用户，发送消息交班者强制退出
		if(billShiftReq.getCloseshifttype()==2&&(resMap.get("code").toString().equals("0")||"1503".equals(resMap.get("code").toString()))){
			logger.info("--------------店长协助交班成功后，发送消息，强制登出交班用户--------正在发送---"+billShiftReq.getEpno());
			String msg="shiftpayment;"+billShiftReq.getEpno();
			for (int j = 1; j <= 100; j++) {
				//创建一个datagramSocket对象，端口号，如果不指定端口号将随机选择一个可用端口
				try (DatagramSocket ds = new DatagramSocket()) {
					byte[] buf = msg.getBytes("utf-8");
					//此构造方法用于发送端
					DatagramPacket dp = new DatagramPacket(buf,buf.length, InetAddress.getByName(CompareDB.getBroadcast()),13060);
					ds.send(dp);
				}
				Thread.sleep(15);
			}
			logger.info("--------------店长协助交班成功后，发送消息，强制登出交班用户---------消息发送完成----"+billShiftReq.getEpno());
		}
		return resMap;
	}

	private Map<String, Object> billPre(Map<String, Object> reqMap)
		throws Exception {
		BillPreReq billPreReq=new BillPreReq();
		billPreReq=(BillPreReq) Utils.mapToObject(reqMap,billPreReq.getClass());
		return billPreService.billPre(billPreReq);
	}

	private Map<String, Object> counterCheckout(Map<String, Object> reqMap)
		throws Exception {
		DrawBillReq drawBillReq=new DrawBillReq();
		// counterCheckout reuses DrawBillReq and also passes the web URL from CompareDB.
		// openCashBox and drawBill use the same bean without a URL.
		String webAdd=CompareDB.getWebUrl();
		drawBillReq=(DrawBillReq) Utils.mapToObject(reqMap,drawBillReq.getClass());
		return billService.counterCheckout(drawBillReq,webAdd);
	}

	private Map<String, Object> openCashBox(Map<String, Object> reqMap)
		throws Exception {
		DrawBillReq drawBillReq=new DrawBillReq();
		drawBillReq=(DrawBillReq) Utils.mapToObject(reqMap,drawBillReq.getClass());
		return cashboxService.openCashBox(drawBillReq);
	}

	private Map<String, Object> drawBill(Map<String, Object> reqMap)
		throws Exception {
		DrawBillReq drawBillReq=new DrawBillReq();
		drawBillReq=(DrawBillReq) Utils.mapToObject(reqMap,drawBillReq.getClass());
		return billService.drawBill(drawBillReq);
	}

	private Map<String, Object> getSaleReportInfo(Map<String, Object> reqMap) {
		// dishesid and blid are cast to Integer, so they must be JSON integers. time must be JSON
		// text.
		int dishesid=(Integer)reqMap.get("dishesid");
		String time=(String) reqMap.get("time");
		int blid=(Integer)reqMap.get("blid");
		return reportService.getSaleReportInfo(dishesid,time,blid);
	}

	private Map<String, Object> getBillReport(Map<String, Object> reqMap)
		throws Exception {
		return reportService.getBillReport(reqMap);
	}

    private Map<String, Object> getBillReportB(Map<String, Object> reqMap)
        throws Exception {
        // getBillReportB calls the same service method as getBillReport, so the two method names
        // give the same result.
        return reportService.getBillReport(reqMap);
    }

	private Map<String, Object> printBillReport(Map<String, Object> reqMap)
		throws Exception {
		return reportService.printBillReport(reqMap);
	}

	private Map<String, Object> getBackInfoReport(Map<String, Object> reqMap)
		throws Exception {
		// getBackInfoReport and printBackOrFreeDishesReport share BackInfoReportReq. One returns
		// the report and the other prints it.
		BackInfoReportReq backInfoReportReq=new BackInfoReportReq();
		backInfoReportReq=(BackInfoReportReq) Utils.mapToObject(reqMap,backInfoReportReq.getClass());
		return reportService.getBackInfoReport(backInfoReportReq);
	}

	private Map<String, Object> printBackOrFreeDishesReport(Map<String, Object> reqMap)
			throws Exception {
		BackInfoReportReq backInfoReportReq=new BackInfoReportReq();
		backInfoReportReq=(BackInfoReportReq) Utils.mapToObject(reqMap,backInfoReportReq.getClass());
		return reportService.printBackOrFreeDishesReport(backInfoReportReq);
	}

    private Map<String, Object> getBillInfoReport(Map<String, Object> reqMap)
        throws Exception {
        return reportService.getBillInfoReport(reqMap);
    }

	private Map<String, Object> getSaleReport(Map<String, Object> reqMap)
			throws Exception
	{
		SaleReportReq saleReportReq=new SaleReportReq();
		saleReportReq=(SaleReportReq) Utils.mapToObject(reqMap,saleReportReq.getClass());
		return reportService.getSaleReport(saleReportReq);
	}

	private Map<String, Object> accredit(Map<String, Object> reqMap)
		throws Exception {
		AccreditReq accreditReq=new AccreditReq();
		// AccreditReq is filled from the request map and handed to the user service.
		accreditReq=(AccreditReq) Utils.mapToObject(reqMap,accreditReq.getClass());
		return userInfoService.accredit(accreditReq);
	}

	private Map<String, Object> useTable(Map<String, Object> reqMap)
		throws Exception {
		BilltableusingReq billtableusing=new BilltableusingReq();
		// The request map is converted to a BilltableusingReq, which
		// billtableusingService.billTableUsing takes.
		billtableusing=(BilltableusingReq) Utils.mapToObject(reqMap,billtableusing.getClass());
		return billtableusingService.billTableUsing(billtableusing);
	}

	private Map<String, Object> getUserlist(Map<String, Object> reqMap) {
		String pvno=null;
		int type=1;
		int deleteFlag=0;
		// Absent values default to pvno null, type 1 and deleteFlag 0. type and deleteFlag must be
		// JSON integers when present, because they are cast to int.
		if(reqMap.get("pvno")!=null)
		{
			pvno=reqMap.get("pvno").toString();
		}
		if(reqMap.get("type")!=null)
		{
			type=(int) reqMap.get("type");
		}
		if(reqMap.get("deleteFlag")!=null)
		{
			deleteFlag=(int) reqMap.get("deleteFlag");
		}
		return userInfoService.getUserList(pvno,type,deleteFlag);
	}

    private Map<String, Object> getKdsUser(Map<String, Object> reqMap) {
        return userInfoService.getUserlistForKds();
    }

    private Map<String, Object> getMenuPractice(Map<String, Object> reqMap) {
		Map<String, Object> resultMap=new HashMap<String, Object>();
		List<Practice> list=practiceService.getAll();
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		resultMap.put("list", list);
		return resultMap;
	}

	private Map<String, Object> getByDntype(Map<String, Object> reqMap) {
		Map<String, Object> resultMap=new HashMap<String, Object>();
		// dntype is parsed from its string form. The list holds the dictionary entries of that
		// type.
		List<Dictionary> list=dictionaryService.getByDntype(Integer.valueOf(reqMap.get("dntype").toString()));
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		resultMap.put("list", list);
		return resultMap;
	}

	private Map<String, Object> getPackageDetail(Map<String, Object> reqMap) {
		// tableno defaults to an empty string and menuid to null. pdid is required.
		String tableno =reqMap.get("tableno")==null?"":reqMap.get("tableno").toString();
		Integer menuid = reqMap.get("menuid")==null?null:Integer.valueOf(reqMap.get("menuid").toString());
		int pdid=Integer.valueOf(reqMap.get("pdid").toString());
		return packagedetailedService.getPackageDetail(pdid,tableno,menuid);
	}

	private Map<String, Object> getreportCategory(Map<String, Object> reqMap) {
		return reportCategoryService.getReportCategory();
	}

	private Map<String, Object> getBanquet(Map<String, Object> reqMap) {
		Map<String, Object> resultMap=new HashMap<String, Object>();
		List<Table> list=tableService.getBanquetTable();
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		resultMap.put("list", list);
		return resultMap;
	}

	private Map<String, Object> getTableByBlid(Map<String, Object> reqMap)
	{
		Object flag=reqMap.get("flag");
		// flag is optional and counts as false when absent. When present it must be a JSON
		// boolean, because it is cast. blid and tablestatus are parsed from their string forms.
		return tableService.getTableByBlid(Integer.valueOf(reqMap.get("blid").toString()),Integer.valueOf(reqMap.get("tablestatus").toString()),flag!=null&&(boolean)flag);
	}

	private Map<String, Object> getTableByTableno(Map<String, Object> reqMap)
	{
		return tableService.getTableByTableno(reqMap.get("tableno").toString());
	}

	public Map<String, Object> login(Map<String, Object> map) throws Exception
	{
		String useType = (String) map.get("useType");
		String loginNo = (String) map.get("loginNo");
		String password = (String) map.get("password");
		String cardNo = (String) map.get("cardNo");
		String snKey = (String) map.get("snKey");
		String type = (String) map.get("type");
		// The login values are read with casts to String, so they must be JSON text or absent. The
		// web URL from CompareDB is passed along.
		Map<String, Object> resMap = loginService.login(useType, loginNo, cardNo,password,snKey,type,CompareDB.getWebUrl());
		if ("0".equals(resMap.get("code")))
		{
			// The UDP login message is sent only when the login succeeded with code "0".
			UDPDatagramSocket.loginSendMsg(loginNo,snKey);
		}
		// Every login creates its own Timer, whatever the result. After 2 seconds it uploads bills
		// to the cloud once and then cancels itself, which ends that timer's thread. Upload errors
		// are only printed.
		Timer timer=new Timer();
		TimerTask task=new TimerTask()
		{
			@Override
			public void run()
			{
				try
				{
					billService.uploadToClouds(CompareDB.getWebUrl());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				timer.cancel();
			}
		};
		timer.schedule(task, 2000);
		// While a database clear is running, the code is replaced by "4001" even after a
		// successful login. The UDP message and the scheduled upload have already happened by
		// then.
		if (clearDataService.getStatus()) { // 清除数据库正在进行
			resMap.put("code", "4001");
		}
		return resMap;
	}

	public Map<String, Object> logOut(Map<String, Object> map)
	{
		// epno is cast to String and passed to the login service to end that session.
		String epno = (String) map.get("epno");
		return loginService.logOut(epno);
	}

	private Map<String, Object> getSnKey(Map<String, Object> reqMap)
	{
		String epno=reqMap.get("epno").toString();
		// epno is required. The SN key comes from the login service for that employee number.
		return loginService.getSnKey(epno);
	}

	public Map<String, Object> changePwd(Map<String, Object> map) throws Exception
	{
		ChangePwdReq changePwdReq=new ChangePwdReq();
		// ChangePwdReq is built from the request map, and the web URL is passed along with it.
		String url=CompareDB.getWebUrl();
		changePwdReq=(ChangePwdReq) Utils.mapToObject(map,changePwdReq.getClass());
		return userInfoService.changePwd(changePwdReq,url);
	}

	public Map<String, Object> getPayment(Map<String, Object> map) {
		// The store number comes from the outer posNo request parameter, not from bizContent. An
		// empty value becomes "0" for older POS clients.
		String ognno=request.getParameter("posNo").toString();
		String type = null;
		if (map != null && map.get("type") != null) {
			type = map.get("type").toString();
		}

        if(Utils.isNullOrEmpty(ognno)){ // 兼容旧的pos，如果传空则赋值0,查询总店数据
            ognno="0";
        }

		Map<String, Object> resultMap = new HashMap<>();
		List<Payment> list = new ArrayList<>();
		// 验证公司是否存在
		List<Organizations> orgList=organizationsService.getByOgnno(ognno);
		// When no store matches ognno, the reply is still code "0", with an empty list.
		if (orgList != null && orgList.size() > 0) {
			list=paymentService.getByOgnid(orgList.get(0).getOgnid(), type);
		}
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		resultMap.put("list", list);
		return resultMap;
	}

	private Map<String, Object> getPeriodTime(Map<String, Object> reqMap) {
        Map<String, Object> resultMap=new HashMap<String, Object>();
        List<Organizations> orgList=organizationsService.getAll();
        // The first store's first period scheme is used. With no store or no scheme, get(0) throws
        // and the client receives code "2000".
        Ognperiodscheme ognperiodscheme=ognperiodschemeService.getByOgnid(orgList.get(0).getOgnid()).get(0);
        List<Periodschemetime> list=new ArrayList<Periodschemetime>();
        Periodschemetime periodschemetime=periodschemetimeService.get(ognperiodscheme.getPstid());
        List<Integer> intList=new ArrayList<>();
        intList.add(0);
        // The returned entry always carries ognid [0] and an empty ognnames, whatever the stored
        // values are. It is the only element of the list.
        periodschemetime.setOgnid(intList);//默认无公司
        periodschemetime.setOgnnames("");
        list.add(periodschemetime);
        resultMap.put("code", "0");
        resultMap.put("msg", "操作成功！");
        resultMap.put("list", list);
        return resultMap;
	}

	private Map<String, Object> getBusinessLoc(Map<String,Object> reqMap) {
		Map<String, Object> resultMap=new HashMap<String, Object>();
		// The request map is ignored. The list holds every business location from the service.
		List<BusinesslocBean> list=businessLocService.getBusinessLoc();
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		resultMap.put("list", list);
		return resultMap;
	}

	private Map<String, Object> getTableType(Map<String,Object> reqMap) {
		Map<String, Object> resultMap=new HashMap<String, Object>();
		// The request map is ignored. The list holds every table type from the service.
		List<Tabletype> list=tableTypeService.getAll();
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		resultMap.put("list", list);
		return resultMap;
	}

	/**
	 * 获取房台菜谱
	 *
	 * @param map
	 * @return
	 */
	public Map<String, Object> getMenuByTable(Map<String, Object> map) throws Exception {
		// The request map is converted straight to a TablePriceBean, which
		// menuService.getMenuByTable takes.
		TablePriceBean tablePriceBean = (TablePriceBean) Utils.mapToObject(map, TablePriceBean.class);
		return menuService.getMenuByTable(tablePriceBean);
	}

	public Map<String, Object> getMenu(Map<String, Object> map){
		// menuid is optional and passed as null when absent.
		Integer menuid = map.get("menuid")==null?null:Integer.valueOf(map.get("menuid").toString());
		return menuService.getMenuByPeriodTime(menuid);
	}

	public Map<String, Object> getDishesForPrint(Map<String, Object> map) {
		// Both report variants ignore the request map and take no arguments.
		return menuService.getDishesForReport();
	}


	public Map<String, Object> getDishesForPosReport(Map<String, Object> map) {
		return dishesService.getDishesForPosReport();
	}
	
	/**
	 * Synchronized on the controller instance, so two tables are never opened at the same moment
	 * by this controller. This also serializes openTable with freeDishes and chargeCommitOrCancle.
	 */
	public synchronized Map<String, Object> openTable(Map<String, Object> map) throws Exception {
		OpenTableReq billListReq=new OpenTableReq();
		billListReq=(OpenTableReq) Utils.mapToObject(map,billListReq.getClass());
		return billlistService.openTable(billListReq);
	}
	
	public Map<String, Object> changeTable(Map<String, Object> map) throws Exception {
		ChangeTableReq billListReq=new ChangeTableReq();
		billListReq=(ChangeTableReq) Utils.mapToObject(map,billListReq.getClass());
		return billlistService.changeTable(billListReq);
	}
	
	public Map<String, Object> mergeTable(Map<String, Object> map)
		throws Exception {
		// type is optional and must be a JSON integer when present.
		int type=0;//1--按客数合并 0--正常合并（按梯次段合并客数取最大）
		if(map.containsKey("type")){
			type=(int)map.get("type");
		}
		MergeTableReq billListReq=new MergeTableReq();
		billListReq=(MergeTableReq) Utils.mapToObject(map,billListReq.getClass());
		// mergeTable, joinTable and cancleTable all pass both the web URL and the gateway URL from
		// CompareDB. cleanTable reuses CancleTableReq but passes neither.
		String webAdd=CompareDB.getWebUrl();
		String gatewayUrl=CompareDB.getGatewayUrl();
		return billlistService.mergeTable(billListReq,webAdd,gatewayUrl,type);
	}
	
	public Map<String, Object> joinTable(Map<String, Object> map)
		throws Exception {
		JoinTableReq joinTableReq=new JoinTableReq();
		joinTableReq=(JoinTableReq) Utils.mapToObject(map,joinTableReq.getClass());
		String webAdd=CompareDB.getWebUrl();
		String gatewayUrl=CompareDB.getGatewayUrl();
		return billlistService.joinTable(joinTableReq,webAdd,gatewayUrl);
	}
	
	
	public Map<String, Object> cancleTable(Map<String, Object> map)
		throws Exception {
		CancleTableReq billListReq=new CancleTableReq();
		billListReq=(CancleTableReq) Utils.mapToObject(map,billListReq.getClass());
		String webAdd=CompareDB.getWebUrl();
		String gatewayUrl=CompareDB.getGatewayUrl();
		return billlistService.cancleTable(billListReq,webAdd,gatewayUrl);
	}
	
	public Map<String, Object> cleanTable(Map<String, Object> map)
		throws Exception {
		CancleTableReq billListReq=new CancleTableReq();
		billListReq=(CancleTableReq) Utils.mapToObject(map,billListReq.getClass());
		return billlistService.cleanTable(billListReq);
	}

	public Map<String, Object> createQueue(Map<String, Object> map) throws Exception {
		// queueList is required, and each element is converted to a Queue before they are all
		// created together.
		List<Map<String, Object>> queueMapList = (List<Map<String, Object>>) map.get("queueList");
		List<Queue> queueList = new ArrayList<>();
		for (Map<String, Object> queueMap : queueMapList) {
			Queue queue = (Queue) Utils.mapToObject(queueMap, Queue.class);
			queueList.add(queue);
		}
		return queueService.createQueue(queueList);
	}

	public Map<String, Object> listQueue() {
		List<QueueVO> list = queueService.listQueue();
		Map<String, Object> result = new HashMap<>();
		result.put("code", "0");
		result.put("msg", "操作成功！");
		result.put("list", list);
		return result;
	}

	public Map<String, Object> listQueueSize() {
		List<QueueSizeVO> list = queueService.listQueueSize();
		// The maximum member count is returned under object, next to the per-size list.
		Integer maxMember = queueService.getMaxMember();
		Map<String, Object> result = new HashMap<>();
		result.put("code", "0");
		result.put("msg", "操作成功！");
		result.put("object", maxMember);
		result.put("list", list);
		return result;
	}

    public Map<String, Object> listQueueTable() {
	    // The queue table list is returned under list with code "0".
	    List<QueueTableVO> queueTableList = queueService.listQueueTable();
        Map<String, Object> result = new HashMap<>();
        result.put("code", "0");
        result.put("msg", "操作成功！");
        result.put("list", queueTableList);
        return result;
    }

	public Map<String, Object> offerQueueItem(Map<String, Object> map) throws Exception {
		// A BusinessException from the service is answered with the exception's own map instead of
		// a success reply. Other exceptions reach norsavan.
		QueueItem queueItem = (QueueItem) Utils.mapToObject(map, QueueItem.class);
		QueueItemVO queueItemVO;
		try {
			queueItemVO = queueItemService.createQueueItem(queueItem);
		} catch (BusinessException e) {
			return e.getMap();
		}
		Map<String, Object> result = new HashMap<>();
		result.put("code", "0");
		result.put("msg", "操作成功！");
		result.put("object", queueItemVO);
		return result;
	}

    public Map<String, Object> pollQueueItem(Map<String, Object> map) throws Exception {
        // queueItem and openTable arrive as nested maps and are converted separately. They are
        // then combined into one QueueItemOfferQO for the update.
        QueueItem queueItem = (QueueItem) Utils.mapToObject((Map<String, Object>) map.get("queueItem"), QueueItem.class);
        OpenTableReq openTable = (OpenTableReq) Utils.mapToObject((Map<String, Object>) map.get("openTable"), OpenTableReq.class);
        QueueItemOfferQO queueItemOfferQO = new QueueItemOfferQO();
        queueItemOfferQO.setQueueItem(queueItem);
        queueItemOfferQO.setOpenTable(openTable);
        return queueItemService.updateQueueItem(queueItemOfferQO);
    }

	public Map<String, Object> listQueueItem(Map<String, Object> map) throws Exception {
		// queueUuid is cast to String and selects which queue's items are listed.
		String queueUuid = (String) map.get("queueUuid");
		List<QueueItemVO> queueItemList = queueItemService.listQueueItem(queueUuid);
		Map<String, Object> result = new HashMap<>();
		result.put("code", "0");
		result.put("msg", "操作成功！");
		result.put("list", queueItemList);
		return result;
	}

    public Map<String, Object> getQueueSetting() {
	    // The whole setting object is returned under the queueSetting key rather than under list.
	    QueueSetting queueSetting = queueSettingService.getQueueSetting();
        Map<String, Object> result = new HashMap<>();
        result.put("code", "0");
        result.put("msg", "操作成功！");
        result.put("queueSetting", queueSetting);
        return result;
    }

    public Map<String, Object> addExclusion(Map<String, Object> map) {
	    // exclusion is cast to Integer. These exclusion calls always reply with code "0" unless
	    // the service throws.
	    Integer exclusion = (Integer) map.get("exclusion");
	    queueSettingService.addExclusion(exclusion);
        Map<String, Object> result = new HashMap<>();
        result.put("code", "0");
        result.put("msg", "操作成功！");
        return result;
    }

    public Map<String, Object> removeExclusion(Map<String, Object> map) {
        Integer exclusion = (Integer) map.get("exclusion");
        queueSettingService.removeExclusion(exclusion);
        Map<String, Object> result = new HashMap<>();
        result.put("code", "0");
        result.put("msg", "操作成功！");
        return result;
    }

    public Map<String, Object> listExclusion() {
	    // The exclusion values are returned as a Set under list.
	    Set<Integer> exclusionSet = queueSettingService.listExclusion();
        Map<String, Object> result = new HashMap<>();
        result.put("code", "0");
        result.put("msg", "操作成功！");
        result.put("list", exclusionSet);
        return result;
    }

    public Map<String, Object> updateIsBell(Map<String, Object> map) {
        // The flag is cast to Boolean, so it must be a JSON boolean or absent, in which case null
        // is passed to the service. updateIsShock and updateIsBroadcast follow the same pattern.
        Boolean bell = (Boolean) map.get("bell");
        queueSettingService.updateIsBell(bell);
        Map<String, Object> result = new HashMap<>();
        result.put("code", "0");
        result.put("msg", "操作成功！");
        return result;
    }

    public Map<String, Object> updateIsShock(Map<String, Object> map) {
        Boolean shock = (Boolean) map.get("shock");
        queueSettingService.updateIsShock(shock);
        Map<String, Object> result = new HashMap<>();
        result.put("code", "0");
        result.put("msg", "操作成功！");
        return result;
    }

    public Map<String, Object> updateIsBroadcast(Map<String, Object> map) {
        Boolean broadcast = (Boolean) map.get("broadcast");
        queueSettingService.updateIsBroadcast(broadcast);
        Map<String, Object> result = new HashMap<>();
        result.put("code", "0");
        result.put("msg", "操作成功！");
        return result;
    }

    public Map<String, Object> updateBroadcastMessage(Map<String, Object> map) {
        // The message is cast to String and stored as the queue broadcast message.
        String broadcastMessage = (String) map.get("broadcastMessage");
        queueSettingService.updateBroadcastMessage(broadcastMessage);
        Map<String, Object> result = new HashMap<>();
        result.put("code", "0");
        result.put("msg", "操作成功！");
        return result;
    }


    /**
     * Busy flag and start time for compareDBFromMerchant, shared by all instances. Type 1 means a
     * sync is running.
     */
    private static Integer type = 0;
    private static long time = 0;

	public Map<String, Object> compareDBFromMerchant(Map<String, Object> map) {
		Map<String, Object> resultMap = new HashMap<>();
		// A busy flag older than 180000 ms, which is three minutes, is treated as stale and
		// cleared. This lets a later call proceed even if an earlier run never cleared the flag.
		if((new Date().getTime()-time)>180000){
			type = 0;
		}
		long times=new Date().getTime();
		// The flag is tested and set in one block, so of two callers arriving together only one
		// proceeds. The other gets "1101" with the number of seconds since the running sync
		// started.
		synchronized (type) {
			if (type == 1) {
				resultMap.put("code", "1101");
				resultMap.put("msg", "-------------同步总部基础数据进行中，请稍后------------"+(times-time)/1000+"s");
				return resultMap;
			}
			type = 1;
		}
		time=new Date().getTime();
		logger.info("-->开始同步");
		String licenseFile = CompareDB.getLicenseUrl();//授权文件目录
		Map<String, Object> compareMap;
		List<String> insertSqlList = new ArrayList<>();
		String md5 = "";
		int commitType = 0;
		Merchantsorgstatus merchantsorgstatus = merchantsorgstatusService.get(0);
		//尝试检测数据门店id是否正确：
		List<Organizations> organizations=new ArrayList<>();
		organizations=organizationsService.getAll();
		// When a store row exists, its ognid must equal the license's ognid. Otherwise the call
		// returns "002" before any data is touched.
		if(organizations!=null&&organizations.size()!=0&&organizations.get(0).getOgnid()!=
				LicenseUtil.getLicense(licenseFile + "license.lic").getOgnid()
		){
			resultMap.put("code", "002");
			resultMap.put("msg", "授权文件对应门店不正确");
			return resultMap;
		}
		int incrementFlag=0;
		// With no open bills the sync runs in full mode. With open bills it is allowed only when
		// CompareDB.getIsCompare() returns "1", and then in incremental mode; otherwise it returns
		// "1103".
		if((billlistService.getAll()==null||(billlistService.getAll()).size()==0)){

		}else{
			//获取状态：
			String status= CompareDB.getIsCompare();
			if(!status.equals("1")){
				syncValidate(merchantsorgstatus);
				resultMap.put("code", "1103");
				resultMap.put("msg", "有未结账数据，无法更新");
				return resultMap;
			}
			incrementFlag=1;
		}
		// With no stored status, a fresh one is created and commitType stays 0. An existing status
		// sets commitType to 1 before it is handed to compareDb.
		if (merchantsorgstatus == null) {
			merchantsorgstatus = new Merchantsorgstatus();
			merchantsorgstatus.setType(0);
		} else {
			commitType = 1;
		}
		logger.info("-->比较是否需要同步-耗时--"+(new Date().getTime()-time)/1000+"s");
		// The license store id, the incremental flag and the last applied md5 are sent to
		// CompareDB.getInsertSql. "123" is sent when no md5 has been stored.
		compareMap = CompareDB.getInsertSql(String.valueOf(LicenseUtil.getLicense(licenseFile + "license.lic").getOgnid()),incrementFlag,
				merchantsorgstatus == null ? "123" : merchantsorgstatus.getMerchantsstatus() != null && !merchantsorgstatus.getMerchantsstatus().equals("") ? merchantsorgstatus
				.getMerchantsstatus() : "123");
		if (compareMap == null) {
			type = 0;
			logger.info("compareMap------>" + compareMap);
			resultMap.put("code", "0201");
			resultMap.put("msg", "获取最新数据文件失败");
			return resultMap;
		} else if (compareMap.get("md5").equals("001")) {
			type = 0;
			syncValidate(merchantsorgstatus);
			openCanPan();
			resultMap.put("code", "1102");
			resultMap.put("msg", "不需要更新");
			logger.info("-->同步入库结束-耗时--"+(new Date().getTime()-time)/1000+"s");
			return resultMap;
		} else {
			insertSqlList = (List<String>) compareMap.get("insertSqlList");
			md5 = compareMap.get("md5").toString();
		}
		// A returned md5 equal to the stored one also means the data is current. An empty
		// statement list with a new md5 is treated as a fetch failure with "0201".
		if (merchantsorgstatus != null && merchantsorgstatus.getMerchantsstatus() != null && merchantsorgstatus.getMerchantsstatus().equals(md5)) {
			type = 0;
			syncValidate(merchantsorgstatus);
			openCanPan();
			resultMap.put("code", "1102");
			resultMap.put("msg", "不需要更新");
			return resultMap;
		} else if (insertSqlList == null || insertSqlList.size() == 0) {
			type = 0;
			resultMap.put("code", "0201");
			resultMap.put("msg", "获取最新数据文件失败");
			return resultMap;
		} else {
			// The new md5 is stored on the status before compareDb runs, so the service persists
			// it together with the statements.
			merchantsorgstatus.setMerchantsstatus(md5);
			logger.info("更新数量-->" + insertSqlList.size());
			try {
				resultMap = compareDbService.compareDb(insertSqlList, commitType, merchantsorgstatus, LicenseUtil.getLicense(licenseFile + "license.lic").getOgnid(),0,time);
			} catch (Exception e) {
				type = 0;
				logger.info("同步入库失败" + e.getMessage(), e);
				resultMap = new HashMap<>();
				resultMap.put("code", "1");
				resultMap.put("msg", "操作失败");
				return resultMap;
			}
			logger.info("-->同步入库结束-耗时--"+(new Date().getTime()-time)/1000+"s");
			if (resultMap == null) {
				type = 0;
				resultMap = new HashMap<>();
				resultMap.put("code", "1");
				resultMap.put("msg", "操作失败");
				return resultMap;
			}
			// After a successful write, the busy flag is cleared. The kitchen display check and
			// dish sync run, and the UDP message carries the md5. A send failure is only logged.
			type = 0;
			openCanPan();
			syncValidate(merchantsorgstatus);
			// 更新成功：消息提醒
			logger.info("同步成功消息提醒---------->" + md5);
			try {
				UDPDatagramSocket.compareSendMsg(md5);
			}catch (Exception e){
				logger.info("同步成功发送UDP----失败");
			}
            // The settlement time is reloaded at once. Clearing the cache and deleting old
            // sold-out dish records run on their own threads, so the response does not wait for
            // them.
            queueCache.tryLoadSettlementTime(true);
            new Thread(() -> cacheService.clearCache()).start();
            new Thread(() -> guqingService.deleteForOldDishes()).start();
            return resultMap;
		}
	}


	/**
	 * 签名校验
	 *
	 * @param method
	 * @param posNo
	 * @param sign
	 * @param timeStamp
	 * @param version
	 * @param bizContent
	 * @return
	 */
	public Map<String, Object> validate(String method, String posNo, String sign, String timeStamp, String version, String bizContent)
	{
		String licenseFile = CompareDB.getLicenseUrl();//授权文件目录
		Map<String,Object> resultMap=new HashMap<>();
			// validateSign checks the sign against the other five parameters using license.lic.
			// The result decides whether rightSign echoes the sign or is empty.
			boolean flag = LicenseUtil.validateSign(licenseFile + "license.lic", method, posNo, sign, timeStamp, version, bizContent);
			if (flag)// 签名正确
			{
				resultMap.put("code", "0");
				resultMap.put("msg", "操作成功！");
				resultMap.put("rightSign", sign);
			}
			else
			{
				resultMap.put("code", "002");
				resultMap.put("msg", "签名验证错误！");
				resultMap.put("rightSign", "");
			}
		return resultMap;
	}

	/**
	 * 开启鲜感厨盘
	 */
	public void openCanPan(){
		// ApplicationListenerEvent.openCanPan is reset to false first. Only compareOpenCanPan is
		// recalculated, from the first store's Orgganyingstore record.
		ApplicationListenerEvent.openCanPan = false;
		List<Organizations> organizationsList =organizationsService.getAll();
		if(organizationsList!=null&&organizationsList.size()!=0){
			//获取基础数据判断是否需要开启菜盘
			Orgganyingstore os=ganyingcpService.getByNo(organizationsList.get(0).getOgnno());
			// For example, a record with isopen 0 sets the flag to true, while isopen 1 or no
			// record sets it to false.
			if (os != null && os.getIsopen() != 1) {
				compareOpenCanPan = true;
			} else {
				compareOpenCanPan = false;
			}
			//远程调去各门店菜品详情
			String gatewayurl = CompareDB.getGatewayUrl()+"eco.do";
			// Dish details are fetched through the gateway eco.do address only when the flag came
			// out true.
			if (compareOpenCanPan) {
				dishsService.syncDetail(gatewayurl);
			}
		}
	}

	/**
	 * 校验
	 */
	public void syncValidate(Merchantsorgstatus merchantsorgstatus){
		// The argument is not read. Every call starts one new thread running dishsService.sync,
		// and returns without waiting for it.
		new Thread(){
			@Override
			public void run(){
				//同步菜品
				dishsService.sync();
			}
		}.start();
	}


	/**
	 * 获取账单报表
	 *
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> getBillQuery(Map<String, Object> reqMap) {
		// Pausing the timer's upload while a person is querying keeps the manual query and the
		// automatic upload from running at the same time.
		if(autoupload){
			autoupload=false;//若手动查询，则暂停定时器自动报表上传到物业
		}
		List<BillQueryBean> bqbList = reportService.getBillQuery(reqMap);
		// Once the report service has returned a list, autoupload is set back to true so the
		// automatic upload resumes.
		if(bqbList!=null || bqbList.size()==0){
			autoupload=true;//恢复定时器自动查询账单
		}
		reqMap.put("webUrl", CompareDB.getWebUrl());
		Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("list", bqbList);
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		return resultMap;
	}
	public Map<String, Object> buildBillReportB(Map<String, Object> reqMap){
		// The request map goes unchanged to reportService.buildBillReportB.
		return reportService.buildBillReportB(reqMap);
	}

	/**
	 * 根据创建时间来上传账单报表到物业管理系统（加急账单）
	 */
	public void autoUploadBillQueryB(Map<String, Object> reqMap){
		// The first carry-over record's dayvalue is compared with the current time of day. Both
		// sides are parsed from HH:mm, so only hours and minutes count.
		List<Daycarryover> daycarryovers = (List<Daycarryover>) daycarryoverService.getByOrg().get("list");
		SimpleDateFormat sd=new SimpleDateFormat("HH:mm");
		try
		{
			// For example, if now is 05:30 and dayvalue is 06:00, autoupload is switched back on.
			// A ParseException is only printed and leaves the flag as it was.
			if(sd.parse(sd.format(new Date())).before(daycarryovers.get(0).getDayvalue())){
				autoupload=true;
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// When autoupload is still false, the upload is skipped. Otherwise getBillQuery is called
		// with the web URL added.
		if(!autoupload){
			return;
		}
		reqMap.put("webUrl", CompareDB.getWebUrl());
		reportService.getBillQuery(reqMap);
	}

	/**
	 * 获取营业日报表
	 *
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> getBusinessDaily(Map<String, Object> reqMap) {
		// Same pause-and-resume of autoupload as in getBillQuery. Here the web URL is added before
		// the report runs.
		if(autoupload){
			autoupload=false;//若手动查询，则暂停定时器自动报表上传到物业
		}
		reqMap.put("webUrl", CompareDB.getWebUrl());
		List<BusinessDailyBean> bdbList = reportService.getBusinessDaily(reqMap);
		if(bdbList!=null || bdbList.size()==0){
			autoupload=true;//恢复定时器自动查询账单
		}
	    Map<String, Object> resultMap = new HashMap<>();
		resultMap.put("list", bdbList);
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		return resultMap;
	}

	/**
	 * 新增会员升级信息
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> addMemberShipLevelChg(Map<String, Object> reqMap){
		MemberShipLevelChgBean mslcb = new MemberShipLevelChgBean();
		// Every one of these keys is required and converted with toString() or parsed. The id
		// fields chgptid, chguserid, cashierid, salespersonid and managerepid are always 0 from
		// this path.
		mslcb.setMemberno(reqMap.get("memberno").toString());
		mslcb.setMembername(reqMap.get("membername").toString());
		mslcb.setMbgidold(Integer.parseInt(reqMap.get("mbgidold").toString()));
		mslcb.setMbgnameold(reqMap.get("mbgnameold").toString());
		mslcb.setMbgidnew(Integer.parseInt(reqMap.get("mbgidnew").toString()));
		mslcb.setMbgnamenew(reqMap.get("mbgnamenew").toString());
		mslcb.setChgamount(Double.parseDouble(reqMap.get("chgamount").toString()));
		mslcb.setChgpmid(Integer.parseInt(reqMap.get("chgpmid").toString()));
		mslcb.setChgptid(0);
		mslcb.setChgremark(reqMap.get("chgremark").toString());
		mslcb.setChgshift(Integer.parseInt(reqMap.get("chgshift").toString()));
		mslcb.setChgtype(Integer.parseInt(reqMap.get("chgtype").toString()));
		mslcb.setChguserid(0);
		mslcb.setCashierid(0);
		mslcb.setChguserno(reqMap.get("chguserno").toString());
		mslcb.setBusinessno(reqMap.get("businessno").toString());
		mslcb.setSalespersonid(0);
		mslcb.setManagerepid(0);

		mslcb.setManagerepno(reqMap.get("managerepno").toString());
		mslcb.setMembercellphoneno(reqMap.get("membercellphoneno").toString());
		// buluflag defaults to 0 when absent.
		if(reqMap.get("buluflag")==null){
			mslcb.setBuluflag(0);
		}else{
			mslcb.setBuluflag(Integer.parseInt(reqMap.get("buluflag").toString()));
		}
		Map<String, Object> resultMap=new HashMap<>();
		//门店销售员如果不存在，返回提示
		if(Integer.parseInt(reqMap.get("chgtype").toString())==1){
		if(reqMap.get("salespersonno")==null||"".equals(reqMap.get("salespersonno").toString())){
			resultMap.put("code", "1");
			resultMap.put("msg", "门店销售员不存在，请添加用户");
			return resultMap;
		}
	mslcb.setSalespersonno(reqMap.get("salespersonno").toString());
	   }
		return membergradeService.addMemberShipLevelChg(mslcb);
	}

	/**
	 * 删除该账单对应的会员升级信息
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> cancelMemberShipLevelChg(Map<String, Object> reqMap){
		Map<String, Object> resultMap=new HashMap<String, Object>();
		String businessno = reqMap.get("businessno").toString();
		// Deletes the level-change records for businessno. The reply is always code "0" unless the
		// service throws.
		membergradeService.cancelMemberShipLevelChg(businessno);
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		return resultMap;
	}

	public Map<String, Object> getPaymenttypePercent(Map<String, Object> reqMap){
		Map<String, Object> resultMap = new HashMap<>();
		// The request map is ignored. The list holds the payment type percentages from the
		// service.
		resultMap.put("list", paymentService.getPaymenttypePercent());
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		return resultMap;
	}

	public Map<String, Object> addPaymenttypePercent(Map<String, Object> reqMap){
		Map<String, Object> resultMap = new HashMap<>();
		try {
			List<PaymenttypePercentBean> reqList = new ArrayList<>();
			// Every map in list is converted to a PaymenttypePercentBean and saved together. Any
			// failure, including a missing list, is answered with code "1" and a save-failed
			// message instead of propagating.
			List<Map<String, Object>> mapList = (List<Map<String, Object>>) reqMap.get("list");
			PaymenttypePercentBean ppb = new PaymenttypePercentBean();
			for (Map<String, Object> map : mapList) {
				reqList.add((PaymenttypePercentBean) Utils.mapToObject(map, ppb.getClass()));
			}
			paymentService.addPaymenttypePercent(reqList);
		} catch (Exception e) {
			e.printStackTrace();
			resultMap.put("code", "1");
			resultMap.put("msg", "保存失败！");
			return resultMap;
		}
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		return resultMap;
	}

    public Map<String, Object> businessIncomePrintB(Map<String, Object> reqMap) {
        Map<String, Object> resultMap = new HashMap<>();
        // The service result is not used. The reply is success unless businessIncomePrintB throws.
        reportService.businessIncomePrintB(reqMap);
        resultMap.put("code", "0");
        resultMap.put("msg", "操作成功！");
        return resultMap;
    }
	/**
	 * 查询门店
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> reportMemberShipLevelChg(Map<String, Object> reqMap){
		Map<String, Object> resultMap = new HashMap<>();
		// The whole request map is the query. The service's result goes under list.
		resultMap.put("list", membergradeService.reportMemberShipLevelChg(reqMap));
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		return resultMap;
	}
	/**
	 * 总部查询
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> reportMemberCityPayment(Map<String, Object> reqMap){
		Map<String, Object> resultMap = new HashMap<>();
		// Same shape as reportMemberShipLevelChg, but the list comes from reportMemberCityPayment.
		resultMap.put("list", membergradeService.reportMemberCityPayment(reqMap));
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		return resultMap;
	}

    /**
     * 打印会员升级信息
     * @param reqMap
     * @return
     */
	public Map<String, Object> printMemberShipLevelChg(Map<String, Object> reqMap){
		Map<String, Object> resultMap = new HashMap<>();
		PrintMemberShipLevelChgBean mslcb = new PrintMemberShipLevelChgBean();
		mslcb.setMemberno(reqMap.get("memberno").toString());
		mslcb.setMembername(reqMap.get("membername").toString());
		mslcb.setMbgnamenew(reqMap.get("mbgnamenew").toString());
		mslcb.setChgamount(Double.parseDouble(reqMap.get("chgamount").toString()));
		mslcb.setChguserid(0);
		mslcb.setChguserno(reqMap.get("chguserno").toString());
		mslcb.setCoinop(Double.parseDouble(reqMap.get("coinop").toString()));
		mslcb.setComputerip(reqMap.get("computerip").toString());
		mslcb.setStoreop(Double.parseDouble(reqMap.get("storeop").toString()));
		List<String> strList = new ArrayList<>();
		// cashopList is required. A non-blank value is split on ";", so "a;b" becomes ["a","b"],
		// while a blank value leaves the list empty.
		if(!StringUtils.isBlank(reqMap.get("cashopList").toString())){
			String[] str = reqMap.get("cashopList").toString().split(";");
			for (int i = 0; i < str.length; i++) {
				strList.add(str[i]);
			}
		}
		// chgtype is optional and is set only when present and not blank.
		if (reqMap.get("chgtype") != null && !StringUtils.isBlank(reqMap.get("chgtype").toString())) {
			mslcb.setChgtype(Integer.parseInt(reqMap.get("chgtype").toString()));
		}
		mslcb.setCashopList(strList);
		try{
		// Only a JsonProcessingException from printing is turned into code "1". Other exceptions
		// reach norsavan.
		membergradeService.printMemberShipLevelChg(mslcb);
		} catch (JsonProcessingException e) {
		e.printStackTrace();
		resultMap.put("code", "1");
		resultMap.put("msg", "打印失败");
		return resultMap;
	}
		resultMap.put("code", "0");
		resultMap.put("msg", "打印成功");
		return resultMap;
}

    /**
     * 查询当前台位所有可用Benefit
     * @param reqMap
     * @return
     */
	public Map<String, Object> listBenefit(Map<String, Object> reqMap) {
		Map<String, Object> resultMap = new HashMap<>();
		// tableNo, with a capital N, is read here, unlike the lowercase tableno used by other
		// handlers.
		String tableNo = (String) reqMap.get("tableNo");
		List<BenefitVO> benefitVOList = benefitService.listBenefit(tableNo);
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		resultMap.put("list", benefitVOList);
		return resultMap;
	}

    /**
     * 根据Table查询其中所有包括子分单的菜品状态
     * @param reqMap
     * @return
     */
	public Map<String, Object> listDishStatus(Map<String, Object> reqMap) {
		String tableNo = (String) reqMap.get("tableNo");
		// The same capitalised tableNo key selects the table whose dish states are listed.
		return dishStatusService.listDishStatus(tableNo);
	}

    /**
     * 查询上一班次数据
     * @param reqMap
     */
	public Map<String, Object> getManagerInspect(Map<String, Object> reqMap) throws ParseException {
		// The raw map goes to the shift service, which returns the previous shift's data.
		return billshiftService.getManagerInspect(reqMap);
	}

	public Map<String, Object> getShiftPaymentInfo(Map<String, Object> reqMap) {
		// The raw map goes to the shift service unchanged.
		return billshiftService.getShiftPaymentInfo(reqMap);
	}

    /**
     * 通过界面菜品状态控件更新状态
     * @param reqMap
     */
	public Map<String, Object> updateDishStatus(Map<String, Object> reqMap) throws Exception {
		// The whole request map becomes a DishStatus bean before the update.
		DishStatus dishStatus = (DishStatus) Utils.mapToObject(reqMap, DishStatus.class);
		return dishStatusService.updateDishStatus(dishStatus);
	}

	public Map<String, Object> printerShiftSummary(Map<String, Object> reqMap) throws JsonProcessingException {
    	// The raw map goes to the shift service, which prints the shift summary.
    	return billshiftService.printerShiftSummary(reqMap);
	}


	public Map<String, Object> handleDish(Map<String, Object> reqMap) throws Exception{
		HandleDishQO handleDishQO = new HandleDishQO();
		Map<String, Object> map = null;
		// transferDishesReq, backDishesReq and freeDishesReqList are each optional. Only those
		// present are converted and set, so the service may receive any combination, including
		// none.
		Map<String, Object> transferDishesReqMap = (Map<String, Object>) reqMap.get("transferDishesReq");
		if(transferDishesReqMap != null) {
			TransferDishesReq transferDishesReq = (TransferDishesReq)Utils.mapToObject(transferDishesReqMap, TransferDishesReq.class);
			handleDishQO.setTransferDishesReq(transferDishesReq);
		}
		Map<String, Object> backDishesReqMap = (Map<String, Object>) reqMap.get("backDishesReq");
		if(backDishesReqMap != null) {
			BackDishesReq backDishesReq = (BackDishesReq)Utils.mapToObject(backDishesReqMap, BackDishesReq.class);
			List<BackDishesBean> sBeans=new ArrayList<BackDishesBean>();
			for(int i=0;i<backDishesReq.getBackDishesList().size();i++){
				BackDishesBean backDishesBean=new BackDishesBean();
				backDishesBean=(BackDishesBean) Utils.mapToObject((Map) backDishesReq.getBackDishesList().get(i),backDishesBean.getClass());
				sBeans.add(backDishesBean);
			}
			backDishesReq.setBackDishesList(sBeans);
			handleDishQO.setBackDishesReq(backDishesReq);
		}
		List<Map<String, Object>> freeDishesReqMapList = (List<Map<String, Object>>) reqMap.get("freeDishesReqList");
		if(freeDishesReqMapList != null) {
			List<FreeDishesReq> freeDishesReqList = new ArrayList<>();
			for(Map<String, Object> freeDishesReqMap : freeDishesReqMapList) {
				FreeDishesReq freeDishesReq = (FreeDishesReq) Utils.mapToObject(freeDishesReqMap, FreeDishesReq.class);
				freeDishesReqList.add(freeDishesReq);
			}
			handleDishQO.setFreeDishesReqList(freeDishesReqList);
		}
		try {
			// A BusinessException is answered with its own map. Any other exception reaches
			// norsavan and becomes code "2000".
			map = billdetailedlistService.handle(handleDishQO);
		} catch (BusinessException e) {
			map = e.getMap();
		}
		return map;
	}

	public Map<String, Object> backDish(Map<String, Object> reqMap) throws Exception{
		Map<String, Object> map = null;
		// Unlike backDishes, this version turns a BusinessException from the service into its own
		// map instead of letting it propagate.
		BackDishesReq backDishesReq = (BackDishesReq)Utils.mapToObject(reqMap, BackDishesReq.class);
		List<BackDishesBean> sBeans=new ArrayList<BackDishesBean>();
		for(int i=0;i<backDishesReq.getBackDishesList().size();i++){
			BackDishesBean backDishesBean=new BackDishesBean();
			backDishesBean=(BackDishesBean) Utils.mapToObject((Map) backDishesReq.getBackDishesList().get(i),backDishesBean.getClass());
			sBeans.add(backDishesBean);
		}
		backDishesReq.setBackDishesList(sBeans);
		try {
			map = billdetailedlistService.backDish(backDishesReq);
		} catch (BusinessException e) {
			map = e.getMap();
		}
		return map;
	}

	/**
	 * 获取品牌logo
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> getBrandLogo(Map<String, Object> reqMap) {
		Map<String, Object> resultMap = new HashMap<>();
		List<Map<String,Object>> list = new ArrayList<>();
		// The logo map from brandService becomes the only element of list.
		list.add(brandService.getLogo());
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		resultMap.put("list", list);
		return resultMap;
	}

    /**
	 * 开始上传账单到物业管理系统
	 * @param reqMap
	 */
	public Map<String, Object> billToProperty(Map<String, Object> reqMap) {
		// The web URL is added to the caller's map. A ParseException from the service is answered
		// with code "1" and a date-format message, while other exceptions propagate.
		reqMap.put("webUrl", CompareDB.getWebUrl());
		try
		{
			return  billToPropertyService.billToProperty(reqMap);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		Map<String, Object> resMap=new HashMap<>();
		resMap.put("code","1");
		resMap.put("msg", "日期格式不正确！");
		return resMap;
	}
	public Map<String, Object> getDate(Map<String, Object> reqMap) throws ParseException {
		// The raw map goes to billToPropertyService.getDate.
		return billToPropertyService.getDate(reqMap);
	}

	public Map<String, Object> btnUploadStatus(Map<String, Object> reqMap) {
		// The raw map goes to billToPropertyService.btnUploadStatus.
		return billToPropertyService.btnUploadStatus(reqMap);
	}

	/**
	 * 定时器定时上传账单到物业
	 */
	public void autoUploadBill() {
		// Without a cached Property record nothing happens. When both switchs and billAB are 1, it
		// returns before starting a thread.
		Property property = cacheService.getPropertys();
		//获取参数配置，如果关闭上传，则不执行后续代码
		if(property!=null){
			logger.info("----------定时任务启动--------开始向物业上传账单数据--------------------------");
			if (property.getSwitchs() == 1&&property.getBillAB()==1) //都关闭了时，不请求接口，从源头拦截
			{
				return;
			}
			new Thread(){
				@Override
				public void run() {
					// The formatter is created inside the thread because SimpleDateFormat is not
					// thread-safe. It is used to compare the carry-over date from billPriceService
					// with today's date.
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					String dayvalue= billPriceService.getDate();
					try
					{
						// Uploads only when the carry-over date equals today. For example, switchs
						// 0 gives uploadtype 2, while switchs 1 with billAB 0 gives uploadtype 0.
						if(sdf.parse(dayvalue).getTime()==sdf.parse(sdf.format(new Date())).getTime()){
							logger.info("------------------结转日已到-----开始向物业上传账单数据--------------------------");
							Map<String, Object> reqMap=new HashMap<>();
							if(property.getSwitchs()==0){//如果账单上传没关闭，则上传账单，上传方式按第二个参数确定，0正常1加急2都上传
								reqMap.put("uploadtype", 2);
							}else{
								reqMap.put("uploadtype", property.getBillAB());
							}
							reqMap.put("webUrl", CompareDB.getWebUrl());
							reqMap.put("isContinue", 0);//判断是否需要跨天上传
							reqMap.put("autoUpload", 1);//自动上传
							billToPropertyService.billToProperty(reqMap);
						}
					}
					catch (Exception e)
					{
						logger.info(e.getMessage(),e);
						logger.info("------------定时任务启动------上传账单到物业时出错--------------------------");
					}
				}
			}.start();
		}
	}

	/**
	 * 查询上传起始日期
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> getBillQueryStartdate(Map<String, Object> reqMap) {
		return billToPropertyService.getBillQueryStartdate(reqMap);
	}

	/**
	 * 手动上传账单到物业
	 */
	@ResponseBody
	@RequestMapping("upload")
	public Map<String, Object> upload(HttpServletRequest req) {
		Map<String, Object> reqMap=new HashMap<>();
		// All four parameters are required, because toString() on a missing one throws. A
		// ParseException from the service is answered with code "1" and a date-format message.
		reqMap.put("startdate",req.getParameter("startdate").toString());
		reqMap.put("enddate",req.getParameter("enddate").toString());
		reqMap.put("isbillAB",req.getParameter("isbillAB").toString());
		reqMap.put("uploadtype",req.getParameter("uploadtype").toString());
		Map<String, Object> resMap=new HashMap<>();
		try
		{
			billToPropertyService.handUploadToPro(reqMap);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			resMap.put("code","1");
			resMap.put("msg", "日期格式不正确！");
			return resMap;
		}
		resMap.put("code","0");
		resMap.put("msg", "操作成功！");
		return resMap;
	}



	/**
	 * 赠送优惠券提交或撤销
	 * @param reqMap
	 * @return
	 */
	public synchronized Map<String, Object> chargeCommitOrCancle(Map<String, Object> reqMap)
			throws Exception
	{
		reqMap.put("gatewayUrl", CompareDB.getGatewayUrl());
		return membergradeService.chargeCommitOrCancle(reqMap);
	}


	/**
	 * 手机点单年实收支付明细表
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> mobilePaymentInfoReport(Map<String, Object> reqMap) {
		// The raw map goes to reportService.mobilePaymentInfoReport.
		return reportService.mobilePaymentInfoReport(reqMap);
	}

	/**
	 * 获取外卖接口配置
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> getecoconfig(Map<String, Object> reqMap) {
		EcoSetting ecoSetting=ecoService.getEcoSetting();
		Map<String, Object> result = new HashMap<>();
		result.put("code", "0");
		result.put("msg", "操作成功！");
		// When no setting is stored, both isautoreceive and isonline are reported as 0.
		result.put("isautoreceive",ecoSetting!=null?ecoSetting.getIsautoreceive():0);
		result.put("isonline",ecoSetting!=null?ecoSetting.getIsonline():0);
		return result;
	}

	/**
	 * 外卖配置
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> setecoconfig(Map<String, Object> reqMap) throws Exception {
		// The request map becomes an EcoSetting and is stored. The reply is always success unless
		// the service throws.
		EcoSetting ecoSetting=(EcoSetting) Utils.mapToObject(reqMap,EcoSetting.class);
		ecoService.setEcoSetting(ecoSetting);
		Map<String, Object> result = new HashMap<>();
		result.put("code", "0");
		result.put("msg", "操作成功！");
		return result;
	}

	public Map<String, Object> getecopartorder(Map<String, Object> reqMap) throws Exception {
		Map<String, Object> resultMap=new HashMap<String, Object>();
		resultMap.put("code", "0");
		resultMap.put("msg", "操作成功！");
		// The list holds what ecoService.getOneEcoPartOrder returns.
		resultMap.put("list", ecoService.getOneEcoPartOrder());
		return resultMap;
	}

	public Map<String, Object> handleecopartorder(Map<String, Object> reqMap) throws Exception {
		Map<String, Object> resultMap=new HashMap<String, Object>();
		// Any exception from backEcoPartOrder is logged and answered with code "1" instead of
		// propagating.
		TakeOutFoodReq takeOutFoodReq=(TakeOutFoodReq)Utils.mapToObject(reqMap,TakeOutFoodReq.class);
		try{
			ecoService.backEcoPartOrder(takeOutFoodReq);
			resultMap.put("code", "0");
			resultMap.put("msg", "操作成功！");
		}catch (Exception e) {
			logger.info("",e);
			resultMap.put("code", "1");
			resultMap.put("msg", "操作失败");
		}
		return resultMap;
	}

	/**
	 * 外卖接单
	 * @return
	 */
	public Map<String, Object> receiveEcoOrder(Map<String, Object> reqMap) throws IOException {
		// ecoService.receiveEcoOrder is called with the caller's map. takeOutFoodBill also calls
		// it, with an empty map.
		return ecoService.receiveEcoOrder(reqMap);
	}

	//打印菜品汇总
	public Map<String, Object> printDishesSummary(Map<String, Object> reqMap) throws Exception {
		// The raw map goes to printService.printDishesSummary.
		return printService.printDishesSummary(reqMap);
	}

	/**
	 * 获取广告设置
	 * @param reqMap
	 * @return
	 */
	private Map<String, Object> getAdvertisingsettings(
			Map<String, Object> reqMap) {
		// The store id comes from the cached Organizations record, not from the request.
		Integer ognid=cacheService.getOrganizations().getOgnid();
		return advertisingsettingsService.getAdvertisingsettingsByOgnid(ognid);
	}

	/**
	 * 获取今日已关闭账单
	 * @param reqMap
	 * @return
	 */
	private Map<String, Object> getBillByToday(Map<String, Object> reqMap) throws Exception {
		// The raw map goes to reportService.getBillByToday.
		return reportService.getBillByToday(reqMap);
	}

	/**
	 * 打印账单
	 * @param reqMap
	 * @return
	 */
	private Map<String, Object> printBillCheckoutorPre(Map<String, Object> reqMap) throws Exception {
		// The raw map goes to reportService.printBillCheckoutorPre.
		return reportService.printBillCheckoutorPre(reqMap);
	}

	/**
	 * 后台打印实时会员对账表
	 * @param reqMap
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> printReportMemberCityPayment(Map<String, Object> reqMap) throws Exception {
		// The raw map goes to the member grade service for printing.
		return membergradeService.printReportMemberCityPayment(reqMap);
	}
    /**
     * 后台打印实时升级退订表
     * @param reqMap
     * @return
     * @throws Exception
     */
	public Map<String, Object> printReportMemberShipLevelChg(Map<String, Object> reqMap) throws Exception {
		// The raw map goes to the member grade service for printing.
		return membergradeService.printReportMemberShipLevelChg(reqMap);
	}


	/**
	 * 自动外卖接单
	 */
	public void takeOutFoodBill(){
		// The counter grows on every call, so the log lines in this method appear only on the
		// first ten calls.
		takeOutFoodBillCount++;
		if(takeOutFoodBillCount<=10){
			logger.info("--------------外卖接单定时任务启动成功！！！------------------------");
		}
		try
		{
			Parametersetting parametersetting=cacheService.getParameterSetting();
			int ecotype=0;
			if(parametersetting!=null){
				ecotype=parametersetting.getEcotype();
			}
			EcoSetting ecoSetting=ecoService.getEcoSetting();
			int isonline=(ecoSetting==null?0:ecoSetting.getIsonline());
			// Orders are pulled only when the parameter ecotype is 1 and the take-out setting
			// isonline is 1. A missing parameter or setting counts as 0 and skips the pull.
			if(Objects.equals(ecotype,1)&&Objects.equals(isonline,1)){
				if(takeOutFoodBillCount<=10){
					logger.info("--------------外卖接单开始啦！！！------------------------");
				}
				Map<String, Object> reqMap=new HashMap<>();
				// Orders, part orders and back orders are fetched in that order, then the fetched
				// orders are received with an empty request map. Any exception ends the run
				// silently after the first ten calls.
				ecoService.getEcoOrder();
				ecoService.getEcoPartOrder();
				ecoService.getEcoBackOrder();
				ecoService.receiveEcoOrder(reqMap);
			}
		}
		catch (Exception e)
		{
			if(takeOutFoodBillCount<=10){
				logger.info("--------------外卖接单出问题啦！！！------------------------");
			}
		}
	}

	public void dishesUnDefined(){
		try {
			// Exceptions from ecoService.dishesUnDefined are printed and not propagated.
			ecoService.dishesUnDefined();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 同步总部数据到门店
	 * @param reqMap
	 * @return
	 */
    public Map<String, Object> syncDataToStore(Map<String, Object> reqMap) throws Exception {
		Map<String, Object> resultMap = new HashMap<>();
		// Same three-minute expiry as compareDBFromMerchant, but with its own synctype and
		// synctime fields. The lock is the class object, which never changes.
		if((new Date().getTime()-synctime)>180000){
			synctype = 0;
		}
		long times=new Date().getTime();
		synchronized (GatewayApi.class) {
			if (synctype == 1) {
				resultMap.put("code", "1101");
				resultMap.put("msg", "总部数据正在进行同步，请稍后"+(times-synctime)/1000+"s");
				return resultMap;
			}
			synctype = 1;
		}
		synctime=new Date().getTime();
		String licenseFile = CompareDB.getLicenseUrl();//授权文件目录
		Organizations organizations=cacheService.getOrganizations();
		// A cached store whose ognid differs from the license's returns "002". The finally block
		// below also clears the busy flag on this path.
		if(organizations!=null&&organizations.getOgnid()!=
				LicenseUtil.getLicense(licenseFile + "license.lic").getOgnid()){
			synctime=new Date().getTime();
			synctype = 0;
			resultMap.put("code", "002");
			resultMap.put("msg", "授权文件对应门店不正确");
			return resultMap;
		}
		// The service receives the web URL and the license's store id added to the caller's map.
		reqMap.put("webUrl",CompareDB.getWebUrl());
		reqMap.put("ognid",LicenseUtil.getLicense(licenseFile + "license.lic").getOgnid());
        try {
            resultMap=syncDataToStoreService.syncDataToStore(reqMap);
			//更新成功：消息通知
			if(Objects.equals(resultMap.get("code").toString(),"0")){
				new Thread(()->dishsService.sync()).start();
				final String uuid = UUID.randomUUID().toString();
				logger.info("同步成功消息提醒----------" + uuid);
				try {
					UDPDatagramSocket.compareSendMsg(uuid);
				}catch (Exception e){
					logger.info("同步成功发送UDP----失败");
				}
                queueCache.tryLoadSettlementTime(true);
                new Thread(()->cacheService.clearCache()).start();
				new Thread(()->guqingService.deleteForOldDishes()).start();
            }
        }
        catch (Exception e)
        {
            // Any exception is answered with code "1" and a sync-failed message. The finally block
            // always clears synctype and refreshes synctime, so the next call can start at once.
            logger.info(e.getMessage(),e);
			resultMap.put("code", "1");
			resultMap.put("msg", "同步失败，系统异常！");
            return resultMap;
        }
		finally {
			synctime=new Date().getTime();
			synctype = 0;
		}
		return resultMap;
	}

	/**
	 * Busy flag and start time for syncDataToStore. They are kept apart from type and time so that
	 * the two sync paths do not block each other.
	 */
	private static Integer synctype = 0;
	private static long synctime = 0;

	/**
	 * 获取退菜和赠菜备注
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> getRcRemark(Map<String, Object> reqMap) {
		// The raw map goes to dictionaryService.getRcRemark.
		return dictionaryService.getRcRemark(reqMap);
	}

	/**
	 * 拉取各菜品详情数据
	 */
	public void syncDetail() {
		// Fetches dish details through the gateway eco.do address unconditionally. openCanPan does
		// this only when compareOpenCanPan is true.
		dishsService.syncDetail(CompareDB.getGatewayUrl()+"eco.do");
	}

	/**
	 * 开始制作菜品
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> startCookDishes(Map<String, Object> reqMap) {
		// The raw map goes to billdetailedkdsService.startCookDishes.
		return billdetailedkdsService.startCookDishes(reqMap);
	}

	/**
	 * 完成制作菜品
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> endCookDishes(Map<String, Object> reqMap) {
		// The raw map goes to billdetailedkdsService.endCookDishes.
		return billdetailedkdsService.endCookDishes(reqMap);
	}
	
	/**
	 * 清除所有制作中的菜品
	 * @param reqMap
	 * @return
	 */
	public Map<String, Object> cleanCookDishes(Map<String, Object> reqMap) {
		// The raw map goes to billdetailedkdsService.cleanCookDishes.
		return billdetailedkdsService.cleanCookDishes(reqMap);
	}

	//读取会员卡并返回key
	public Map<String, Object> getReadingcard(Map<String, Object> reqMap) {
		// The raw map goes to readingcardService.getReadingcard.
		return readingcardService.getReadingcard(reqMap);
	}
}
