/*
 * Declares getCountBySn, which returns an int count for an sn string.
 */
package com.norsavan.service;

public interface PosSNService {
	int getCountBySn(String sn);
}
