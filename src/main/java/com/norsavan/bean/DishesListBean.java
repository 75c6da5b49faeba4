/*
 * Lombok @Data bean for one ordered dish. Count and weight are BigDecimal, practiceList is a raw
 * List, and it also holds a holdflag and a remark.
 */
package com.norsavan.bean;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class DishesListBean {
	private Integer dishesid;
	private BigDecimal count;
	private BigDecimal weight;
	private List practiceList;
	private Integer holdflag;
	private String remark;
}
