/*
 * Pushes local store data to a cloud service whose base URL comes from CompareDB, and answers each
 * request with a map of code and msg. The incremental uploads read the single sync-status row and
 * keep its previous high-water marks for grant logs, shifts, cash box, withdrawals, payments and
 * sell-off log time. They then refresh the row with the current maxima and hand both to
 * DataToCloudService. A class-wide lock plus the static type and time fields keep two incremental
 * uploads from running together. Other handlers upload WeChat bills from a request parameter, post
 * the sell-off list straight to the cloud over HTTP, or hand a full upload to BillService.
 */
package com.norsavan.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.norsavan.bean.WxBillBean;
import com.norsavan.bean.WxBillReq;
import com.norsavan.bean.WxBillUploadBean;
import com.norsavan.common.CompareDB;
import com.norsavan.common.Utils;
import com.norsavan.model.Guqing;
import com.norsavan.model.Merchantsorgstatus;
import com.norsavan.model.Organizations;
import com.norsavan.service.BillService;
import com.norsavan.service.BillgrantlogService;
import com.norsavan.service.BillshiftService;
import com.norsavan.service.CashboxService;
import com.norsavan.service.CityPaymentService;
import com.norsavan.service.DataToCloudService;
import com.norsavan.service.GuqingService;
import com.norsavan.service.GuqinglogService;
import com.norsavan.service.KdsEventService;
import com.norsavan.service.MerchantsorgstatusService;
import com.norsavan.service.OrganizationsService;
import com.norsavan.service.WithdrawmoneyService;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/compare")
public class CompareController {

    private static final Logger logger = LoggerFactory.getLogger(CompareController.class);
    /**
     * Busy flag shared by testOnline and autoUpload: 1 while an incremental upload runs, 0
     * otherwise. It is checked and set under the CompareController class lock. Volatile makes the
     * resets done outside the lock visible to other request threads.
     */
    private static volatile int type = 0;

    /**
     * Epoch milliseconds when the busy flag was last set. Once more than 300000 ms (five minutes)
     * have passed, the next caller clears the flag, so an upload that never finished cannot hold
     * it forever.
     */
    private static volatile long time = 0;

    /**
     * Spring injects a proxy here that resolves to the current thread's request, which lets
     * getWxBill read parameters without taking the request as an argument.
     */
    @Autowired
    private HttpServletRequest request;

    @Resource(name = "dataToCloudServiceImpl")
    private DataToCloudService dataToCloudService;

    // 同步表对象
    @Resource(name = "merchantsorgstatusServiceImpl")
    private MerchantsorgstatusService merchantsorgstatusService;

    // 账单对象
    @Resource(name = "billServiceImpl")
    private BillService billService;

    // 交班表对象
    @Resource(name = "billshiftServiceImpl")
    private BillshiftService billshiftService;

    // 钱箱对象
    @Resource(name = "cashboxServiceImpl")
    private CashboxService cashboxService;

    // 提现对象
    @Resource(name = "withdrawmoneyServiceImpl")
    private WithdrawmoneyService withdrawmoneyService;

    // 代金券核销对象
    @Resource(name = "cityPaymentServiceImpl")
    private CityPaymentService cityPaymentService;

    // 门店信息
    @Resource(name = "organizationsServiceImpl")
    private OrganizationsService organizationsService;

    // 沽清
    @Resource(name = "guqingServiceImpl")
    private GuqingService guqingService;

    // 沽清日志表
    @Resource(name = "guqinglogServiceImpl")
    private GuqinglogService guqinglogService;

    // 发放或者核销代金券
    @Resource(name = "billgrantlogServiceImpl")
    private BillgrantlogService billgrantlogService;

    @Resource(name = "kdsEventServiceImpl")
    private KdsEventService kdsEventService;

    /**
     * Has no request mapping; it only forwards to KdsEventService.kdsWeight.
     */
    public void kdsWeight(){
        kdsEventService.kdsWeight();
    }

