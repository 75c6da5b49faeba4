/*
 * Lombok @Data bean for one day's totals. Counts are Integer and amounts BigDecimal, so unset
 * values stay null.
 */
package com.norsavan.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class BusinessDailyBean {
	private String dayvalue;
	private Integer billcount;
	private Integer guests;
	private BigDecimal amount;
	private BigDecimal discountamount;
	private BigDecimal freeamount;
	private BigDecimal payamount;
}
