/*
 * Declares a device list by computerip and a no-argument getPrinterDeviceIp.
 */
package com.norsavan.service;

import java.util.Map;

public interface PrinterdeviceService {
	Map<String, Object> getListByIp(String computerip);
	Map<String, Object> getPrinterDeviceIp();
}
