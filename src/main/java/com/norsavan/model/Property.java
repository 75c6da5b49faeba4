/*
 * Lombok data holder for the switchs and billAB integer values.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Property {
	private Integer switchs;
	private Integer billAB;
}
