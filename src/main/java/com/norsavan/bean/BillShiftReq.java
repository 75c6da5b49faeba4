/*
 * Lombok @Data request bean whose paymentdetails is a raw List with untyped elements.
 */
package com.norsavan.bean;

import java.util.List;

import lombok.Data;

@Data
public class BillShiftReq {
	private String epno;
	private Integer closeshifttype;
	private List paymentdetails;
}
