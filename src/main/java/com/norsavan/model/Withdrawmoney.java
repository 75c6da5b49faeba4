/*
 * Lombok data holder for branch_moneylog rows, read by WithdrawmoneyServiceImpl.getByEpid;
 * dayvalue is kept as a String.
 */
package com.norsavan.model;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class Withdrawmoney {
	private Integer id;
	private Integer type;
	private Integer epid;
	private Integer payshift;
	private BigDecimal amount;
	private String reason;
	private String dayvalue;
	private Date createtime;
}
