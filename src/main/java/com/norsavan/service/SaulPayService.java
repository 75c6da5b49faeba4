/*
 * Declares findWrongWeixOrder for a boxed Integer billid.
 */
package com.norsavan.service;

import java.util.Map;

public interface SaulPayService {

	Map<String, Object> findWrongWeixOrder(Integer billid);
}
