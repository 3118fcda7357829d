// Stand-in for the Cast framework's remote media client (see CastContext.kt): no session ever
// exists, so nothing is ever loaded on a receiver.
package com.google.android.gms.cast.framework.media

import com.google.android.gms.cast.MediaLoadRequestData

interface RemoteMediaClient {
    fun load(request: MediaLoadRequestData)
}
