/*
 * Lombok @Data bean for one printed member line, with amounts as BigDecimal for exact decimals.
 */
package com.norsavan.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class MemberMoneyForPrint {
	private String cardno;
	private String membername;
	private BigDecimal amount;
	private BigDecimal couponconsume;
	private BigDecimal balance;
}
