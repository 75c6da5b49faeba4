/*
 * Lombok data holder for one queue entry, linked to its Queue through queueUuid, with number,
 * member, tableno and timestamps.
 */
package com.norsavan.model;

import java.util.Date;

import lombok.Data;

@Data
public class QueueItem {
	private String uuid;
	private String queueUuid;
	private Integer number;
	private Integer member;
	// 0 等位 1 已叫号 2 已入座
	private Integer state;
	private String businessDay;
	private String tableno;
	private Date createTime;
	private Date updateTime;
}
