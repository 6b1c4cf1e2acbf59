package com.taldalix.bronetsales.Globals;

import android.Manifest;
import android.Manifest.permission;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.taldalix.bronetsales.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Locale;

/**
 * Finds the device location. It uses a fix cached in Utils if there is one, else the fused last
 * location, and also requests live GPS updates. Results go to LocSuccessListener as strings.
 */
public class GpsLocation implements OnMapReadyCallback {

    private static final String TAG = GpsLocation.class.getSimpleName();
    private LocationManager mLocationManager;
    private LocationListener locationListener;
    Geocoder geocoder;
    private String strAddress;
    private Double lat, lng;
    private Context mCtx;

    private LocSuccessListener locSuccessListener;
    private FusedLocationProviderClient client;
    private static final long MIN_TIME_BW_UPDATES = 10;
    private static final long MIN_DISTANCE_CHANGE = 0;

    public GpsLocation(Context mCtx) {
        this.mCtx = mCtx;
        geocoder = new Geocoder(mCtx, Locale.getDefault());
        client = LocationServices.getFusedLocationProviderClient(mCtx);
        iniLocationManager();
        // Must run in the constructor, because the location callbacks use btnRetry, btnLocationMgr
        // and avlProgress, which are created here.
        initLocationDialog();
    }

