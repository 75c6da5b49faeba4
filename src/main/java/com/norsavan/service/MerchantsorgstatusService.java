/*
 * Declares get, keyed by an int type, and save, which takes a commitType.
 */
package com.norsavan.service;

import com.norsavan.model.Merchantsorgstatus;

public interface MerchantsorgstatusService {

	Merchantsorgstatus get(int type);

	void save(Merchantsorgstatus merchantsorgstatus, int commitType);
}
