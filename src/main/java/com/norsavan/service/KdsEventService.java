/*
 * Declares kdsWeight, a void call that takes no arguments.
 */
package com.norsavan.service;

public interface KdsEventService {
	void kdsWeight();
}
