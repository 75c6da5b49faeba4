/*
 * Lombok data holder carrying two strings, jsonStr and ognStr.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class UpgradeInfo {
	private String jsonStr;
	private String ognStr;
}
