/*
 * Lombok data holder for a guqing record: type, dishesid, practiceid, a BigDecimal count, epno and
 * guqingtime.
 */
package com.norsavan.model;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class Guqing {
	private Integer guqingid;
	private Integer type;
	private Integer dishesid;
	private Integer practiceid;
	private BigDecimal count;
	private String epno;
	private Date guqingtime;
}
