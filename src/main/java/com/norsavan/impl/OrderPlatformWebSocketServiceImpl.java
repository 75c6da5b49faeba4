/*
 * Registers an empty Spring service bean for OrderPlatformWebSocketService; the class declares no
 * members.
 */
package com.norsavan.impl;

import org.springframework.stereotype.Service;

import com.norsavan.service.OrderPlatformWebSocketService;

@Service
public class OrderPlatformWebSocketServiceImpl implements OrderPlatformWebSocketService {
}
