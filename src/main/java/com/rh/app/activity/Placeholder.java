/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.rh.app.activity;

class Placeholder
{
}
