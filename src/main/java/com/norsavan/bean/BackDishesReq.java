/*
 * Lombok @Data request bean whose backDishesList is a raw List with untyped elements.
 */
package com.norsavan.bean;

import java.util.List;

import lombok.Data;

@Data
public class BackDishesReq {
	private List backDishesList;
	private String backreason;
	private String acceptuser;
	private String epno;
	private String computerip;
}
