/*
 * Lombok @Data request bean read by both drawBill and counterCheckout in BillServiceImpl.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class DrawBillReq {
	private Integer billid;
	private String epno;
	private String computerip;
	private String reason;
	private Integer pmid;
	private String pmname;
}
