/*
 * Lombok @Data request bean holding a table, guests, a waiter, a remark and an integer tables.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class UpdateTableBillReq {
	private String tableno;
	private Integer guests;
	private String waiter;
	private String remark;
	private Integer tables;
}
