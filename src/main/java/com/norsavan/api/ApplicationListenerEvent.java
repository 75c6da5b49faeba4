package com.norsavan.api;

import com.norsavan.common.CompareDB;
import com.norsavan.dao.EcoSettingDao;
import com.norsavan.dao.OrganizationsDao;
import com.norsavan.impl.ReportServiceImpl;
import com.norsavan.service.BillPriceService;
import com.norsavan.service.BillService;
import com.norsavan.service.BillToPropertyService;
import com.norsavan.service.CacheService;
import com.norsavan.service.ClearDataService;
import com.norsavan.service.EcoService;
import com.norsavan.service.GanyingcpService;
import com.norsavan.service.KdsEventService;
import com.norsavan.service.LoginService;
import com.norsavan.service.MonitorService;
import com.norsavan.service.OrganizationsService;
import com.norsavan.service.canpan.DishsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class ApplicationListenerEvent implements ApplicationListener<ContextRefreshedEvent> {
    private volatile boolean flag;
    public static boolean openCanPan = false;
    private Logger logger = LoggerFactory.getLogger(ReportServiceImpl.class);
    @Autowired
    private KdsEventService kdsEventService;
    @Autowired
    private EcoService ecoService;
    @Autowired
    private EcoSettingDao ecoSettingDao;
    @Autowired
    private BillService billService;
    @Autowired
    private DishsService dishsService;
    @Autowired
    private GanyingcpService ganyingcpService;
    @Autowired
    private OrganizationsService organizationsService;
    @Autowired
    private BillPriceService billPriceService;
    @Autowired
    private BillToPropertyService billToPropertyService;
    @Autowired
    private LoginService loginService;
    @Autowired
    private ClearDataService clearDataService;
    @Autowired
    private OrganizationsDao organizationsDao;
    @Autowired
    private CacheService cacheService;
    @Autowired
    private MonitorService monitorService;

    private static int ecoError_count = 0;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // The refresh event can arrive more than once; the volatile flag and the lock make this
        // body run once.
        if(!flag) {
            synchronized (billService) {
                if (flag) {
                    return;
                } else {
                    // Set before uploading, so a second event waiting on the lock returns. A failed
                    // upload is logged and the threads below still start.
                    flag = true;

                    //同步数据到云端
                    try {
                        billService.uploadToClouds(CompareDB.getWebUrl());
                    } catch (Exception e) {
                        logger.error("启动时上传账单失败", e);
                    }

                }
            }

            //每20分钟校验一次订单数量
            new Thread(() -> {
                // Sleeping first puts the first check 20 minutes after startup; a failure waits a
                // further 20 minutes before the next loop.
                while (true) {
                    try {
                        Thread.sleep(1200000L);
                        billPriceService.validateBillCount();
                    } catch (Exception e) {
                        try {
                            // An interrupt here is only printed and the loop goes on, so
                            // interrupting never stops this thread.
                            Thread.sleep(1200000L);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        logger.error("订单上传总部比对接口异常", e);
                    }
                }
            }).start();

            //每5分钟记录一次监控日志,异常时等待后重试
            new Thread(() -> {
                while (true) {
                    try {
                        Thread.sleep(300000L);
                        monitorService.monitorLog();
                    } catch (Exception e) {
                        // A failure is not logged; it only adds 5 more minutes before the next
                        // record.
                        try {
                            Thread.sleep(300000L);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }).start();

            // Each runs once on its own thread, so neither holds up context startup.
            new Thread(() -> loginService.getWebsiteDatetime()).start();

            new Thread(() -> clearDataService.clearData()).start();
        }
    }
}
