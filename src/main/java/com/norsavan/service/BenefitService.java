/*
 * Service contract that lists BenefitVO entries for a table number.
 */
package com.norsavan.service;

import java.util.List;
import com.norsavan.bean.BenefitVO;

public interface BenefitService {
	List<BenefitVO> listBenefit(String tableNo);
}
