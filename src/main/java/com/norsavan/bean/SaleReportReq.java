/*
 * Lombok @Data request bean holding a date range, a type, a blid and a computer IP.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class SaleReportReq {
	private String begindate;
	private String enddate;
	private Integer type;
	private Integer blid;
	private String computerIp;
}
