// Stands in for the data of the app's backend servers, which can't be had: everything in memory,
// seeded from stubs/backend-data.json; public so tests can read what the app wrote.
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store {
    public static final String SEED = "stubs/backend-data.json";

    // seeded
    public final List<JsonObject> users = list(), companies = list(), regions = list(), branches = list(),
            designations = list(), products = list(), enquiryStatuses = list(), leadStatuses = list(),
            leadSubStatuses = list(), banks = list(), chequeStatuses = list(), journeyTypes = list(),
            viewTypes = list(), travelModes = list(), clientCompanies = list(), clientCompanyUsers = list(),
            leads = list(), clients = list(), clientContacts = list(), enquiries = list(), payments = list();
    // written by the app only
    public final List<JsonObject> uploads = list(), dutyRecords = list(), checkIns = list(),
            voiceComments = list(), errorLogs = list();
    /** Uploaded files by stored name (uploads and voice comments). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private static List<JsonObject> list() { return new CopyOnWriteArrayList<>(); }

    static Store load() throws IOException {
        Store s = new Store();
        s.reset();
        return s;
    }

    /** Drops everything the app wrote and reads the seed file again. */
    public synchronized void reset() throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        Object[][] tables = {{"users", users}, {"companies", companies}, {"regions", regions}, {"branches", branches},
                {"designations", designations}, {"products", products}, {"enquiry_statuses", enquiryStatuses},
                {"lead_statuses", leadStatuses}, {"lead_sub_statuses", leadSubStatuses}, {"banks", banks},
                {"cheque_statuses", chequeStatuses}, {"journey_types", journeyTypes}, {"view_types", viewTypes},
                {"travel_modes", travelModes}, {"client_companies", clientCompanies},
                {"client_company_users", clientCompanyUsers}, {"leads", leads}, {"clients", clients},
                {"client_contacts", clientContacts}, {"enquiries", enquiries}, {"payments", payments},
                {"uploads", uploads}, {"duty_records", dutyRecords}, {"check_ins", checkIns},
                {"voice_comments", voiceComments}, {"error_logs", errorLogs}};
        for (Object[] t : tables) {
            @SuppressWarnings("unchecked") List<JsonObject> l = (List<JsonObject>) t[1];
            l.clear();
            if (seed.has((String) t[0])) for (JsonElement e : seed.getAsJsonArray((String) t[0])) l.add(e.getAsJsonObject());
        }
        files.clear();
    }

    /** The row whose key has the given value (compared as text), or null. */
    public static JsonObject find(List<JsonObject> rows, String key, Object value) {
        for (JsonObject o : rows) if (s(o, key).equals(String.valueOf(value))) return o;
        return null;
    }

    public static List<JsonObject> where(List<JsonObject> rows, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) if (s(o, key).equals(String.valueOf(value))) out.add(o);
        return out;
    }

    public JsonObject user(Object id) { return find(users, "user_id", id); }
    public JsonObject lead(Object id) { return find(leads, "lead_id", id); }
    public JsonObject client(Object id) { return find(clients, "client_id", id); }
    public JsonObject enquiry(Object id) { return find(enquiries, "enquiry_id", id); }
    public JsonObject clientCompany(Object id) { return find(clientCompanies, "client_company_id", id); }

    /** A value as the app's org.json getString reads it ("" when absent). */
    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key) {
        try { return Double.parseDouble(s(o, key)); } catch (NumberFormatException e) { return 0; }
    }

    public static int nextId(List<JsonObject> rows, String key) {
        int max = 0;
        for (JsonObject o : rows) max = Math.max(max, (int) d(o, key));
        return max + 1;
    }

    /** Amounts as text: "1500" when whole (the app tests for "0" and parses some as int), else "1500.5". */
    static String money(double v) {
        return new BigDecimal(Math.round(v * 100)).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    static void copy(JsonObject from, JsonObject to, String... skip) {
        List<String> no = Arrays.asList(skip);
        for (Map.Entry<String, JsonElement> e : from.entrySet()) if (!no.contains(e.getKey())) to.add(e.getKey(), e.getValue());
    }

    // ---- sales side figures, derived from enquiries and payments ----

    /** The status's master id: 1 new, 2 follow-up, 3 order (sale), 4 delivered, 5 lost. */
    String masterId(JsonObject enquiry) {
        JsonObject st = find(enquiryStatuses, "enquiry_status_id", s(enquiry, "enquiry_status_id"));
        return st != null ? s(st, "enquiry_master_id") : s(enquiry, "enquiry_status_master_id");
    }

    boolean isOrder(JsonObject enquiry) {
        String m = masterId(enquiry);
        return m.equals("3") || m.equals("4");
    }

    /** Paid towards one enquiry: each payment carries its share per enquiry in "allocated". */
    double paid(JsonObject enquiry) {
        double sum = 0;
        String id = s(enquiry, "enquiry_id");
        for (JsonObject p : payments) sum += p.has("allocated") ? d(p.getAsJsonObject("allocated"), id) : 0;
        return sum;
    }

    /** A client's totals: enquiries, closed, lost, ordered amount, collected. */
    double[] clientTotals(String clientId) {
        double[] t = new double[5];
        for (JsonObject e : where(enquiries, "client_id", clientId)) {
            t[0]++;
            if (isOrder(e)) { t[1]++; t[3] += d(e, "grand_total"); }
            if (masterId(e).equals("5")) t[2]++;
        }
        for (JsonObject p : where(payments, "client_id", clientId)) t[4] += d(p, "amount");
        return t;
    }
}
