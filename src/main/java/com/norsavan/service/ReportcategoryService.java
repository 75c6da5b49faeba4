/*
 * Declares getReportCategory, a no-argument query that returns a response map.
 */
package com.norsavan.service;

import java.util.Map;

public interface ReportcategoryService {
	Map<String, Object> getReportCategory();
}
