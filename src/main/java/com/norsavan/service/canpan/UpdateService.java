/*
 * Declares no methods; it exists as a type alone.
 */
package com.norsavan.service.canpan;

public interface UpdateService {
}
