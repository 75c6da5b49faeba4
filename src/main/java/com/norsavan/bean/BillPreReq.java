/*
 * Lombok @Data request bean for billPre, where workOut uses billid before tableno.
 */
package com.norsavan.bean;


import lombok.Data;

@Data
public class BillPreReq {
	private Integer billid;
	private String tableno;
	private String computerip;
}
