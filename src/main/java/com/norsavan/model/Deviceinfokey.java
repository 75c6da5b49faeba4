/*
 * Lombok data holder pairing a deviceno string with an infokey string.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Deviceinfokey {
	private String deviceno;
	private String infokey;
}
