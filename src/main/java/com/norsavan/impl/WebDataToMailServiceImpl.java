/*
 * Spring service bean registered under the name webDataToMailImpl, with no methods of its own.
 */
package com.norsavan.impl;

import org.springframework.stereotype.Service;

import com.norsavan.service.WebDataToMailService;

@Service("webDataToMailImpl")
public class WebDataToMailServiceImpl implements WebDataToMailService {
}
