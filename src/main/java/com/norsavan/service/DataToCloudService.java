/*
 * Declares three upload calls. The long dataToCloud overload takes grant log, shift, cashbox,
 * withdraw and payment ids together with a commit type and two URLs. The short overload needs only
 * webAdd, and wxDataToCloud takes a WxBillReq.
 */
package com.norsavan.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.bean.WxBillReq;
import com.norsavan.model.Merchantsorgstatus;
import java.io.IOException;
import java.util.Map;

public interface DataToCloudService {

	Map<String, Object> dataToCloud(String grantLog, String shiftid, int cashboxid, int withdrawmoneyid, int paymentid, int commitType, Merchantsorgstatus merchantsorgstatus, String guqingtime, String webAdd, String gatewayUrl) throws IOException;

	Map<String, Object> dataToCloud(String webAdd);

	Map<String, Object> wxDataToCloud(WxBillReq wxBillReq, String webAdd) throws JsonProcessingException;
}
