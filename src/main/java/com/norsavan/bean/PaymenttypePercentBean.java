/*
 * Lombok @Data bean giving a BigDecimal percent for each payment method.
 */
package com.norsavan.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class PaymenttypePercentBean {
	private Integer pmid;
	private String pmname;
	private BigDecimal percent;
}
