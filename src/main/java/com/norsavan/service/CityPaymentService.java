/*
 * Declares saving, fetching, cancelling and printing of city payments, plus an int getMaxId.
 * Saving and printing a cancel take the CityPayment model directly, while fetching, saving a
 * cancel and printing take request maps.
 */
package com.norsavan.service;

import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.norsavan.model.CityPayment;

public interface CityPaymentService {

	Map<String, Object> saveCityPayment(CityPayment cityPayment);

	Map<String, Object> getCityPayment(Map<String, Object> reqMap);

	Map<String, Object> saveCityPaymentCancel(Map<String, Object> reqMap);

	Map<String, Object> printCityPayment(Map<String, Object> reqMap) throws JsonProcessingException;

	Map<String, Object> printCityPaymentCancel(CityPayment cityPayment) throws JsonProcessingException;

	int getMaxId();
}
