/*
 * Registers an empty Spring bean for ParametersettingService; it declares no members.
 */
package com.norsavan.impl;

import org.springframework.stereotype.Service;

import com.norsavan.service.ParametersettingService;

@Service
public class ParametersettingServiceImpl implements ParametersettingService {
}
