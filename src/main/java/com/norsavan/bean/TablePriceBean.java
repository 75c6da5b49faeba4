/*
 * Lombok @Data bean tying a table number to a blid, a ttid and a ptid.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class TablePriceBean {
	private String tableno;
	private Integer blid;
	private Integer ttid;
	private Integer ptid;
}
