/*
 * Declares getAmount for an epno, a billshiftid and a buluflag.
 */
package com.norsavan.service;

import java.util.Map;

public interface BillpayService {
	Map<String, Object> getAmount(String epno, int billshiftid, int buluflag);
}
