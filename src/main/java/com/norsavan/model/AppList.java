/*
 * Lombok data holder for appType, appVersion and appDir; Upgrade keeps a list of these.
 */
package com.norsavan.model;

import lombok.Data;

@Data
public class AppList {
	private int appType;
	private String appVersion;
	private String appDir;
}
