/*
 * Lombok @Data request bean that BillServiceImpl.counterCheckout fills with a single-entry
 * paymentlist.
 */
package com.norsavan.bean;

import java.util.List;

import lombok.Data;

@Data
public class CheckOutReq {
	private Integer billid;
	private String tableno;
	private String epno;
	private String computerip;
	private List paymentlist;
	private List memberlist;
}
