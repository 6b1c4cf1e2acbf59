// Stands in for the app's backend servers, which can't be had: leads (list, view, quick edit),
// lead statuses, client-company contacts, voice comments and the lead portal page m.index.php.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

import static stub.backend.Store.*;

final class LeadRoutes {
    private LeadRoutes() { }

    /** The portal's file links: the WebView takes the file name from the link's last path segment. */
    static final String FILES = "https://crm.example/uploads/portal/";

    static void register(BackendServer b) {
        Store st = b.data();
        // E18
        b.route("GET", "/api/getLeadbyId/([^/]+)", c -> {
            JsonArray a = new JsonArray();
            if (st.lead(c.p(1)) != null) a.add(view(st, st.lead(c.p(1))));
            return a;
        });
        // E19, E36
        b.route("GET", "/api/(?:m\\.)?getLeadStatus/([^/]+)", c -> BackendServer.array(where(st.leadStatuses, "company_id", c.p(1))));
        // E22, E37
        b.route("GET", "/api/getLeadStatus_SubList/([^/]+)/([^/]+)", c -> BackendServer.array(where(st.leadSubStatuses, "lead_status_id", c.p(2))));
        // E23
        b.route("PUT", "/api/UpdateLeadMobileData/([^/]+)/([^/]+)/([^/]+)", c -> update(st, st.lead(c.p(3)), c.obj()));
        // E24
        b.route("POST", "/api/MobileLeadData/([^/]+)/([^/]+)/([^/]+)", c -> {
            JsonArray f = c.arr();
            JsonObject filter = f.size() > 0 && f.get(0).isJsonObject() ? f.get(0).getAsJsonObject() : new JsonObject();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : where(st.leads, "company_id", c.p(2))) {
                JsonObject v = view(st, l);
                if (matches(v, filter)) rows.add(v);
            }
            return BackendServer.page(rows, c.p(3));
        });
        // E21, E34, E44: contacts of a client company
        b.route("GET", "/api/(?:getSearchBtB|getClientCompanyUsers|btbnumber)/([^/]+)/([^/]+)",
                c -> BackendServer.array(where(st.clientCompanyUsers, "client_company_id", c.p(2))));
        // E45
        b.route("PUT", "/api/addbtbnumber", c -> {
            JsonObject in = c.obj();
            if (st.clientCompany(s(in, "cc_id")) == null) return new JsonObject();
            JsonObject u = new JsonObject();
            u.addProperty("client_company_user_id", nextId(st.clientCompanyUsers, "client_company_user_id"));
            u.addProperty("client_company_id", s(in, "cc_id"));
            u.addProperty("company_id", s(in, "c_id"));
            u.addProperty("created_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            u.addProperty("customer_land_line", "");
            contact(in, u);
            st.clientCompanyUsers.add(u);
            return u;
        });
        // E46
        b.route("PUT", "/api/Updateb2bnumber/([^/]+)/([^/]+)/([^/]+)", c -> {
            JsonObject u = find(st.clientCompanyUsers, "client_company_user_id", c.p(3));
            return u == null ? "" : contact(c.obj(), u);
        });
        // E35
        b.route("POST", "/api/m\\.addVoiceComment", c -> {
            JsonObject in = c.obj();
            JsonArray a = new JsonArray();
            String data = s(in, "voice_comment");
            if (st.lead(s(in, "lead_id")) == null || data.isEmpty()) return a;
            JsonObject v = in.deepCopy();
            v.remove("voice_comment");
            v.addProperty("voice_comment_id", nextId(st.voiceComments, "voice_comment_id"));
            v.addProperty("file", UploadRoutes.keep(st, data, "m4a"));
            st.voiceComments.add(v);
            a.add(v);
            return a;
        });
        // E29
        b.route("GET POST", "/m\\.index\\.php", c -> portal(st, c));
    }

    /** A lead with the names the screens read joined in. */
    static JsonObject view(Store st, JsonObject l) {
        JsonObject v = l.deepCopy();
        JsonObject cc = st.clientCompany(s(l, "client_company_id"));
        v.addProperty("client_company_name", s(cc, "client_company_name"));
        v.addProperty("client_company_location", s(cc, "client_company_location"));
        v.addProperty("assigned_user_name", s(st.user(s(l, "lead_assigned_user_id")), "full_name"));
        v.addProperty("lead_status_name", s(find(st.leadStatuses, "lead_status_id", s(l, "lead_status_id")), "lead_status_name"));
        v.addProperty("lead_status_sub_category_name",
                s(find(st.leadSubStatuses, "lead_status_sub_list_id", s(l, "lead_status_sub_category_id")), "lead_status_sub_list_name"));
        String p = s(l, "lead_priority_id");
        v.addProperty("lead_priority_name", p.equals("1") ? "Hot" : p.equals("2") ? "Warm" : "Cold");
        return v;
    }

