// Stands in for the app's backend servers, which can't be had: journey/visit/travel types,
// duty records (SetFullDuty2) and check-ins at leads.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.backend.Store.*;

final class JourneyRoutes {
    private JourneyRoutes() { }

    static void register(BackendServer b) {
        Store st = b.data();
        // E26
        b.route("GET", "/api/getJourneyTypeMob/([^/]+)", c -> BackendServer.array(where(st.journeyTypes, "company_id", c.p(1))));
        // E27
        b.route("GET", "/api/m\\.getViewTypeMode/([^/]+)", c -> {
            JsonObject o = new JsonObject();
            o.add("type", BackendServer.array(st.viewTypes));
            o.add("travel", BackendServer.array(st.travelModes));
            return o;
        });
        // E25, E28, E32: stores each record, answers the ids of the records taken
        b.route("POST", "/api/SetFullDuty2/([^/]+)/([^/]+)", c -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : c.arr()) {
                if (!e.isJsonObject()) continue;
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.addProperty("duty_id", nextId(st.dutyRecords, "duty_id"));
                r.addProperty("user_id", c.p(1));
                r.addProperty("company_id", c.p(2));
                st.dutyRecords.add(r);
                ids.add(r.has("id") ? r.get("id") : r.get("duty_id"));
            }
            return ids;
        });
        // E31, E33: a check-in at a known lead is stored; the answer lists the stored check-in ids
        b.route("POST", "/api/CheckDetails", c -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : c.arr()) {
                if (!e.isJsonObject() || st.lead(s(e.getAsJsonObject(), "lead_id")) == null) continue;
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.addProperty("check_in_id", nextId(st.checkIns, "check_in_id"));
                st.checkIns.add(r);
                ids.add(r.get("check_in_id"));
            }
            return ids;
        });
    }
}
