/*
 * Lombok @Data bean holding integer table and free counts for one blid.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class BusinesslocBean {
	private Integer blid;
	private String blno;
	private String blname;
	private Integer tablecount;
	private Integer freecount;
}