    private static boolean matches(JsonObject v, JsonObject f) {
        String name = s(f, "leadName").toLowerCase(Locale.ROOT), date = s(v, "lead_folow_up_date");
        return (s(v, "customer_name") + "\n" + s(v, "client_company_name")).toLowerCase(Locale.ROOT).contains(name)
                && (s(f, "priority").isEmpty() || s(f, "priority").equals("0") || s(f, "priority").equals(s(v, "lead_priority_id")))
                && (s(f, "fromDate").isEmpty() || date.compareTo(s(f, "fromDate")) >= 0)
                && (s(f, "toDate").isEmpty() || date.compareTo(s(f, "toDate")) <= 0)
                && (s(f, "statusId").isEmpty() || s(f, "statusId").equals(s(v, "lead_status_id")))
                && (s(f, "activityId").isEmpty() || s(f, "activityId").equals(s(v, "lead_status_sub_category_id")));
    }

    private static Object update(Store st, JsonObject l, JsonObject in) {
        if (l == null) return "";
        String[][] keys = {{"customer_name", "customer_name"}, {"customer_location", "customer_location"},
                {"lead_folow_up_date", "lead_folow_up_date"}, {"lead_follow_up_time", "lead_follow_up_time"},
                {"timeline_comments", "lead_comments"}, {"lead_assigned_user_id", "lead_assigned_user_id"},
                {"lead_status_id", "lead_status_id"}, {"lead_substatusid", "lead_status_sub_category_id"},
                {"priority_id", "lead_priority_id"}};
        for (String[] k : keys) if (in.has(k[0])) l.add(k[1], in.get(k[0]));
        JsonObject cc = st.clientCompany(s(l, "client_company_id"));
        for (String k : new String[]{"client_company_name", "client_company_location"})
            if (cc != null && in.has(k)) cc.add(k, in.get(k));
        return view(st, l);
    }

    private static JsonObject contact(JsonObject in, JsonObject u) {
        String[][] keys = {{"mobile_number", "customer_mobile_number"}, {"customer_name", "customer_name"},
                {"email", "customer_email_id"}, {"designation", "customer_designation"}};
        for (String[] k : keys) if (in.has(k[0])) u.add(k[1], in.get(k[0]));
        return u;
    }

    private static BackendServer.Raw portal(Store st, BackendServer.Call c) {
        // the sign-in comes as a form body, the lead in the query
        JsonObject u = find(st.users, "username", c.f("un"));
        StringBuilder h = new StringBuilder();
        if (u == null || c.f("ps").isEmpty() || !s(u, "password").equals(c.f("ps"))) {
            h.append("<h1>Sign-in failed</h1><p>Wrong user name or password.</p>");
        } else if (c.q("lid").isEmpty()) {
            h.append("<h1>Leads</h1><ul>");
            for (JsonObject l : where(st.leads, "company_id", s(u, "company_id"))) {
                JsonObject v = view(st, l);
                // plain items: the page links only the files the app opens
                h.append("<li>").append(s(l, "lead_id")).append(" ").append(esc(title(v))).append("</li>");
            }
            h.append("</ul>");
        } else {
            JsonObject l = st.lead(c.q("lid"));
            if (l == null || !s(l, "company_id").equals(s(u, "company_id"))) {
                h.append("<h1>Lead not found</h1>");
            } else {
                JsonObject v = view(st, l);
                h.append("<h1>Lead ").append(esc(s(v, "lead_id"))).append(": ").append(esc(title(v))).append("</h1><table>");
                for (Map.Entry<String, JsonElement> e : v.entrySet())
                    h.append("<tr><th>").append(esc(e.getKey())).append("</th><td id=\"").append(esc(e.getKey())).append("\">")
                            .append(esc(s(v, e.getKey()))).append("</td></tr>");
                h.append("</table><h2>Files</h2><ul>");
                for (JsonObject up : where(st.uploads, "lead_master_id", s(l, "lead_id"))) {
                    String f = s(up, "attach_po_doc_uuid");
                    // the app opens only these types from a link; images are shown in the page
                    String open = f.matches("(?i).*\\.(pdf|docx?|xlsx?)") ? "<a href=\"%s\">%s</a> " : "<img src=\"%s\" alt=\"%s\"> ";
                    h.append("<li>").append(String.format(open, FILES + esc(f), esc(f)));
                    h.append(esc(s(up, "uploaded_date"))).append("</li>");
                }
                h.append("</ul>");
            }
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Leads</title></head><body>" + h + "</body></html>";
        return BackendServer.raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String title(JsonObject v) {
        return s(v, "client_company_name").isEmpty() ? s(v, "customer_name") : s(v, "client_company_name");
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
