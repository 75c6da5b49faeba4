/*
 * Declares get, which returns the Sessionbl for a deviceno string.
 */
package com.norsavan.service;

import com.norsavan.model.Sessionbl;

public interface SessionblService {
	Sessionbl get(String deviceno);
}
