/*
 * Lombok @Data bean holding a payment method id, its name and a BigDecimal amount.
 */
package com.norsavan.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class PaymentReq {
	private Integer pmid;
	private String pmname;
	private BigDecimal amount;
}
