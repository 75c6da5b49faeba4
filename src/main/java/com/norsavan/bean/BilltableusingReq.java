/*
 * Lombok @Data request bean holding a table, a computer IP, an epno and an integer type.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class BilltableusingReq {
	private String tableno;
	private String computerip;
	private String epno;
	private Integer type;
}
