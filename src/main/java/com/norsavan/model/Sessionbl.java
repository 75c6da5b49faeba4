/*
 * Lombok data holder pairing a deviceno with a blid.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Sessionbl {
	private String deviceno;
	private Integer blid;
}
