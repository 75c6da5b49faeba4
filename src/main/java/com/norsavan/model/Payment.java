/*
 * Lombok data holder for pmid, pmno, pmname, type and ognid.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Payment {
	private Integer pmid;
	private String pmno;
	private String pmname;
	private Integer type;
	private Integer ognid;
}
