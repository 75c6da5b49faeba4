/*
 * Declares getPackageDetail by pdid, tableno and a boxed Integer menuid.
 */
package com.norsavan.service;

import java.util.Map;

public interface PackagedetailedService {
	Map<String, Object> getPackageDetail(int pdid, String tableno, Integer menuid);
}
