/*
 * Declares clearData and getStatus, a boolean status query with no arguments.
 */
package com.norsavan.service;

public interface ClearDataService {

	void clearData();

	boolean getStatus();
}
