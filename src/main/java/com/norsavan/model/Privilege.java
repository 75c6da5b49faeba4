/*
 * Lombok data holder wrapping a single pvno string.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Privilege {
	private String pvno;
}
