/*
 * Lombok @Data request bean. BillPrintServiceImpl looks up the bill by id and copies type into the
 * print content.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class TakeOutFoodBillPrintReq {
	private Integer id;
	private String computerip;
	private Integer type;
}
