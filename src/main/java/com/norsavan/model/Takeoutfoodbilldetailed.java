/*
 * Lombok data holder for one takeoutfoodbilldetailed line, tied to its bill by billid, with
 * BigDecimal money fields.
 */
package com.norsavan.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class Takeoutfoodbilldetailed {
	private Integer id;
	private Integer billid;
	private Integer dishesid;
	private String dishesno;
	private String dishesname;
	private BigDecimal price;
	private BigDecimal count;
	private BigDecimal amount;
}
