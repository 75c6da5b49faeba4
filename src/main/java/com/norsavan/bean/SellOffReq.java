/*
 * Lombok @Data request bean whose list is a raw List with untyped elements.
 */
package com.norsavan.bean;

import java.util.List;

import lombok.Data;

@Data
public class SellOffReq {
	private String epno;
	private Integer type;
	private List list;
}
