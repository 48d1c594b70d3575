/*
 * Declares an empty package-private class with no members.
 */
package com.ironsource.appmanager.connectivity;

class ConnectivityStub {
}
