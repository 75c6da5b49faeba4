/*
 * Spring service bean for UpgradeService with no methods of its own.
 */
package com.norsavan.impl;

import org.springframework.stereotype.Service;

import com.norsavan.service.UpgradeService;

@Service
public class UpgradeServiceImpl implements UpgradeService {
}