    public void getCurrentLocation() {
        // Either fine or coarse permission is enough to continue; with neither it returns silently
        // and no callback fires.
        if (ActivityCompat.checkSelfPermission(mCtx, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mCtx, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Reset so that a failed lookup reports 0.0 instead of an older fix.
        lat = 0D;
        lng = 0D;

        try {
            // A fix saved by the GPS listener is reused, which skips the fused lookup.
            if (Utils.getInstance().getGlobalLocation() != null) {
                getAddress(Utils.getInstance().getGlobalLocation());
            } else {
                getGoogleLocation();
            }
            // Live GPS updates are requested in both cases; requestLocation returns at once while
            // one is already pending.
            requestLocation();
        } catch (Exception e) {
            showLocationDialog("");
            Log.e("getCurrentLocation", " Exception " + e.getMessage());
        }
    }

    private void initGoogleApi() {
    }

    public void settingRequest() {

    }

    public void startLocationUpdates() {

    }

    public void stopLocationUpdates() {
        mLocationManager.removeUpdates(locationListener);
        isLocRequested = false;
    }

    private void getGoogleLocation() {

        // Asks the fused provider to deliver batched locations before the last location is read.
        client.flushLocations();
        if (ActivityCompat.checkSelfPermission(mCtx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(mCtx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        Task<Location> task = client.getLastLocation();
        task.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {

                btnRetry.setAlpha(1);
                // getLastLocation can succeed with null when no fix is cached, so live GPS updates
                // are requested instead, with the dialog showing so that their fix is reported.
                if (location != null) {
                    getAddress(location);
                } else {
                    showLocationDialog("");
                    requestLocation();
                }
                avlProgress.setVisibility(View.GONE);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                onFailureAlert();
            }
        });
    }

    /**
     * Reads only the GPS provider's cached fix; with no fix it shows the retry alert.
     */
    private void getLocationFromProvider() {
        Log.e("getLocationFromProvider", "getAddress");
        if (ActivityCompat.checkSelfPermission(mCtx, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mCtx, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mCtx, "NO PERMISSION GRANTED", Toast.LENGTH_LONG).show();
            return;
        }

        Location gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (gpsLocation != null) {
            getAddress(gpsLocation);
        } else {
            onFailureAlert();
        }
    }

    private void onFailureAlert() {

        AlertDialog.Builder alert = new AlertDialog.Builder(mCtx);

        alert.setTitle("GPS not Available");
        // Not cancelable, so the user must pick retry or continue without a location.
        alert.setCancelable(false);
        alert.setMessage("Couldn't fetch the location due to poor signal strength !");
        alert.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                getCurrentLocation();
                // Does nothing if the call above has already registered the listener.
                requestLocation();
            }
        });

        alert.setNegativeButton("Continue without Location", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The listener receives "0.0", "0.0" here; strAddress is never assigned in this
                // class, so it is passed as null.
                lat = 0D;
                lng = 0D;
                if (locSuccessListener != null) {
                    locSuccessListener.onSuccess(String.valueOf(lat), String.valueOf(lng), strAddress);
                }
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
    }

    public void setLocSuccessListener(LocSuccessListener locSuccessListener) {
        this.locSuccessListener = locSuccessListener;
    }

    /**
     * True while the GPS listener is registered; the first fix clears it.
     */
    private boolean isLocRequested = false;
    private Button btnContinue, btnLocationMgr;
    private Button btnRetry;
    private TextView txtAccuracy, txtLocation;
    private Dialog locationDialog;
    private AVLoadingIndicatorView avlProgress;

    private void showLocationDialog(String strLocationStatus) {
        txtAccuracy.setText(strLocationStatus);
        locationDialog.show();
    }

    private void initLocationDialog() {

        // Built once per instance and reused for every request.
        locationDialog = new Dialog(mCtx);
        locationDialog.setContentView(R.layout.dlg_location_finder);
        locationDialog.setCancelable(false);
        avlProgress = locationDialog.findViewById(R.id.id_avi_progressbar);
        avlProgress.setVisibility(View.GONE);

        btnRetry = locationDialog.findViewById(R.id.btnretryid);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dimmed until onLocationChanged sets the alpha back to 1.
                btnLocationMgr.setAlpha(0.1F);
                getCurrentLocation();
            }
        });

        btnContinue = locationDialog.findViewById(R.id.btncontinueid);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports the current coordinates, which are "0.0" if no fix has arrived yet.
                locationDialog.dismiss();
                if (locSuccessListener != null) {
                    locSuccessListener.onSuccess(String.valueOf(lat), String.valueOf(lng), strAddress);
                }
            }
        });

        btnLocationMgr = locationDialog.findViewById(R.id.id_location_listener);
        btnLocationMgr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnLocationMgr.setAlpha(0.1F);
                requestLocation();
            }
        });

        txtAccuracy = locationDialog.findViewById(R.id.txtgpsaccuracyid);
        txtLocation = locationDialog.findViewById(R.id.txtlocationresultid);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            // Uses the last stored coordinates, which are 0,0 before any fix. Map errors are
            // swallowed.
            LatLng latLng = new LatLng(lat, lng);
            googleMap.addMarker(new MarkerOptions().position(latLng).title("Marker"));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        } catch (Exception e) {

        }
    }

    /**
     * Stores the coordinates and reports them. The geocoder is not used, so strAddress is passed
     * through unchanged.
     */
    private void getAddress(Location location) {
        Log.e("getAddress", "getAddress");

        try {
            // If location is null, the getter below throws and the catch reports 0.0, 0.0.
            lat = 0D;
            lng = 0D;
            lat = location.getLatitude();
            lng = location.getLongitude();

            if (locSuccessListener != null) {
                locSuccessListener.onSuccess(String.valueOf(lat), String.valueOf(lng), strAddress);
            }
        } catch (Exception e) {
            Log.e("getAddress", "Exception " + e.getMessage());
            // The listener is notified on failure too, so a caller always gets a callback from
            // this path.
            if (locSuccessListener != null) {
                locSuccessListener.onSuccess(String.valueOf(lat), String.valueOf(lng), strAddress);
            }
        }
    }

    public void iniLocationManager() {

        mLocationManager = (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {

                // Cleared so the next requestLocation can register again.
                isLocRequested = false;
                btnLocationMgr.setAlpha(1);
                if (location != null) {
                    lat = location.getLatitude();
                    lng = location.getLongitude();

                    // Only reports the fix while the dialog is showing; otherwise it is just
                    // cached globally.
                    if (locationDialog.isShowing()) getAddress(location);
                    // Cached in the singleton so the next getCurrentLocation skips the fused
                    // lookup.
                    Utils.getInstance().setGlobalLocation(location);
                    Log.e("iniLocationManager", "onLocationChanged latitude - " + String.valueOf(lat) + " longitude - " + String.valueOf(lng));
                    // One fix is enough: updates stop after the first non-null location.
                    mLocationManager.removeUpdates(locationListener);
                } else {
                    Log.e("iniLocationManager", "Location Null");
                }
                avlProgress.setVisibility(View.GONE);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.e("iniLocationManager", "onProviderEnabled");
                // When the provider comes back on, a new request starts if none is pending.
                requestLocation();
                startLocationUpdates();
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.e("iniLocationManager", "onProviderDisabled");
                stopLocationUpdates();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
        };
    }

    /**
     * Registers the GPS listener unless a request is already pending. Needs fine or coarse
     * permission.
     */
    public void requestLocation() {

        avlProgress.setVisibility(View.GONE);

        if (isLocRequested) return;

        if (ActivityCompat.checkSelfPermission(mCtx, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mCtx, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("requestLocation", "!PERMISSION_GRANTED");
            return;
        }

        // no minimum time, at least 10 metres between updates
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 10.0F,
                locationListener);

        // Set only after registration, so a permission failure leaves it false and a later call
        // can retry.
        isLocRequested = true;
        avlProgress.setVisibility(View.GONE);
    }
}
