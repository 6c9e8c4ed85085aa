// Stand-in for Play services' ApiException: the failure of a sign-in.
package com.google.android.gms.common.api

/**
 * Takes a message, while Play services' ApiException takes a Status.
 */
class ApiException(message: String) : Exception(message)
