// Stands in for the app's backend servers, which can't be had: sign-in, users, regions, branches,
// designations and the error log.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stub.backend.Store.*;

final class AccountRoutes {
    private AccountRoutes() { }

    static void register(BackendServer b) {
        Store st = b.data();
        b.route("POST", "/api/mobileLogin", c -> login(st, c.obj()));
        b.route("PUT POST", ".*/common_error_log", c -> {
            JsonObject log = c.obj().deepCopy();
            log.addProperty("error_log_id", nextId(st.errorLogs, "error_log_id"));
            st.errorLogs.add(log);
            return log;
        });
        // E20 (lead quick edit) and E2 (enquiry edit): the company's users
        b.route("GET", "/api/getCompanyUsers/([^/]+)/([^/]+)", c -> users(st, c.p(1)));
        b.route("GET", "/api/GetAssigneduserswith_previllages/([^/]+)/([^/]+)/([^/]+)", c -> users(st, c.p(1)));
        // E4: branches of a region
        b.route("GET", "/api/GetBranchs/([^/]+)/([^/]+)/([^/]+)", c -> {
            JsonArray a = new JsonArray();
            for (JsonObject br : where(st.branches, "region_id", c.p(2)))
                if (s(br, "company_id").equals(c.p(1))) a.add(br);
            return a;
        });
        // E38, E39
        b.route("GET", "/api/getRegionBranch", c -> BackendServer.array(st.regions));
        b.route("GET", "/api/getDesignations/([^/]+)", c -> BackendServer.array(st.designations));
    }

    private static JsonArray users(Store st, String companyId) {
        JsonArray a = new JsonArray();
        for (JsonObject u : where(st.users, "company_id", companyId)) {
            JsonObject o = new JsonObject();
            for (String k : List.of("user_id", "full_name", "company_id", "region_id", "branch_id", "designation_id")) o.add(k, u.get(k));
            a.add(o);
        }
        return a;
    }

    private static JsonObject login(Store st, JsonObject body) {
        JsonObject u = find(st.users, "username", s(body, "username"));
        JsonObject out = new JsonObject();
        if (u == null || !s(u, "password").equals(s(body, "password")) || s(body, "password").isEmpty()) {
            out.addProperty("status", "failed");
            out.addProperty("message", "Invalid username or password");
            return out;
        }
        JsonObject user = u.deepCopy();
        user.remove("password");
        JsonObject company = find(st.companies, "company_id", s(u, "company_id"));
        user.addProperty("company_name", s(company, "company_name"));
        user.addProperty("company_logo_uuid", s(company, "company_logo_uuid"));
        user.addProperty("region_name", s(find(st.regions, "region_master_id", s(u, "region_id")), "region_name"));
        user.addProperty("designation_name", s(find(st.designations, "designation_id", s(u, "designation_id")), "designation_name"));
        out.addProperty("status", "success");
        out.addProperty("message", "Login successful");
        out.add("user", user);
        return out;
    }
}
