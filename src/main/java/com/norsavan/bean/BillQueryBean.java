/*
 * Lombok @Data bean for one bill row. It holds ids, open and close times and a guest count, with
 * amounts as BigDecimal for exact decimals.
 */
package com.norsavan.bean;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class BillQueryBean {
	private Integer billid;
	private String billno;
	private String tableno;
	private String dayvalue;
	private Date opentime;
	private Date closetime;
	private Integer guests;
	private BigDecimal amount;
	private BigDecimal discountamount;
	private BigDecimal freeamount;
	private BigDecimal payamount;
}
