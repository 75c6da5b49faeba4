/*
 * Lombok @Data request bean whose dishesList is a raw List with untyped elements.
 */
package com.norsavan.bean;

import java.util.List;

import lombok.Data;

@Data
public class OrderDishesReq {
	private String tableno;
	private String epno;
	private String computerip;
	private List dishesList;
}
