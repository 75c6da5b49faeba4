/*
 * Declares get, which returns the Periodschemetime for a pstid.
 */
package com.norsavan.service;

import com.norsavan.model.Periodschemetime;

public interface PeriodschemetimeService {
	Periodschemetime get(Integer pstid);
}
