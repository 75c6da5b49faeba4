/*
 * Declares no methods; it contributes only a type to implement.
 */
package com.norsavan.service;

public interface TakeoutfoodbilldetailedService {
}
