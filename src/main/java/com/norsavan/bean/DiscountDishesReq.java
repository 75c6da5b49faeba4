/*
 * Lombok @Data request bean whose discountrate is a Double, unlike BillDiscountReq's BigDecimal.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class DiscountDishesReq {
	private Integer billdetailedid;
	private Double discountrate;
	private String acceptuser;
}
