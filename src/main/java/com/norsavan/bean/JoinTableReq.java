/*
 * Lombok @Data request bean holding a table number, a guest count, a waiter and an epno.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class JoinTableReq {
	private String tableno;
	private Integer guests;
	private String waiter;
	private String epno;
}
