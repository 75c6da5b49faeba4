/*
 * Lombok data holder for a take-out bill header as stored in takeoutfoodbill.
 */
package com.norsavan.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class Takeoutfoodbill {
	private Integer id;
	private String orderid;
	private String platform;
	private Integer state;
	private String consignee;
	private String phone;
	private String address;
	private String remark;
	private BigDecimal amount;
	private BigDecimal deliveryfee;
	private BigDecimal payamount;
	private Date ordertime;
	/**
	 * Raw List: TakeoutfoodbillServiceImpl reads and writes Takeoutfoodbilldetailed elements here.
	 */
	private List items;
}
