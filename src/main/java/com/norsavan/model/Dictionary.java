/*
 * Lombok data holder for dnid, dntype and dnname, with generated accessors.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Dictionary {
	private Integer dnid;
	private Integer dntype;
	private String dnname;
}
