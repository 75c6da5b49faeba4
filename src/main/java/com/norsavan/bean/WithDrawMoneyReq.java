/*
 * Lombok @Data request bean holding a type, an epid, a payshift, a BigDecimal amount and a reason.
 */
package com.norsavan.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class WithDrawMoneyReq {
	private Integer type;
	private Integer epid;
	private Integer payshift;
	private BigDecimal amount;
	private String reason;
}
