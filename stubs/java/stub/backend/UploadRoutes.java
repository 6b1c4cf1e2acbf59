// Stands in for the app's backend servers, which can't be had: photo/image/document uploads of a
// lead (base64 in the body), their history, and the stored files under /uploads/.
package stub.backend;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stub.backend.Store.*;

final class UploadRoutes {
    private UploadRoutes() { }

    private static final Map<String, String> TYPES = Map.of("jpeg", "image/jpeg", "jpg", "image/jpeg", "png", "image/png",
            "pdf", "application/pdf", "doc", "application/msword",
            "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "xls", "application/vnd.ms-excel", "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "m4a", "audio/mp4");
    private static final Set<String> UPLOAD_TYPES = Set.of("jpeg", "jpg", "png", "pdf", "doc", "docx", "xls", "xlsx");

    static void register(BackendServer b) {
        Store st = b.data();
        // E47 (PUT), E48 (POST), E49 (PUT): {} means the upload failed (unknown lead, no data, no upload type)
        b.route("PUT POST", "/api/GetMobileImages", c -> {
            JsonObject in = c.obj();
            if (st.lead(s(in, "lead_id")) == null || s(in, "Data").isEmpty() || !UPLOAD_TYPES.contains(s(in, "type"))) {
                return new JsonObject();
            }
            String name;
            try {
                name = keep(st, s(in, "Data"), s(in, "type"));
            } catch (IllegalArgumentException notBase64) {
                return new JsonObject();
            }
            JsonObject u = new JsonObject();
            u.addProperty("upload_id", nextId(st.uploads, "upload_id"));
            u.addProperty("lead_master_id", s(in, "lead_id"));
            u.addProperty("attach_po_doc_uuid", name);
            u.addProperty("uploaded_date", s(in, "uploaded_date"));
            u.addProperty("user_id", s(in, "user_id"));
            u.addProperty("company_id", s(in, "c_id"));
            st.uploads.add(u);
            return u;
        });
        // E50
        b.route("GET", "/api/getUploaddocs/([^/]+)/([^/]+)/([^/]+)", c -> BackendServer.array(where(st.uploads, "lead_master_id", c.p(3))));
        // E51, and the portal page's links
        b.route("GET", "/uploads/(?:portal/)?([^/]+)", c -> {
            byte[] f = st.files.get(c.p(1));
            if (f == null) return BackendServer.notFound();
            String ext = c.p(1).substring(c.p(1).lastIndexOf('.') + 1).toLowerCase();
            return BackendServer.raw(TYPES.getOrDefault(ext, "application/octet-stream"), f);
        });
    }

    /** Decodes base64 (line breaks allowed), stores the bytes under a fresh name, returns the name. */
    static String keep(Store st, String base64, String ext) {
        byte[] data = Base64.getMimeDecoder().decode(base64);
        String name = UUID.randomUUID() + "." + ext.toLowerCase();
        st.files.put(name, data);
        return name;
    }
}
