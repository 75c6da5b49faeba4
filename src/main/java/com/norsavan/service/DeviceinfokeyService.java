/*
 * Declares setInfoKey, which takes a Deviceinfokey model and returns a response map.
 */
package com.norsavan.service;

import java.util.Map;

import com.norsavan.model.Deviceinfokey;

public interface DeviceinfokeyService {
	Map<String, Object> setInfoKey(Deviceinfokey deviceinfokey);
}
