/*
 * Lombok @Data queue bean holding a uuid, a name and member bounds.
 */
package com.norsavan.bean;

import lombok.Data;

@Data
public class QueueVO {
	private String uuid;
	private String name;
	private Integer minMember;
	private Integer maxMember;
}
