/*
 * Exposes queue item endpoints under /queue/item for adding an item, taking the next one, and
 * listing one queue's items. Spring binds the parameters from request fields. Only offer builds
 * its own success map, and poll passes the service's map straight through.
 */
package com.norsavan.api;

import com.norsavan.BusinessException;
import com.norsavan.bean.QueueItemOfferQO;
import com.norsavan.bean.QueueItemVO;
import com.norsavan.model.QueueItem;
import com.norsavan.service.QueueItemService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/queue/item")
public class QueueItemController {
    @Autowired
    private QueueItemService queueItemService;

    @RequestMapping("/offer")
    @ResponseBody
    public Map<String, Object> offerQueueItem(QueueItem queueItem) {
        QueueItemVO queueItemVO;
        // A BusinessException from the service becomes the response through its own map. The
        // success map below is built only when creation succeeds, and it holds the new item under
        // object.
        try {
            queueItemVO = queueItemService.createQueueItem(queueItem);
        } catch (BusinessException e) {
            return e.getMap();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", "0");
        map.put("msg", "操作成功！");
        map.put("object", queueItemVO);
        return map;
    }

    @RequestMapping("/poll")
    @ResponseBody
    public Map<String, Object> pollQueueItem(QueueItemOfferQO queueItemOfferQO) {
        // Polling returns the service's map directly, whether it reports success or failure.
        return queueItemService.updateQueueItem(queueItemOfferQO);
    }

    @RequestMapping("/list")
    @ResponseBody
    public Map<String, Object> listQueueItem(String queueUuid) {
        // The queueUuid parameter is passed to the service, and the result is wrapped with code
        // "0" and placed under list.
        List<QueueItemVO> queueItemList = queueItemService.listQueueItem(queueUuid);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", "0");
        map.put("msg", "操作成功！");
        map.put("list", queueItemList);
        return map;
    }
}
