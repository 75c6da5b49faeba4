/*
 * Lombok data holder mixing int and String status fields, several int ids, times held as strings,
 * and a couponFlag boolean.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Merchantsorgstatus {
	private Integer id;
	private int type;
	private int orgstatus;
	private String merchantsstatus;
	private String paytime;
	private String shiftid;
	private int cashboxid;
	private int withdrawmoneyid;
	private int paymentid;
	private String guqingtime;
	private boolean couponFlag;
}
