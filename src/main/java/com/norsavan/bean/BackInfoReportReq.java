/*
 * Lombok @Data request bean holding a string date range, an integer type and a computer IP.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class BackInfoReportReq {
	private String begindate;
	private String enddate;
	private Integer type;
	private String computerIp;
}
