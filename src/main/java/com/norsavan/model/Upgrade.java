/*
 * Lombok data holder for update zip details and a list of AppList entries.
 */
package com.norsavan.model;

import java.util.List;

import lombok.Data;

@Data
public class Upgrade {
	private String updateZipUrl;
	private String updateZipVersion;
	private String jdbcPropertiesFilePath;
	private List<AppList> appList;
}
