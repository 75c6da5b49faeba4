/*
 * Lombok @Data request bean whose billDetailedList is a raw List with untyped elements.
 */
package com.norsavan.bean;

import java.util.List;

import lombok.Data;

@Data
public class HurryDishesReq {
	private List billDetailedList;
	private String epno;
	private String computerip;
}
