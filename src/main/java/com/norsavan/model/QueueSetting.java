/*
 * Lombok data holder with three Boolean switches and a broadcastMessage text.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class QueueSetting {
	private Boolean bell;
	private Boolean shock;
	private Boolean broadcast;
	private String broadcastMessage;
}
