/*
 * Stores a device's info key with REPLACE INTO. A row that clashes on a unique key is replaced,
 * and the reply is always ok.
 */
package com.norsavan.impl;

import java.util.Map;

import org.springframework.stereotype.Service;

import com.norsavan.model.Deviceinfokey;
import com.norsavan.service.DeviceinfokeyService;

@Service
public class DeviceinfokeyServiceImpl extends BaseService implements DeviceinfokeyService {

	@Override
	public Map<String, Object> setInfoKey(Deviceinfokey deviceinfokey) {
		jdbcTemplate.update("REPLACE INTO deviceinfokey(deviceno, infokey) VALUES (?,?)",
				deviceinfokey.getDeviceno(), deviceinfokey.getInfokey());
		return ok();
	}
}
