/*
 * Lombok @Data request bean holding begin and end dates as strings and a computer IP.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class BusinessIncomeReq {
	private String begindate;
	private String enddate;
	private String computerIp;
}
