/*
 * Lombok data holder for ognid, ognno, ognname and merchantname.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Organizations {
	private Integer ognid;
	private String ognno;
	private String ognname;
	private String merchantname;
}
