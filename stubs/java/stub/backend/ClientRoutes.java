// Stands in for the app's backend servers, which can't be had: sales-side clients (search, number
// check, add/edit) and their contacts.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static stub.backend.Store.*;

final class ClientRoutes {
    private ClientRoutes() { }

    static void register(BackendServer b) {
        Store st = b.data();
        // E7, E40: clients already holding this number (leading zeros aside)
        b.route("GET", "/api/getmobileexistency/([^/]+)/([^/]+)", c -> {
            JsonArray a = new JsonArray();
            for (JsonObject cl : st.clients)
                if (digits(s(cl, "client_mobile_number")).equals(digits(c.p(1)))) a.add(view(st, cl));
            return a;
        });
        // E6
        b.route("PUT", "/api/Get_Client_Details_For_Enquiry/([^/]+)/([^/]+)", c -> {
            String q = s(c.obj(), "Client_Name_For_Search").toLowerCase(Locale.ROOT);
            JsonArray a = new JsonArray();
            for (JsonObject cl : where(st.clients, "company_id", c.p(1))) {
                if (!(s(cl, "client_name") + "\n" + s(cl, "client_mobile_number")).toLowerCase(Locale.ROOT).contains(q)) continue;
                JsonObject o = new JsonObject();
                o.add("clients_id", cl.get("client_id"));
                for (String k : new String[]{"client_name", "client_location", "client_mobile_number"}) o.addProperty(k, s(cl, k));
                a.add(o);
            }
            return a;
        });
        // E41: client_id 0 creates, any other updates
        b.route("PUT", "/api/Saveclient", c -> {
            JsonObject in = c.obj();
            JsonObject cl = st.client(s(in, "client_id"));
            if (cl == null) {
                cl = new JsonObject();
                for (String k : new String[]{"client_name", "client_mobile_number", "client_email", "client_location", "comments", "opening_balance"})
                    cl.addProperty(k, "");
                for (String k : new String[]{"whatsapp_linked", "AddContact", "location_lat", "location_lng", "client_region_id", "company_id", "created_user_id", "assigned_user_id"})
                    cl.addProperty(k, "0");
                cl.addProperty("status_id", "1");
                cl.addProperty("created_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                cl.addProperty("client_id", nextId(st.clients, "client_id"));
                st.clients.add(cl);
            }
            copy(in, cl, "client_id", "total_enq", "closed_enq", "full_name");
            return view(st, cl);
        });
        // E42
        b.route("GET", "/api/getclientdetailstoedit/([^/]+)/([^/]+)", c -> {
            JsonObject cl = st.client(c.p(1)), o = new JsonObject();
            if (cl == null) return o;
            o.add("clients", view(st, cl));
            o.add("multiple_contact", contacts(st, c.p(1)));
            return o;
        });
        // E43: contacts with mulclient_id 0 are added, others updated; answers the client's contacts
        b.route("PUT", "/api/Multiclient/([^/]+)", c -> {
            if (st.client(c.p(1)) == null) return new JsonArray();
            for (JsonElement e : c.arr()) {
                if (!e.isJsonObject()) continue;
                JsonObject in = e.getAsJsonObject(), ct = find(st.clientContacts, "mulclient_id", s(in, "mulclient_id"));
                if (ct == null || s(in, "mulclient_id").equals("0")) {
                    ct = new JsonObject();
                    ct.addProperty("mulclient_id", nextId(st.clientContacts, "mulclient_id"));
                    st.clientContacts.add(ct);
                }
                copy(in, ct, "mulclient_id", "client_master_id");
                ct.addProperty("client_master_id", c.p(1));
            }
            return contacts(st, c.p(1));
        });
    }

    /** A client with its figures: enquiries, closed, lost, ordered total and paid (whole numbers). */
    static JsonObject view(Store st, JsonObject cl) {
        JsonObject v = cl.deepCopy();
        double[] t = st.clientTotals(s(cl, "client_id"));
        v.addProperty("total_enq", String.valueOf((int) t[0]));
        v.addProperty("closed_enq", String.valueOf((int) t[1]));
        v.addProperty("lost_enq", String.valueOf((int) t[2]));
        v.addProperty("grand_total", money(t[3]));
        v.addProperty("advance", money(t[4]));
        String user = s(cl, "assigned_user_id");
        if (user.isEmpty() || user.equals("0")) user = s(cl, "created_user_id");
        v.addProperty("full_name", s(st.user(user), "full_name"));
        return v;
    }

    private static JsonArray contacts(Store st, String clientId) {
        JsonArray a = new JsonArray();
        for (JsonObject ct : where(st.clientContacts, "client_master_id", clientId)) {
            JsonObject v = ct.deepCopy();
            v.addProperty("designation_name", s(find(st.designations, "designation_id", s(ct, "mulclient_designation")), "designation_name"));
            a.add(v);
        }
        return a;
    }

    private static String digits(String phone) { return phone.trim().replaceFirst("^0+", ""); }
}
