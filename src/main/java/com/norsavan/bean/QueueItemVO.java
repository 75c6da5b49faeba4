/*
 * QueueItem extended with a queueName. Lombok's equals and hashCode also compare the superclass
 * fields.
 */
package com.norsavan.bean;

import com.norsavan.model.QueueItem;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class QueueItemVO extends QueueItem {
	private String queueName;
}
