/*
 * Exposes one request handler that points DataSourceUtil at a randomly chosen numbered data source
 * and then pushes new records from it to the cloud. uploadData reads the saved upload markers from
 * the status record with id 1. It replaces them with the current maximum ids and times from the
 * bill grant log, shift, cashbox, withdraw, city payment and guqing log services. It then hands
 * both the old and the new markers to DataToCloudService. The source is chosen in compareTest and
 * reset in uploadData's finally block, so the default source is restored even after an
 * IOException.
 */
package com.norsavan.api;

import com.norsavan.aop.DataSourceUtil;
import com.norsavan.common.CompareDB;
import com.norsavan.model.Merchantsorgstatus;
import com.norsavan.service.BillService;
import com.norsavan.service.BillgrantlogService;
import com.norsavan.service.BillshiftService;
import com.norsavan.service.CashboxService;
import com.norsavan.service.CityPaymentService;
import com.norsavan.service.CompareDbService;
import com.norsavan.service.DataToCloudService;
import com.norsavan.service.GuqingService;
import com.norsavan.service.GuqinglogService;
import com.norsavan.service.MerchantsorgstatusService;
import com.norsavan.service.OrganizationsService;
import com.norsavan.service.WithdrawmoneyService;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("compareTest")
public class CompareTestController {
	Logger logger =  LoggerFactory.getLogger(CompareTestController.class);

	@Resource(name = "compareDbServiceImpl")
	private CompareDbService compareDbService;

	@Resource(name = "dataToCloudServiceImpl")
	private DataToCloudService dataToCloudService;

	@Resource(name = "merchantsorgstatusServiceImpl")
	private MerchantsorgstatusService merchantsorgstatusService;

	@Resource(name = "billServiceImpl")
	private BillService billService;
	
	@Resource(name = "billshiftServiceImpl")
	private BillshiftService billshiftService;
	
	@Resource(name = "cashboxServiceImpl")
	private CashboxService cashboxService;

	@Resource(name = "withdrawmoneyServiceImpl")
	private WithdrawmoneyService withdrawmoneyService;

	@Resource(name = "cityPaymentServiceImpl")
	private CityPaymentService cityPaymentService;

    @Resource(name = "organizationsServiceImpl")
    private OrganizationsService organizationsService;
    
    @Resource(name = "guqingServiceImpl")
    private GuqingService guqingService; 
    
    @Resource(name = "guqinglogServiceImpl")
    private GuqinglogService guqinglogService;
    
    @Resource(name = "billgrantlogServiceImpl")
    private BillgrantlogService billgrantlogService;

	@RequestMapping("")
	public void compareTest() {		
		//1. 修改数据源
		int dataSourceNo = new Random().nextInt(11)+1;

		// The source is set before uploadData runs, and uploadData's finally block resets it.
		DataSourceUtil.setDataSource("dataSource" + dataSourceNo);
		logger.info("当前数据源------>" + DataSourceUtil.getDataSource());
		
		//2. 上传数据
		uploadData();
	}
	
	public void uploadData(){
		// 0 means no record had been saved yet; it is set to 1 once saved markers are found, and
		// dataToCloud receives it so it can tell the two cases apart.
		int commitType = 0;
		// On a first run these empty or zero values are passed to dataToCloud as the previous
		// markers.
		String grantLog="";
		String shiftid="";
		int cashboxid=0;
		int withdrawmoneyid=0;
		int paymentid =0;
		String guqingtime ="";
		try {
			//1. 查询当前上传id
			Merchantsorgstatus merchantsorgstatus=merchantsorgstatusService.get(1);
			// With no record yet, a new one is built with type 1 and org status 1, and each marker
			// is seeded with the current maximum.
			if(merchantsorgstatus==null){
				merchantsorgstatus = new Merchantsorgstatus();
				merchantsorgstatus.setType(1);
				merchantsorgstatus.setOrgstatus(1);
				merchantsorgstatus.setMerchantsstatus("");
				merchantsorgstatus.setPaytime(billgrantlogService.getMaxId());
				 //branch_shifts
				merchantsorgstatus.setShiftid(billshiftService.getMaxId());
				//branch_cashboxs
				merchantsorgstatus.setCashboxid(cashboxService.getMaxId());
				//branch_moneylog
				merchantsorgstatus.setWithdrawmoneyid(withdrawmoneyService.getMaxId());
				//cash_payment_set
				merchantsorgstatus.setPaymentid(cityPaymentService.getMaxId());
				//branch_guqing
				merchantsorgstatus.setGuqingtime(guqinglogService.getMaxTime());
			}else{
				// The previous markers are copied out before being overwritten, so dataToCloud
				// gets both the old positions and, inside the record, the new maximums.
				grantLog = merchantsorgstatus.getPaytime();
				guqingtime = merchantsorgstatus.getGuqingtime();
				shiftid = merchantsorgstatus.getShiftid();
				cashboxid = merchantsorgstatus.getCashboxid();
				withdrawmoneyid = merchantsorgstatus.getWithdrawmoneyid();
				paymentid = merchantsorgstatus.getPaymentid();
				//2. 将各上传位置更新为当前最大值
				merchantsorgstatus.setPaytime(billgrantlogService.getMaxId());
				//branch_shifts
				merchantsorgstatus.setShiftid(billshiftService.getMaxId());
				//branch_cashboxs
				merchantsorgstatus.setCashboxid(cashboxService.getMaxId());
				//branch_moneylog
				merchantsorgstatus.setWithdrawmoneyid(withdrawmoneyService.getMaxId());
				//cash_payment_set
				merchantsorgstatus.setPaymentid(cityPaymentService.getMaxId());
				//branch_guqing
				merchantsorgstatus.setGuqingtime(guqinglogService.getMaxTime());
				commitType =1;
			}
			// Both URLs come from CompareDB and are passed through to dataToCloud, and a null
			// paytime or guqingtime is turned into an empty string in that call.
			String webAdd = CompareDB.getWebUrl();
			String gatewayUrl = CompareDB.getGatewayUrl();
			//3. 上传数据到云端
			dataToCloudService.dataToCloud((grantLog==null)?"":grantLog,shiftid,cashboxid,withdrawmoneyid,paymentid,commitType,merchantsorgstatus,(guqingtime==null)?"":guqingtime,webAdd,gatewayUrl);
		} catch (IOException e) {
			// Only IOException is caught here; the stack trace is printed into a string so the
			// whole trace ends up in a single log entry.
			StringWriter sw = new StringWriter(); 
			e.printStackTrace(new PrintWriter(sw, true));
			logger.info("=================上传失败=================");
			logger.info(e.getMessage()+"====="+e.toString()+"===="+sw.toString());
		}finally{
			//5.恢复默认数据源
			DataSourceUtil.resetDataSource();
		}
		
	}
	
	

}
