/*
 * Lombok @Data bean for one dish line, with price and count as BigDecimal.
 */
package com.norsavan.bean.weixin;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class WeixOrderToPos {
	private Integer dishesid;
	private String dishesname;
	private BigDecimal price;
	private BigDecimal count;
}
