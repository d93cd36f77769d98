/*
 * Declares a final class with no fields, methods or constructors.
 */
package com.rh.app.misc;

public final class EmptyHolder {
}
