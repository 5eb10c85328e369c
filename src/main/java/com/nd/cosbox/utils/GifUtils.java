/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.nd.cosbox.utils;

public class GifUtils{
}
