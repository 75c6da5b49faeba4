/*
 * Lombok data holder for practiceid, practiceno, practicename and a BigDecimal price.
 */
package com.norsavan.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class Practice {
	private Integer practiceid;
	private String practiceno;
	private String practicename;
	private BigDecimal price;
}