    /**
     * Runs the same incremental upload as autoUpload but clears the coupon flag, and has no
     * request mapping of its own. It answers 1101 while another upload holds the flag, code 1 with
     * the message on an IOException, and otherwise the map from dataToCloud.
     */
    public Map<String, Object> testOnline() {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // The stale check, the busy check and the set must happen in one locked block, or two
        // threads could both see 0 and both start. Example: the flag is set at t=1000 ms, and a
        // call at t=301001 ms sees a gap of 300001 > 300000 and clears it.
        synchronized (CompareController.class) {
            //超过5分钟把状态恢复初始状态
            if((new Date().getTime() - time) > 300000){
                type = 0;
            }
            //不允许同步两次
            if(type == 1){
                resultMap.put("code", "1101");
                resultMap.put("msg", "更新中");
                return resultMap;
            }
            // The flag and the time are set under the lock before any database work, so a second
            // call arriving during the upload gets code 1101.
            type = 1;
            time = new Date().getTime();
        }
        // 0 tells dataToCloud there was no status row yet, and 1 tells it an existing row is being
        // advanced. On a first upload the previous-mark variables below keep their empty or zero
        // defaults.
        int commitType = 0;
        String grantLog = ""; //获取代金券补领记录流水号ID
        String shiftid = ""; //交班表
        int cashboxid = 0; //钱箱
        int withdrawmoneyid = 0; //提现
        int paymentid = 0; //核销表
        String guqingtime = ""; // 沽清
        try {
            // Row id 1 is the only sync-status row read here; null means nothing has been uploaded
            // before.
            Merchantsorgstatus merchantsorgstatus = merchantsorgstatusService.get(1);
            if(merchantsorgstatus == null){
                logger.info("首次上传-->");
                merchantsorgstatus = new Merchantsorgstatus();
                merchantsorgstatus.setType(1);
                merchantsorgstatus.setOrgstatus(1);
                merchantsorgstatus.setMerchantsstatus("");
                // A new row starts at the current maxima, while the previous marks handed to
                // dataToCloud stay empty or zero.
                merchantsorgstatus.setPaytime(billgrantlogService.getMaxId());
                merchantsorgstatus.setShiftid(billshiftService.getMaxId());
                merchantsorgstatus.setCashboxid(cashboxService.getMaxId());
                merchantsorgstatus.setWithdrawmoneyid(withdrawmoneyService.getMaxId());
                merchantsorgstatus.setPaymentid(cityPaymentService.getMaxId());
                merchantsorgstatus.setGuqingtime(guqinglogService.getMaxTime());
            } else {
                // 获取更新的ID
                grantLog = merchantsorgstatus.getPaytime();
                // The old marks are copied out before the setters below overwrite them with the
                // current maxima. Swapping the order would make the previous and current marks
                // equal.
                guqingtime = merchantsorgstatus.getGuqingtime();
                shiftid = merchantsorgstatus.getShiftid();
                cashboxid = merchantsorgstatus.getCashboxid();
                withdrawmoneyid = merchantsorgstatus.getWithdrawmoneyid();
                paymentid = merchantsorgstatus.getPaymentid();
                merchantsorgstatus.setPaytime(billgrantlogService.getMaxId());
                merchantsorgstatus.setShiftid(billshiftService.getMaxId());
                merchantsorgstatus.setCashboxid(cashboxService.getMaxId());
                merchantsorgstatus.setWithdrawmoneyid(withdrawmoneyService.getMaxId());
                merchantsorgstatus.setPaymentid(cityPaymentService.getMaxId());
                merchantsorgstatus.setGuqingtime(guqinglogService.getMaxTime());
                commitType = 1;// 更新标识
            }

            // 获取更新的地址
            String webAdd = CompareDB.getWebUrl();
            String gatewayUrl = CompareDB.getGatewayUrl();
            // This coupon flag is the only value testOnline and autoUpload send differently. Null
            // grantLog or guqingtime values read from the row are passed on as empty strings.
            merchantsorgstatus.setCouponFlag(false);
            // 调用线上接口
            resultMap = dataToCloudService.dataToCloud(grantLog==null?"":grantLog,
                    shiftid, cashboxid, withdrawmoneyid, paymentid,
                    commitType, merchantsorgstatus, guqingtime==null?"":guqingtime,
                    webAdd, gatewayUrl);

        } catch (IOException e) {
            // Only IOException is caught, and the flag is cleared so the next call can upload. Any
            // other exception leaves it at 1, and later calls answer 1101 until the five-minute
            // reset.
            type = 0;
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw,true));
            logger.info("=================上传失败=================");
            logger.info(e.getMessage()+"====="+e.toString()+"===="+sw.toString());
            resultMap.put("code","1");
            resultMap.put("msg", e.getMessage());
            return resultMap;
        }
        // Reached after dataToCloud returns normally; clearing the flag here ends the busy window.
        type = 0;
        // A code other than "0" is only logged, and the map goes back to the caller unchanged.
        if(!resultMap.get("code").equals("0")){
            logger.info(resultMap.toString());
        }
        return resultMap;
    }

    /**
     * 数据对比上传-购物券和订单
     */
    @RequestMapping(value = "")
    @ResponseBody
    public Map<String, Object> autoUpload() {
        // Mapped at /compare itself, this runs the same guarded incremental upload as testOnline
        // with the coupon flag set. It logs an IOException through the logger's throwable form
        // instead of building a stack-trace string.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        synchronized (CompareController.class) {
            //超过5分钟把状态恢复初始状态
            if((new Date().getTime() - time) > 300000){
                type = 0;
            }
            //不允许同步两次
            if(type == 1){
                resultMap.put("code", "1101");
                resultMap.put("msg", "更新中");
                return resultMap;
            }
            // Because type and time are shared with testOnline, a call to either method while the
            // other runs gets 1101.
            type = 1;
            time = new Date().getTime();
        }
        int commitType = 0;
        String grantLog = ""; //获取代金券补领记录流水号ID
        String shiftid = ""; //交班表
        int cashboxid = 0; //钱箱
        int withdrawmoneyid = 0; //提现
        int paymentid = 0; //核销表
        String guqingtime = ""; // 沽清
        try {
            Merchantsorgstatus merchantsorgstatus = merchantsorgstatusService.get(1);
            if(merchantsorgstatus == null){
                logger.info("首次上传-->");
                merchantsorgstatus = new Merchantsorgstatus();
                merchantsorgstatus.setType(1);
                merchantsorgstatus.setOrgstatus(1);
                merchantsorgstatus.setMerchantsstatus("");
                merchantsorgstatus.setPaytime(billgrantlogService.getMaxId());
                merchantsorgstatus.setShiftid(billshiftService.getMaxId());
                merchantsorgstatus.setCashboxid(cashboxService.getMaxId());
                merchantsorgstatus.setWithdrawmoneyid(withdrawmoneyService.getMaxId());
                merchantsorgstatus.setPaymentid(cityPaymentService.getMaxId());
                merchantsorgstatus.setGuqingtime(guqinglogService.getMaxTime());
            } else {
                // 获取更新的ID
                grantLog = merchantsorgstatus.getPaytime();
                guqingtime = merchantsorgstatus.getGuqingtime();
                shiftid = merchantsorgstatus.getShiftid();
                cashboxid = merchantsorgstatus.getCashboxid();
                withdrawmoneyid = merchantsorgstatus.getWithdrawmoneyid();
                paymentid = merchantsorgstatus.getPaymentid();
                merchantsorgstatus.setPaytime(billgrantlogService.getMaxId());
                merchantsorgstatus.setShiftid(billshiftService.getMaxId());
                merchantsorgstatus.setCashboxid(cashboxService.getMaxId());
                merchantsorgstatus.setWithdrawmoneyid(withdrawmoneyService.getMaxId());
                merchantsorgstatus.setPaymentid(cityPaymentService.getMaxId());
                merchantsorgstatus.setGuqingtime(guqinglogService.getMaxTime());
                commitType = 1;// 更新标识
            }

            // 获取更新的地址
            String webAdd = CompareDB.getWebUrl();
            String gatewayUrl = CompareDB.getGatewayUrl();
            merchantsorgstatus.setCouponFlag(true);
            // 调用线上接口
            resultMap = dataToCloudService.dataToCloud(grantLog==null?"":grantLog,
                    shiftid, cashboxid, withdrawmoneyid, paymentid,
                    commitType, merchantsorgstatus, guqingtime==null?"":guqingtime,
                    webAdd, gatewayUrl);

        } catch (IOException e) {
            type = 0;
            logger.info("=================上传失败=================");
            logger.info(e.getMessage(), e);
            resultMap.put("code","1");
            resultMap.put("msg", e.getMessage());
            return resultMap;
        }
        type = 0;
        if(!resultMap.get("code").equals("0")){
            logger.info(resultMap.toString());
        }
        return resultMap;
    }

    /**
     * 数据对比上传-购物券和订单
     */
    @RequestMapping(value = "online")
    @ResponseBody
    public Map<String, Object> online() {
        // Unlike the incremental uploads, this takes no lock and no busy flag. It passes only the
        // web URL to DataToCloudService, and any Exception becomes code 1 with its message.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        try {
            // 获取更新的地址
            String webAdd = CompareDB.getWebUrl();
            CompareDB.getGatewayUrl();

            // 调用线上接口
            resultMap = dataToCloudService.dataToCloud(webAdd);

        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw,true));
            logger.info("=================上传失败=================");
            logger.info(e.getMessage()+"====="+e.toString()+"===="+sw.toString());
            resultMap.put("code","1");
            resultMap.put("msg", e.getMessage());
            return resultMap;
        }

        if(!resultMap.get("code").equals("0")){
            logger.info(resultMap.toString());
        }
        return resultMap;
    }

    /**
     * 数据对比上传-微信账单
     */
    @RequestMapping(value = "wxBill")
    @ResponseBody
    public Map<String, Object> getWxBill(){
        // The parameter map holds every value sent under a name; only the first value of list is
        // used below.
        Map<String, String[]> map = request.getParameterMap();
        // The "list" parameter holds a JSON array. Without it there are no bills to upload.
        String[] reqStr = map.get("list");

        Map<String, Object> resultMap = new HashMap<String, Object>();
        String str = reqStr == null ? "[]" : reqStr[0];
        ObjectMapper mapper = new ObjectMapper();
        WxBillReq wxBillReq = new WxBillReq();
        List<WxBillBean> wxBillBeans = new ArrayList<WxBillBean>();
        List<WxBillBean> wxBillBeans1 = new ArrayList<WxBillBean>();
        try {
            // Jackson is given only the raw ArrayList class, so each element comes back as a Map
            // rather than a WxBillBean. The loop converts each one with Utils.mapToObject. An
            // element that is not a JSON object fails the Map cast and lands in the catch below.
            wxBillBeans = mapper.readValue(str,wxBillBeans.getClass());
            for (int i = 0; i < wxBillBeans.size(); i++) {
                WxBillBean wxBillBean = (WxBillBean) Utils.mapToObject((Map) wxBillBeans.get(i),WxBillBean.class);
                wxBillBeans1.add(wxBillBean);
            }
        } catch (Exception e1) {
            // A parse error uploads nothing and is answered with code 1.
            logger.info("微信账单上传----解析出错");
            resultMap.put("code", "1");
            resultMap.put("msg", "微信账单解析出错");
            return resultMap;
        }

        wxBillReq.setList(wxBillBeans1);
        // 获取更新的地址
        String webAdd = CompareDB.getWebUrl();
        // A missing parameter becomes "[]", parses to an empty list and is answered here with code
        // 1, so the cloud is never called for zero bills.
        if(wxBillReq == null || wxBillReq.getList() == null || wxBillReq.getList().size() == 0){
            resultMap.put("code", "1");
            resultMap.put("msg", "没有需要上传的微信账单");
            return resultMap;
        }

        try {
            resultMap = dataToCloudService.wxDataToCloud(wxBillReq, webAdd);
            // String.valueOf copes with a code of any type or a missing one. Only code 1 is
            // logged, and the map is returned whatever it holds.
            if(String.valueOf(resultMap.get("code")).equals("1")){
                logger.info("=================上传微信账单失败"+resultMap.get("msg")+"=================");
            }
        } catch (JsonProcessingException e) {
            // Only a JsonProcessingException from wxDataToCloud is turned into code 1 with its
            // message.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw,true));
            logger.info("=================上传微信账单失败=================");
            logger.info(e.getMessage()+"====="+e.toString()+"===="+sw.toString());
            resultMap.put("code","1");
            resultMap.put("msg", e.getMessage());
        }

        return resultMap;
    }

    /**
     * 微信沽清记录上传
     */
    @RequestMapping(value = "wxSellOff")
    @ResponseBody
    public Map<String, Object> wxSellOff(){
        Map<String, Object> resultMap = new HashMap<String, Object>();
        WxBillUploadBean wxBillUploadBean = new WxBillUploadBean();
        // The whole sell-off table is sent, not an increment; a null or empty table answers code 1
        // without any HTTP call.
        List<Guqing> guqings = guqingService.getAll();
        if(guqings == null || guqings.size() == 0){
            resultMap.put("code", "1");
            resultMap.put("msg", "没有沽清记录");
            return resultMap;
        }
        ObjectMapper mapper = new ObjectMapper();
        String postStr = "";
        try {
            wxBillUploadBean.setGuqings(guqings);
            List<Organizations> organizations = organizationsService.getAll();
            // The store id comes from the first row organizationsService returns, so at least one
            // organization row must exist.
            wxBillUploadBean.setOgnid(organizations.get(0).getOgnid());
            postStr = mapper.writeValueAsString(wxBillUploadBean);
        } catch (JsonProcessingException e1) {
            // A serialization failure answers code 1 with the same no-records message as an empty
            // table.
            logger.info("微信沽清记录上传----解析出错");
            resultMap.put("code", "1");
            resultMap.put("msg", "没有沽清记录");
            return resultMap;
        }

        CloseableHttpClient httpClient = null;
        // The path is appended directly to the web URL, so that URL is expected to end with a
        // slash.
        String url = CompareDB.getWebUrl() + "wx/setSellOff.do";
        try {
            // A new client is created for each call and closed in the finally block.
            httpClient = HttpClients.createDefault();
            HttpPost httpPost = new HttpPost(url);
            StringEntity stringEntity = new StringEntity(postStr, Consts.UTF_8);
            stringEntity.setContentType("application/json;charset=UTF-8");
            httpPost.setEntity(stringEntity);

            HttpResponse response = httpClient.execute(httpPost);
            // Any status other than 200 answers 0202 before the body is read, and the finally
            // block still closes the client.
            if(!String.valueOf(response.getStatusLine().getStatusCode()).equals("200")){
                logger.info(url + "微信沽清记录上传失败--云端未响应");
                resultMap.put("code", "0202");
                resultMap.put("msg", "上传数据失败-云服务未响应");
                return resultMap;
            }
            InputStream in = response.getEntity().getContent();
            // The reply body is read as one JSON object into a HashMap.
            Map<String, Object> map = mapper.readValue(in, HashMap.class);
            // A reply with code "0" is copied; any other or missing code answers 0202.
            if(String.valueOf(map.get("code")).equals("0")){
                resultMap.put("code", map.get("code").toString());
                resultMap.put("msg", String.valueOf(map.get("msg")));
            } else {
                resultMap.put("code", "0202");
                resultMap.put("msg", "上传数据失败-" + map.get("msg"));
            }
        } catch (IOException e) {
            // Connection and read failures, including a body that is not valid JSON, answer 0202.
            logger.info(url + "微信沽清记录上传失败--云服务未响应");
            resultMap.put("code", "0202");
            resultMap.put("msg", "上传数据失败-云服务未响应");
        } finally {
            try {
                // close() runs on every path out of the try, including the early 0202 return.
                httpClient.close();
            } catch (IOException e) {
                logger.info(url + "微信沽清记录上传失败--云服务未响应");
                resultMap.put("code", "0202");
                resultMap.put("msg", "上传数据失败-云服务未响应");
                // a failed close always answers with the error map
                return resultMap;
            }
        }
        return resultMap;
    }


    /**
     * 手动上传（不用更新时间对比，直接就传全部）
     */
    @RequestMapping(value = "uploadToClouds")
    @ResponseBody
    public Map<String, Object> uploadToClouds(){
        // Takes neither the class lock nor the busy flag, so it can run alongside an incremental
        // upload. It returns BillService's map as is.
        return billService.uploadToClouds(CompareDB.getWebUrl());
    }
}
