/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ironsource.apeapi.api;

class Placeholder
{
}
