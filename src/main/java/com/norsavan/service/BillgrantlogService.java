/*
 * Declares getMaxId, which answers with a String rather than a number.
 */
package com.norsavan.service;

public interface BillgrantlogService {

	String getMaxId();
}
