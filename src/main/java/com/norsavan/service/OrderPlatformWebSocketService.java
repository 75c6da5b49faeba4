/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.norsavan.service;

public interface OrderPlatformWebSocketService {
}
