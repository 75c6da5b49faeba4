/*
 * Lombok @Data request bean holding a table number, a BigDecimal discount rate and a dsid.
 */
package com.norsavan.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class BillDiscountReq {
	private String tableno;
	private BigDecimal discountrate;
	private Integer dsid;
}
