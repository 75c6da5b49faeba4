/*
 * Spring service bean for DishDetailService with no methods of its own.
 */
package com.norsavan.impl.canpan;

import org.springframework.stereotype.Service;

import com.norsavan.service.canpan.DishDetailService;

@Service
public class DishDetailServiceImpl implements DishDetailService {
}
