/*
 * Lombok data holder pairing cdid with cdname, with generated accessors.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Costdepartment {
	private int cdid;
	private String cdname;
}
