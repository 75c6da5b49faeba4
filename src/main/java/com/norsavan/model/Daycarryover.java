/*
 * Lombok data holder pairing an ognid with a dayvalue Date.
 */
package com.norsavan.model;

import java.util.Date;

import lombok.Data;

@Data
public class Daycarryover {
	private Integer ognid;
	private Date dayvalue;
}
