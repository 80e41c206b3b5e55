/*
 * Passes token updates to native code through a long handle. The handle is used for one update: it
 * is freed and set to 0 right after, so a later finalize passes 0 to NtvFree.
 */
package com.mivaren.auth;

import com.mivaren.context.Diag;

public class NativeAuthClient implements AuthenticationClient {
	private static final String LOG_AREA = "NativeAuthClient";

	// Native helper methods
	private native void NtvOnUpdateToken(long handle, int identityId, String user, String accessToken );
	/**
	 * Takes the handle given to the constructor.
	 */
	private native void NtvFree(long handle);

	// ----------------- Member Variables
	private long handle = 0;

	/**
	 * The handle comes from native code, and this object becomes responsible for freeing it.
	 */
	public NativeAuthClient(long handle) { this.handle = handle; }

	// ----------------- Authentication Client Interface
	@Override
	public void OnUpdateToken(int identityId, String user, String accessToken) { Diag.d(LOG_AREA, "Calling into native OnToken callback!"); NtvOnUpdateToken(handle, identityId, user, accessToken); NtvFree(handle); handle = 0; }

	/**
	 * Frees the handle at collection; after an update it is already 0.
	 */
	@Override
	public void finalize() { NtvFree(handle); }

}
