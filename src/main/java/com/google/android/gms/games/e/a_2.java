/*
 * Deprecated interface with two methods keyed by an f client and string id.
 */
package com.google.android.gms.games.e;

import android.content.Intent;

import com.google.android.gms.common.api.f;

@Deprecated
public abstract interface a_2 {
	
    public abstract Intent b(f apiClient, String id);

    public abstract void a(f apiClient, String id, long value);
    
}
