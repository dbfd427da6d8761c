/*
 * Declares an empty class with no members, fields or behavior.
 */
package com.pe.rupees

class ApplicationTest
