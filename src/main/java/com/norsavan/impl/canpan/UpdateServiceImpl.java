/*
 * Spring service bean for UpdateService with no methods of its own.
 */
package com.norsavan.impl.canpan;

import org.springframework.stereotype.Service;

import com.norsavan.service.canpan.UpdateService;

@Service
public class UpdateServiceImpl implements UpdateService {
}
