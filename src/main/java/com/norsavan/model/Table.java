/*
 * Lombok data holder that TableServiceImpl's queryOne and query calls fill from `table` rows.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Table {
	private Integer tableid;
	private String tableno;
	private String tablename;
	private Integer blid;
	private Integer ttid;
	private Integer seats;
	private Integer tablestatus;
	private Integer billid;
}
