/*
 * Declares getBusinessLoc, which returns a typed list of BusinesslocBean rather than a map.
 */
package com.norsavan.service;

import java.util.List;
import com.norsavan.bean.BusinesslocBean;

public interface BusinesslocService {
	List<BusinesslocBean> getBusinessLoc();
}
