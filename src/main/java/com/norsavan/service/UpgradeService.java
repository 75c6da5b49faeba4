/*
 * Declares no methods, so it stands only as a type.
 */
package com.norsavan.service;

public interface UpgradeService {
}
