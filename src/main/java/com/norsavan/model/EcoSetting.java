/*
 * Lombok data holder for the isautoreceive and isonline integer values.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class EcoSetting {
	private Integer isautoreceive;
	private Integer isonline;
}
