/*
 * Lombok @Data request bean of three string fields with generated accessors.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class BillPrintReq {
	private String tableno;
	private String computerip;
	private String epno;
}
