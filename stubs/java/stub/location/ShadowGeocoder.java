// Stands in for the device's geocoding service. Robolectric's own ShadowGeocoder keeps its answer per Geocoder,
// and the screens make a new Geocoder for each fix, so this one keeps the answer that a test or the start sets
// for every Geocoder.
package stub.location;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(Geocoder.class)
public class ShadowGeocoder {
    private static List<Address> fromLocation = new ArrayList<>();

    /** The addresses that every Geocoder answers for a position, nearest first. */
    public static void setFromLocation(List<Address> addresses) {
        fromLocation = new ArrayList<>(addresses);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(fromLocation.subList(0, Math.min(maxResults, fromLocation.size())));
    }

    @Resetter
    public static void reset() {
        fromLocation = new ArrayList<>();
    }
}
