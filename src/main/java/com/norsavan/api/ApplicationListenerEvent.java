/*
 * On the first context refresh, uploads bills to the cloud once and starts four background
 * threads: one checks bill counts every 20 minutes, one writes monitor logs every 5 minutes, and
 * two run one-shot website time and data clearing tasks. A volatile flag, checked before and again
 * inside a lock on billService, lets only one event run this startup path. Only the two looping
 * threads are kept in loops, which destroy interrupts at shutdown.
 */
package com.norsavan.api;

import com.norsavan.common.CompareDB;
import com.norsavan.dao.EcoSettingDao;
import com.norsavan.dao.OrganizationsDao;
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

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class ApplicationListenerEvent implements ApplicationListener<ContextRefreshedEvent> {
    /**
     * Set once under the lock and never cleared, so every refresh event after the first skips all
     * startup work.
     */
    private volatile boolean flag;
    public static boolean openCanPan = false;
    private Logger logger = LoggerFactory.getLogger(ApplicationListenerEvent.class);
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

    // 定时校验与监控线程，容器关闭时中断
    private final List<Thread> loops = new ArrayList<>();

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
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
            loops.add(new Thread(() -> {
                while (true) {
                    try {
                        // The loop sleeps first, so the first count check runs 20 minutes
                        // (1,200,000 ms) after startup, not at once.
                        Thread.sleep(1200000L);
                        billPriceService.validateBillCount();
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        try {
                            // An interrupt ends the thread (see destroy).
                            Thread.sleep(1200000L);
                        } catch (InterruptedException e1) {
                            return;
                        }
                        logger.error("订单上传总部比对接口异常", e);
                    }
                }
            }));

            //每5分钟记录一次监控日志,异常时等待后重试
            loops.add(new Thread(() -> {
                while (true) {
                    try {
                        // 300,000 ms is 5 minutes, so the first record is written 5 minutes after
                        // startup.
                        Thread.sleep(300000L);
                        monitorService.monitorLog();
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        // A failure is logged and adds 5 more minutes before the next record.
                        logger.error("记录监控日志异常", e);
                        try {
                            Thread.sleep(300000L);
                        } catch (InterruptedException e1) {
                            return;
                        }
                    }
                }
            }));
            // Both threads start only after both are added, and only in the event that passed the
            // flag checks, so each runs once per listener.
            loops.forEach(Thread::start);

            // Runs once in its own thread and is not added to loops, so destroy does not interrupt
            // it.
            new Thread(() -> loginService.getWebsiteDatetime()).start();

            // Data clearing likewise runs once and is not tracked by loops.
            new Thread(() -> clearDataService.clearData()).start();
        }
    }

    @PreDestroy
    public void destroy() {
        // A sleeping loop thread returns at once; a thread interrupted inside validateBillCount or
        // monitorLog keeps its interrupt status unless that call clears it, so its next sleep
        // throws and it returns.
        loops.forEach(Thread::interrupt);
    }
}
