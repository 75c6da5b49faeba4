/*
 * Lombok @Data payment line. counterCheckout sets pmid, pmname and amount and leaves buluflag
 * null.
 */
package com.norsavan.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class PaymentListReq {
	private Integer pmid;
	private String pmname;
	private BigDecimal amount;
	private Integer buluflag;
}
