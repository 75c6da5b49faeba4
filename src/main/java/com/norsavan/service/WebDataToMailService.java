/*
 * Declares no methods and carries only the type.
 */
package com.norsavan.service;

public interface WebDataToMailService {
}
