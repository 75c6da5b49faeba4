/*
 * Lombok data holder carrying a single ecotype value.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class Parametersetting {
	private Integer ecotype;
}
