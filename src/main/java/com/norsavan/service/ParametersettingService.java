/*
 * Declares no methods; it shares only the type itself.
 */
package com.norsavan.service;

public interface ParametersettingService {
}
