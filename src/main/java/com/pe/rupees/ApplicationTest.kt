package com.pe.rupees

/**
 * Declares no members or tests, so it adds no behaviour.
 */
class ApplicationTest
