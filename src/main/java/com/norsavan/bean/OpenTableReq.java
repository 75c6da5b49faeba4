/*
 * Lombok @Data request bean that QueueItemOfferQO embeds as openTable.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class OpenTableReq {
	private String tableno;
	private Integer guests;
	private String waiter;
	private String epno;
	private String remark;
}
