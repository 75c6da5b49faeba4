/*
 * Lombok @Data request bean that wraps a typed list of WxBillBean.
 */
package com.norsavan.bean;

import java.util.List;

import lombok.Data;

@Data
public class WxBillReq {
	private List<WxBillBean> list;
}
