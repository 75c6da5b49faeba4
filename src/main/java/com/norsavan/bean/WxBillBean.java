/*
 * Lombok @Data bean that keeps paytime as a string and payamount as a BigDecimal.
 */
package com.norsavan.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class WxBillBean {
	private String orderid;
	private String billno;
	private BigDecimal payamount;
	private String paytime;
}
