/*
 * Lombok @Data bean pairing a bill detail id with a BigDecimal count.
 */
package com.norsavan.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class BackDishesBean {
	private Integer billdetailedid;
	private BigDecimal count;
}
