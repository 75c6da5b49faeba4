/*
 * Spring service bean for TakeoutfoodbilldetailedService that defines no methods of its own.
 */
package com.norsavan.impl;

import org.springframework.stereotype.Service;

import com.norsavan.service.TakeoutfoodbilldetailedService;

@Service
public class TakeoutfoodbilldetailedServiceImpl implements TakeoutfoodbilldetailedService {
}
