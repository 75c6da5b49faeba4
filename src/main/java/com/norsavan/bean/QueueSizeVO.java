/*
 * QueueVO extended with a size. Lombok's equals and hashCode also compare the superclass fields.
 */
package com.norsavan.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class QueueSizeVO extends QueueVO {
	// 等位桌数
	private Integer size;
}
