/*
 * Declares an empty class with no annotations, mappings or members.
 */
package com.norsavan.controller;

public class EcoTestController {
	
}
