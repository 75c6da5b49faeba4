/*
 * Lombok @Data request bean that wraps a single raw, untyped List.
 */
package com.norsavan.bean;

import java.util.List;

import lombok.Data;

@Data
public class TakeOutFoodBillReq {
	private List list;
}
