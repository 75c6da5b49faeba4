/*
 * Declares monitorLog, a void call that takes no arguments.
 */
package com.norsavan.service;

public interface MonitorService {

	void monitorLog();
}
