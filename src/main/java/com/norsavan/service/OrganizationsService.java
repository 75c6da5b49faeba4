/*
 * Declares getAll and getByOgnno, both of which return lists of Organizations.
 */
package com.norsavan.service;

import java.util.List;
import com.norsavan.model.Organizations;

public interface OrganizationsService {
	List<Organizations> getAll();
	List<Organizations> getByOgnno(String ognno);
}
