/*
 * Declares getByNo, which returns the Orgganyingstore for an ognno.
 */
package com.norsavan.service;

import com.norsavan.model.Orgganyingstore;

public interface GanyingcpService {

	Orgganyingstore getByNo(String ognno);
}
