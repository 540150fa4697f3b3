/*
 * Declares an empty utility class with no fields or methods.
 */
package com.solsano.own.tools;

public class CustomTools {

}
