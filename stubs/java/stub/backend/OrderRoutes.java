// Stands in for the app's backend servers, which can't be had: enquiries and orders (view, edit,
// lists, quotation/invoice PDF), their statuses and products, invoices and payments.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static stub.backend.Store.*;

final class OrderRoutes {
    private OrderRoutes() { }

    static void register(BackendServer b) {
        Store st = b.data();
        // E1, E9
        b.route("GET", "/api/GetEnquiryByID/([^/]+)", c -> {
            JsonObject e = st.enquiry(c.p(1)), o = new JsonObject();
            if (e == null) return o;
            JsonObject cl = st.client(s(e, "client_id"));
            o.add("enquiry", view(st, e));
            o.add("client", ClientRoutes.view(st, cl == null ? new JsonObject() : cl));
            o.add("products", e.has("products") ? e.getAsJsonArray("products") : new JsonArray());
            return o;
        });
        // E3: order statuses (master 3, 4) or enquiry statuses (all but delivered)
        b.route("GET", "/api/getEnquiryStatus/([^/]+)/([^/]+)/([^/]+)", c -> {
            JsonArray a = new JsonArray();
            for (JsonObject s : where(st.enquiryStatuses, "company_id", c.p(1))) {
                String m = s(s, "enquiry_master_id");
                if (c.p(3).equals("new_order") ? m.equals("3") || m.equals("4") : !m.equals("4")) a.add(s);
            }
            return a;
        });
        // E5
        b.route("PUT", "/api/Get_Product_Details_For_Enquiry/([^/]+)", c -> {
            String q = s(c.obj(), "Client_Name_For_Search").toLowerCase(Locale.ROOT);
            JsonArray a = new JsonArray();
            for (JsonObject p : where(st.products, "company_id", c.p(1)))
                if (s(p, "product_name").toLowerCase(Locale.ROOT).contains(q)) a.add(p);
            return a;
        });
        // E8
        b.route("PUT", "/api/clientenqadd", c -> save(st, c.obj()));
        // E10: the client's orders as invoices
        b.route("GET", "/api/getOrderList/([^/]+)", c -> {
            JsonArray a = new JsonArray();
            for (JsonObject e : where(st.enquiries, "client_id", c.p(1))) {
                if (!st.isOrder(e)) continue;
                JsonObject i = new JsonObject();
                i.add("invoice_slave_id", e.get("enquiry_id"));
                i.add("leadid", e.get("enquiry_id"));
                i.addProperty("invoiceno", s(e, "innvoice_id"));
                i.addProperty("invoice_date", s(e, "sale_date"));
                i.addProperty("amount", money(d(e, "grand_total")));
                a.add(i);
            }
            return a;
        });
        // E11
        b.route("GET", "/api/getAllAmountList/([^/]+)/([^/]+)", c -> {
            double[] t = st.clientTotals(c.p(2));
            JsonObject o = new JsonObject();
            o.addProperty("inv_amount", money(t[3]));
            o.addProperty("collected", money(t[4]));
            o.addProperty("balance", money(t[3] - t[4]));
            JsonArray a = new JsonArray();
            a.add(o);
            return a;
        });
        // E12, E13
        b.route("GET", "/api/GetBankList/([^/]+)", c -> BackendServer.array(where(st.banks, "company_id", c.p(1))));
        b.route("GET", "/api/GetChequeStatus", c -> BackendServer.array(st.chequeStatuses));
        // E14
        b.route("PUT", "/api/insertPayment/([^/]+)", c -> pay(st, c.obj(), c.p(1)));
        // E15 (orders), E16 (enquiries), newest first, searched by client name
        b.route("PUT", "/api/(orderclose|enquirylist)/([^/]+)/([^/]+)", c -> {
            boolean orders = c.p(1).equals("orderclose");
            String q = s(c.obj(), "S_CustromerCompany").toLowerCase(Locale.ROOT);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : where(st.enquiries, "company_id", c.p(2))) {
                JsonObject v = view(st, e);
                // the list rows read the date alone; the editor (GetEnquiryByID) reads date and time
                v.addProperty("follow_up_date", s(v, "follow_up_date").split(" ")[0]);
                if (st.isOrder(e) == orders && s(v, "client_name").toLowerCase(Locale.ROOT).contains(q)) rows.add(0, v);
            }
            JsonObject o = new JsonObject();
            o.add("data", BackendServer.page(rows, c.p(3)));
            return o;
        });
        // E17
        b.route("GET", "/ajax/ExportQuotMobile\\.php", c -> {
            JsonObject e = st.enquiry(c.q("order_id"));
            return e == null ? BackendServer.notFound() : BackendServer.raw("application/pdf", pdf(document(st, e, c.q("flag").equals("i"))));
        });
    }

    /** An enquiry as the screens read it: client, assignee, status and paid/balance joined in. */
    static JsonObject view(Store st, JsonObject e) {
        JsonObject v = e.deepCopy();
        v.remove("products");
        if (!v.has("last_updated_date_left")) v.addProperty("last_updated_date_left", "");
        JsonObject cl = st.client(s(e, "client_id"));
        for (String k : new String[]{"client_name", "client_location", "client_email", "client_mobile_number"}) v.addProperty(k, s(cl, k));
        v.addProperty("full_name", s(st.user(s(e, "assigned_user_id")), "full_name"));
        JsonObject status = find(st.enquiryStatuses, "enquiry_status_id", s(e, "enquiry_status_id"));
        if (status != null) v.addProperty("enquiry_status_name", s(status, "enquiry_status_name"));
        v.addProperty("enquiry_status_master_id", st.masterId(e));
        double paid = st.paid(e);
        v.addProperty("advance", money(paid));
        v.addProperty("balance", money(d(e, "grand_total") - paid));
        v.addProperty("total_products", String.valueOf(e.has("products") ? e.getAsJsonArray("products").size() : 0));
        return v;
    }

    private static JsonObject save(Store st, JsonObject in) {
        JsonObject out = new JsonObject();
        if (!in.has("enquiry") || !in.get("enquiry").isJsonObject()) {
            out.addProperty("auth", "failed");
            return out;
        }
        JsonObject ein = in.getAsJsonObject("enquiry"), e = st.enquiry(s(ein, "enquiry_id"));
        // the app only edits stored enquiries: one the server no longer holds is refused
        if (e == null) {
            out.addProperty("auth", "failed");
            return out;
        }
        copy(ein, e, "enquiry_id", "advance", "balance", "client_name", "client_location", "client_email",
                "client_mobile_number", "whatsapp_linked", "full_name", "total_products", "total_enq");
        JsonObject cl = in.has("client") && in.get("client").isJsonObject() ? st.client(s(in.getAsJsonObject("client"), "client_id")) : null;
        if (cl != null) copy(in.getAsJsonObject("client"), cl, "client_id", "created_user_id");
        // the lines sent are the full new set; lines kept from before keep what the app does not resend
        JsonArray old = e.has("products") ? e.getAsJsonArray("products") : new JsonArray(), lines = new JsonArray();
        int nextLine = 1;
        for (JsonObject x : st.enquiries)
            if (x.has("products")) for (JsonElement l : x.getAsJsonArray("products")) nextLine = Math.max(nextLine, (int) d(l.getAsJsonObject(), "enquiry_products_id") + 1);
        if (in.has("products") && in.get("products").isJsonArray()) for (JsonElement le : in.getAsJsonArray("products")) {
            if (!le.isJsonObject()) continue;
            JsonObject l = le.getAsJsonObject(), line = null;
            for (JsonElement o : old) if (!s(l, "enquiry_products_id").equals("0") && s(o.getAsJsonObject(), "enquiry_products_id").equals(s(l, "enquiry_products_id"))) line = o.getAsJsonObject().deepCopy();
            if (line == null) {
                line = new JsonObject();
                line.addProperty("enquiry_products_id", nextLine++);
            }
            copy(l, line, "enquiry_products_id", "enquiry_id");
            line.add("enquiry_id", e.get("enquiry_id"));
            line.addProperty("quantity", money(d(line, "quantity")));
            lines.add(line);
        }
        e.add("products", lines);
        out.addProperty("auth", "success");
        out.addProperty("enquiry_status_master_id", st.masterId(e));
        JsonObject res = new JsonObject();
        res.add("enquiry_id", e.get("enquiry_id"));
        res.addProperty("Balance", money(d(e, "grand_total") - st.paid(e)));
        out.add("res", res);
        return out;
    }

    /** Stores a payment; its amount goes to the chosen invoice, or ("Auto") to the client's open orders, oldest first. */
    private static JsonObject pay(Store st, JsonObject in, String userId) {
        double amount = d(in, "amount");
        if (st.client(s(in, "client_id")) == null || amount <= 0) return new JsonObject();
        JsonObject p = in.deepCopy(), allocated = new JsonObject();
        p.addProperty("payment_master_id", nextId(st.payments, "payment_master_id"));
        if (s(p, "received_user_id").isEmpty()) p.addProperty("received_user_id", userId);
        JsonObject chosen = st.enquiry(s(in, "enquiry_id"));
        if (chosen != null) {
            allocated.addProperty(s(chosen, "enquiry_id"), money(amount));
        } else {
            for (JsonObject e : where(st.enquiries, "client_id", s(in, "client_id"))) {
                double open = st.isOrder(e) ? d(e, "grand_total") - st.paid(e) : 0, share = Math.min(open, amount);
                if (share <= 0) continue;
                allocated.addProperty(s(e, "enquiry_id"), money(share));
                amount -= share;
            }
        }
        p.add("allocated", allocated);
        st.payments.add(p);
        return p;
    }

    private static List<String> document(Store st, JsonObject e, boolean invoice) {
        JsonObject v = view(st, e);
        JsonObject company = find(st.companies, "company_id", s(e, "company_id"));
        List<String> t = new ArrayList<>(List.of(s(company, "company_name"),
                (invoice ? "INVOICE " + s(v, "innvoice_id") + "  Date: " + s(v, "sale_date") : "QUOTATION") + "  Enquiry no. " + s(v, "enquiry_id"),
                "To: " + s(v, "client_name") + ", " + s(v, "client_location") + ", " + s(v, "client_mobile_number"), ""));
        if (e.has("products")) for (JsonElement le : e.getAsJsonArray("products")) {
            JsonObject l = le.getAsJsonObject();
            t.add(s(l, "product") + "   " + s(l, "quantity") + " x " + s(l, "rate") + "   tax " + s(l, "taxamountvalue") + "%   = " + money(d(l, "sale_value")));
        }
        t.addAll(List.of("", "Total: " + money(d(v, "total")), "Discount: " + money(d(v, "discount")), "Grand total: " + money(d(v, "grand_total"))));
        if (invoice) t.addAll(List.of("Paid: " + s(v, "advance"), "Balance: " + s(v, "balance")));
        return t;
    }

    /** A one-page PDF with the given lines of text. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 790 Td 16 TL\n");
        for (String l : lines) text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET\n");
        String content = new String(text.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
