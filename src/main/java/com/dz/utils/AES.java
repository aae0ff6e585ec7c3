/*
 * Declares the AES class, which has no fields or methods.
 */
package com.dz.utils;

public class AES {
}
