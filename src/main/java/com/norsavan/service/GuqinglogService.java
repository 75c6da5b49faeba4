/*
 * Declares getMaxTime, which returns its result as a String.
 */
package com.norsavan.service;

public interface GuqinglogService {

	String getMaxTime();
}
