// Stands in for Google Play services' connection, which has no services to bind to under Robolectric:
// a built GoogleApiClient (play-services-base 17.0.0 builds it as common.api.internal.zaaw) reports
// onConnected to the ConnectionCallbacks registered on its builder when connect() is called.
package stub.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

@Implements(className = "com.google.android.gms.common.api.internal.zaaw", isInAndroidSdk = false)
public class ShadowGoogleApiClient {
    private List<GoogleApiClient.ConnectionCallbacks> callbacks;
    private Handler handler;
    private boolean connected;

    @Implementation
    protected void __constructor__(Context context, Lock lock, Looper looper, ClientSettings settings,
            GoogleApiAvailability availability, Api.AbstractClientBuilder<?, ?> signIn, Map<?, ?> apis,
            List<GoogleApiClient.ConnectionCallbacks> callbacks, List<?> failedListeners, Map<?, ?> clients,
            int autoManageId, int signInMode, ArrayList<?> apiCallbacks, boolean unused) {
        this.callbacks = callbacks;
        handler = new Handler(looper);
    }

    /** As on a phone, the callbacks hear of the connection on the client's looper, after connect() returns. */
    @Implementation
    protected void connect() {
        if (connected) return;
        connected = true;
        handler.post(() -> {
            if (connected) for (GoogleApiClient.ConnectionCallbacks c : new ArrayList<>(callbacks)) c.onConnected(null);
        });
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    protected void disconnect() {
        connected = false;
    }
}
