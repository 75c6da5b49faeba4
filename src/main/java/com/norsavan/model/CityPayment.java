/*
 * Lombok data holder for one CityPayment record: BigDecimal cash amounts, pmid with pmname, epno,
 * shift, state, paytime and computerip. @Data generates accessors, equals and hashCode.
 */
package com.norsavan.model;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class CityPayment {
	private Integer cpid;
	private String businessno;
	private String memberno;
	private String membername;
	private BigDecimal cashmoney;
	private BigDecimal freecashmoney;
	private Integer pmid;
	private String pmname;
	private String epno;
	private Integer shift;
	private Integer state;
	private Date paytime;
	private String computerip;
}
