// Stand-in for Google Play services' ConnectionResult: the outcome of a failed GoogleApiClient
// connection. The stand-in client never fails, so none is made; the login code only names the
// type in its listeners.
package com.google.android.gms.common;

public final class ConnectionResult {
}
