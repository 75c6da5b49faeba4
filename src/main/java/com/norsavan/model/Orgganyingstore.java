/*
 * Lombok data holder pairing an ognno with an int isopen.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Orgganyingstore {
	private String ognno;
	private int isopen;
}
