/*
 * Declares five operations that each take a request map and answer with a response map.
 */
package com.norsavan.service;

import java.text.ParseException;
import java.util.Map;

public interface BillToPropertyService {

	/**
	 * Only billToProperty, getDate and handUploadToPro declare ParseException, so their callers
	 * must catch or rethrow it.
	 */
	Map<String, Object> billToProperty(Map<String, Object> reqMap) throws ParseException;

	Map<String, Object> getDate(Map<String, Object> reqMap) throws ParseException;

	Map<String, Object> btnUploadStatus(Map<String, Object> reqMap);

	Map<String, Object> getBillQueryStartdate(Map<String, Object> reqMap);

	Map<String, Object> handUploadToPro(Map<String, Object> reqMap) throws ParseException;
}
