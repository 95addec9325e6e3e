// Stand-in for the Wilddog SDK's WilddogError (com.wilddog.client): what onCancelled and onGeoQueryError are handed; nothing in this in-memory database fails, so none is made.
package com.wilddog.client;

public class WilddogError {
}
