/*
 * PressShopService: a stand-in for the press shop's ASP.NET web service (PressShop.ashx) and the
 * ERP database behind it, which cannot be had. It is not the real service: it is a small HTTP
 * server on 127.0.0.1 (a free port) that takes the app's POSTed calls
 *   {"MethodName": m, "Params": {...}} or {"MethodName": m, "Data": [...]}, plus "ConnObj"
 * and answers {"Status": "Success"|"Failure", "ErrorMessage": "...", "Data": [rows]}, computing
 * every answer from seed tables (classpath resource /pressshop-seed.json) held in memory.
 * Each start() loads a fresh copy of the seed; what the app writes (batches, stock moves) is kept
 * in memory until stop().
 *
 * Choices of the stand-in: workstation names are the store codes and machine names the machine
 * codes the app sends; GetOperations ignores pDtmAsOn; GetPressLoadingPlan lists the machine's
 * batches except cancelled (06) and re-scheduled (07) ones, in start order.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PressShopService {

    private static final String SEED = "/pressshop-seed.json";
    private static final String[] OPERATION_FIELDS = {"PartNo", "Operation", "NoOfOperations", "InputQty",
            "OutPutItemCode", "OutPutItemDesc", "InputItemCode", "InputItemDesc", "ToolCode", "ToolDesc"};
    // GetScheduleDetails row field <- stored batch field
    private static final String[][] SCHEDULE_FIELDS = {{"MachineName", "MachineCode"}, {"BatchNo", "SchdBatchNo"},
            {"Status", "Status"}, {"BatchDate", "BatchDate"}, {"BatchTime", "BatchTime"}, {"WorkStation", "StoreCode"},
            {"PartNo", "OPRefItemCode"}, {"OPItemCode", "OPItemCode"}, {"Operation", "OprCode"},
            {"MachineFamily", "MFCode"}, {"SchdQty", "SchdQty"}, {"InputItemCode", "IPItemCode"},
            {"InputQtyReq", "InputQtyReq"}, {"ToolCode", "ToolCode"}, {"NoOfStrokes", "NoOfOpr"}};

    private final JSONObject db;
    private final HttpServer server;

    private PressShopService(JSONObject db) throws IOException {
        this.db = db;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PressShopService start() {
        try (InputStream in = PressShopService.class.getResourceAsStream(SEED)) {
            if (in == null) throw new IOException("seed " + SEED + " not on the classpath");
            return new PressShopService(new JSONObject(new String(readAll(in), "UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start the press shop service", e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String link() { return "http://127.0.0.1:" + port() + "/PressShopApi/PressShop.ashx"; }

    /** The live rows of a table (null for an unknown table). */
    public synchronized JSONArray table(String name) { return db.optJSONArray(name); }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            JSONObject req = new JSONObject(new String(readAll(ex.getRequestBody()), "UTF-8"));
            JSONObject params = req.optJSONObject("Params");
            JSONObject conn = req.optJSONObject("ConnObj");
            synchronized (this) {
                reply = call(req.optString("MethodName"), params != null ? params : new JSONObject(),
                        req.optJSONArray("Data"), conn != null ? conn : new JSONObject()).toString();
            }
        } catch (Exception e) {
            reply = "{\"Status\":\"Failure\",\"ErrorMessage\":" + JSONObject.quote("Request failed: " + e) + ",\"Data\":[]}";
        }
        byte[] out = reply.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private JSONObject call(String method, JSONObject p, JSONArray data, JSONObject conn) throws Exception {
        switch (method) {
            case "GetSiteConnectionDetails": {
                JSONObject site = first("Sites", "SiteCode", p.optString("pStrSiteCode"));
                return site == null ? fail("Invalid Site Code " + p.optString("pStrSiteCode")) : ok(new JSONArray().put(site));
            }
            case "IsLoginSuccessful": {
                JSONObject user = first("Users", "UserCode", p.optString("pStrUserCode"));
                if (user == null || !user.optString("Password").equalsIgnoreCase(p.optString("pStrPassword")))
                    return fail("Invalid User Code or Password");
                return ok(new JSONArray());
            }
            case "UserRight_Select":
                return ok(pick(where("UserRights", "UserCode", conn.optString("UserCode"),
                        "ModuleCode", p.optString("pstrModuleCode")), "AuthActionCode"));
            case "GetEmpInfo": {
                JSONObject emp = first("Employees", "EmpCode", p.optString("pStrEmpCode"));
                return emp == null ? fail("Employee " + p.optString("pStrEmpCode") + " not found") : ok(new JSONArray().put(emp));
            }
            case "GetWorkStations": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject r : rows("WorkStations"))
                    if (r.optInt("ParentId") == p.optInt("pIntParentId", -1)) list.add(r);
                return ok(pick(list, "WorkStation"));
            }
            case "GetOutPutItems":
                return ok(pick(where("OutputItems", "StoreCode", p.optString("pStrStoreCode")), "ItemCode", "PartNo", "PartName"));
            case "GetMachines":
                return ok(pick(where("Machines", "StoreCode", p.optString("pStrStoreCode")), "MachineCode", "MachineFamily", "MachineName"));
            case "GetOperations":
                return ok(pick(where("Operations", "ProductCode", p.optString("pStrProductCode")), OPERATION_FIELDS));
            case "GetSchdBatchNo":
                return nextBatchNo(p.optString("pStrOutputItemCode").trim(), p.optString("pDtmBatchDate"));
            case "GetToolExistsInTM":
                return ok(new JSONArray().put(row("Exists", first("ToolMaintenance", "ToolCode", p.optString("pStrToolCode")) != null)));
            case "GetStoreksPerHour": {
                Double rate = strokesPerHour(p.optString("pStrStoreCode"), p.optString("pStrItemCode"),
                        p.optString("pStrOprCode"), p.optString("pStrMachineCode"));
                return ok(rate == null ? new JSONArray() : new JSONArray().put(row("StrokesPerHour", rate)));
            }
            case "GetItemClosingStock": {
                JSONObject st = first("Stock", "StoreCode", p.optString("pStrStoreCode"), "ItemCode", p.optString("pStrItemCode"));
                if (st == null)
                    return fail("No closing stock for item " + p.optString("pStrItemCode") + " in store " + p.optString("pStrStoreCode"));
                return ok(pick(Collections.singletonList(st), "Qty", "AltQty"));
            }
            case "SchdBatchesNewEntry":
            case "SchdBatchesUpdate":
            case "SchdBatchesReschedule":
                return saveBatch(method, data == null ? null : data.optJSONObject(0));
            case "GetScheduleDetails":
                return scheduleDetails(p.optString("pStrScheduleFilter"), p.optString("pStrPSOrAssy"));
            case "CancelBatchSchedule":
                return cancelBatch(p);
            case "GetPressLoadingPlan":
                return loadingPlan(p.optString("pStrMachineCode"));
            case "Search":
                return search(p);
            case "GetShearing": {
                int type = p.optInt("pIntType");
                if (type == 1) {
                    List<JSONObject> list = new ArrayList<>();
                    for (JSONObject r : rows("ShearingStores")) if (r.optBoolean("IssueTo")) list.add(r);
                    return ok(pick(list, "PKId", "StoreCode", "StoreDesc"));
                }
                if (type == 2) return ok(pick(rows("ReadyBlanks"), "PKId", "ItemCode", "ItemDesc"));
                return fail("Unknown shearing type " + p.optString("pIntType"));
            }
            case "ShearingInsert":
                return shearingInsert(p);
            default:
                return fail("Unknown method " + method);
        }
    }

    // "<PartNo>-<yyMMdd>-<NN>", NN one more than the highest stored for that part and date
    private JSONObject nextBatchNo(String partNo, String batchDate) throws JSONException {
        Date date = parse("dd/MM/yyyy", batchDate);
        if (partNo.isEmpty() || date == null) return fail("Part No and a batch date (dd/MM/yyyy) are required");
        String prefix = partNo + "-" + new SimpleDateFormat("yyMMdd").format(date) + "-";
        int max = 0;
        for (JSONObject b : rows("Batches")) {
            String no = b.optString("SchdBatchNo");
            if (no.toUpperCase().startsWith(prefix.toUpperCase())) {
                try { max = Math.max(max, Integer.parseInt(no.substring(prefix.length()))); }
                catch (NumberFormatException ignored) { }
            }
        }
        return ok(new JSONArray().put(row("SchdBatchNo", prefix + String.format("%02d", max + 1))));
    }

    private JSONObject saveBatch(String method, JSONObject posted) throws JSONException {
        if (posted == null) return fail("No batch data");
        String no = posted.optString("SchdBatchNo").trim();
        if (no.isEmpty()) return fail("Batch No is required");
        JSONObject stored = first("Batches", "SchdBatchNo", no);
        if (method.equals("SchdBatchesUpdate")) {
            if (stored == null) return fail("Batch " + no + " not found");
            for (Iterator<String> it = posted.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.equals("Status")) stored.put(k, posted.get(k));
            }
            return ok(new JSONArray(), "Batch " + no + " Updated Successfully...");
        }
        if (stored != null) return fail("Batch No " + no + " already exists");
        JSONObject batch = new JSONObject(posted.toString());
        batch.put("SchdBatchNo", no);
        batch.put("Status", "01");
        if (method.equals("SchdBatchesNewEntry")) {
            add("Batches", batch);
            return ok(new JSONArray(), "Batch " + no + " Created Successfully...");
        }
        String oldNo = posted.optString("OldBatchNo").trim();
        JSONObject old = first("Batches", "SchdBatchNo", oldNo);
        if (old == null) return fail("Batch " + oldNo + " not found");
        old.put("Status", "07");
        old.put("ChngReason", posted.optString("ChngReason"));
        add("Batches", batch);
        return ok(new JSONArray(), "Batch " + oldNo + " Re-Scheduled As " + no + " Successfully...");
    }

    private JSONObject scheduleDetails(String filter, String psOrAssy) throws JSONException {
        Set<String> statuses = new LinkedHashSet<>();
        Matcher m = Pattern.compile("'([^']*)'").matcher(filter);
        while (m.find()) statuses.add(m.group(1).trim());
        if (statuses.isEmpty()) for (String s : filter.split(",")) statuses.add(s.trim());
        JSONObject shop = first("Shops", "PSOrAssy", psOrAssy);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : rows("Batches")) {
            if (!statuses.contains(b.optString("Status"))) continue;
            JSONObject ws = first("WorkStations", "WorkStation", b.optString("StoreCode"));
            if (shop != null && (ws == null || ws.optInt("ParentId") != shop.optInt("ParentId"))) continue;
            JSONObject r = new JSONObject();
            for (String[] f : SCHEDULE_FIELDS) r.put(f[0], value(b, f[1]));
            r.put("StatusDesc", statusDesc(b.optString("Status")));
            r.put("PartName", itemDesc(b.optString("OPItemCode")));
            r.put("InputItemDesc", itemDesc(b.optString("IPItemCode")));
            list.add(r);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int c = a.optString("MachineName").compareToIgnoreCase(b.optString("MachineName"));
                return c != 0 ? c : a.optString("BatchNo").compareToIgnoreCase(b.optString("BatchNo"));
            }
        });
        return ok(new JSONArray(list));
    }

    private JSONObject cancelBatch(JSONObject p) throws JSONException {
        String no = p.optString("pStrBatchNo").trim();
        JSONObject b = first("Batches", "SchdBatchNo", no);
        if (b == null) return fail("Batch " + no + " not found");
        if (!"01".equals(b.optString("Status")))
            return fail("Batch " + no + " is " + statusDesc(b.optString("Status")) + ": only new batches can be cancelled");
        b.put("Status", "06");
        b.put("ChngReason", p.optString("pStrChngReason"));
        b.put("CancelledBy", p.optString("pStrUserCode"));
        b.put("CancelledOn", p.optString("pStrCreatedOn"));
        return ok(new JSONArray(), "Batch " + no + " Cancelled Successfully...");
    }

    private JSONObject loadingPlan(String machineName) throws JSONException {
        final SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        JSONObject machine = first("Machines", "MachineName", machineName);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : where("Batches", "MachineCode", machineName)) {
            String status = b.optString("Status");
            if (status.equals("06") || status.equals("07")) continue;
            String from = b.optString("BatchDate") + " " + b.optString("BatchTime");
            Double rate = strokesPerHour(b.optString("StoreCode"), b.optString("OPItemCode"), b.optString("OprCode"), machineName);
            long minutes = rate == null || rate <= 0 ? 0 : Math.round(b.optDouble("NoOfOpr", 0) / rate * 60);
            Date start = parse("dd/MM/yyyy HH:mm", from);
            JSONObject r = new JSONObject();
            r.put("BatchNo", b.optString("SchdBatchNo"));
            r.put("MachineCode", machine != null ? machine.optString("MachineCode") : machineName);
            r.put("MachineName", b.optString("MachineCode"));
            r.put("PartNo", b.optString("OPRefItemCode"));
            r.put("PartDesc", itemDesc(b.optString("OPItemCode")));
            r.put("Operations", b.optString("OprCode"));
            r.put("FromDateTime", from);
            r.put("ToDateTime", start == null ? from : fmt.format(new Date(start.getTime() + minutes * 60000L)));
            r.put("Qty", value(b, "SchdQty"));
            r.put("Strokes", value(b, "NoOfOpr"));
            r.put("EstimatedHrs", minutes / 60);
            r.put("EstimatedMins", minutes % 60);
            r.put("Status", status);
            list.add(r);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                Date da = parse("dd/MM/yyyy HH:mm", a.optString("FromDateTime"));
                Date db2 = parse("dd/MM/yyyy HH:mm", b.optString("FromDateTime"));
                int c = da == null || db2 == null ? 0 : da.compareTo(db2);
                return c != 0 ? c : a.optString("BatchNo").compareToIgnoreCase(b.optString("BatchNo"));
            }
        });
        return ok(new JSONArray(list));
    }

    private JSONObject search(JSONObject p) throws Exception {
        String table = p.optString("pStrTableName");
        if (db.optJSONArray(table) == null) return fail("Unknown table " + table);
        String col = p.optString("pStrColumnName", "ItemDesc");
        String colR = p.optString("pStrColumnNameR", col);
        String value = URLDecoder.decode(p.optString("pStrValue"), "UTF-8").trim().toLowerCase();
        JSONArray out = new JSONArray();
        for (JSONObject r : rows(table))
            if (r.optString(col).toLowerCase().contains(value)) out.put(row(colR, r.optString(colR)));
        return ok(out);
    }

    private JSONObject shearingInsert(JSONObject p) throws JSONException {
        String from = p.optString("pStrFromStoreCode").trim(), to = p.optString("pStrToStoreCode").trim();
        String item = p.optString("pStrItemCode").trim();
        double qty = p.optDouble("pIntQuantity", 0);
        if (first("ShearingStores", "StoreCode", from) == null) return fail("Unknown store " + from);
        if (first("ShearingStores", "StoreCode", to) == null) return fail("Unknown store " + to);
        if (!(qty > 0)) return fail("Quantity must be more than zero");
        JSONObject src = first("Stock", "StoreCode", from, "ItemCode", item);
        double available = src == null ? 0 : src.optDouble("Qty", 0);
        if (available < qty)
            return fail("Insufficient stock of " + item + " in store " + from + " (available " + num(available) + ")");
        double altPerUnit = src.optDouble("AltQty", 0) / available;
        JSONObject dst = first("Stock", "StoreCode", to, "ItemCode", item);
        if (dst == null) {
            dst = new JSONObject().put("StoreCode", to).put("ItemCode", item).put("Qty", 0).put("AltQty", 0);
            add("Stock", dst);
        }
        src.put("Qty", round(available - qty));
        src.put("AltQty", round(src.optDouble("AltQty", 0) - qty * altPerUnit));
        dst.put("Qty", round(dst.optDouble("Qty", 0) + qty));
        dst.put("AltQty", round(dst.optDouble("AltQty", 0) + qty * altPerUnit));
        add("ShearingIssues", new JSONObject().put("TrnDate", p.optString("pStrTrnDate")).put("FromStoreCode", from)
                .put("ToStoreCode", to).put("ItemCode", item).put("Quantity", qty).put("UserCode", p.optString("pStrUserCode"))
                .put("DeviceId", p.optString("pStrDeviceId")).put("CreatedOn", p.optString("pStrDate")));
        return ok(new JSONArray(), "Issued " + num(qty) + " of " + item + " from " + from + " to " + to + " Successfully...");
    }

    // ---- lookups over the in-memory tables ----

    private Double strokesPerHour(String store, String item, String opr, String machine) {
        JSONObject r = first("StrokesPerHour", "StoreCode", store, "ItemCode", item, "Operation", opr, "MachineName", machine);
        return r == null ? null : r.optDouble("StrokesPerHour");
    }

    private String statusDesc(String status) {
        JSONObject r = first("BatchStatuses", "Status", status);
        return r == null ? "" : r.optString("StatusDesc");
    }

    private String itemDesc(String itemCode) {
        JSONObject r = first("eItemsMT", "ItemCode", itemCode);
        return r == null ? "" : r.optString("ItemDesc");
    }

    private List<JSONObject> rows(String table) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = db.optJSONArray(table);
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optJSONObject(i));
        return list;
    }

    /** Rows whose fields equal the given values (trimmed, ignoring case); keyValues = key1, value1, key2, value2... */
    private List<JSONObject> where(String table, String... keyValues) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : rows(table)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length && match; i += 2)
                match = r.optString(keyValues[i]).trim().equalsIgnoreCase(keyValues[i + 1] == null ? "" : keyValues[i + 1].trim());
            if (match) list.add(r);
        }
        return list;
    }

    private JSONObject first(String table, String... keyValues) {
        List<JSONObject> list = where(table, keyValues);
        return list.isEmpty() ? null : list.get(0);
    }

    private void add(String table, JSONObject row) throws JSONException {
        if (db.optJSONArray(table) == null) db.put(table, new JSONArray());
        db.getJSONArray(table).put(row);
    }

    // ---- replies and small helpers ----

    private static JSONArray pick(List<JSONObject> list, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : list) {
            JSONObject o = new JSONObject();
            for (String k : keys) o.put(k, value(r, k));
            out.put(o);
        }
        return out;
    }

    private static Object value(JSONObject r, String key) {
        Object v = r.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v;
    }

    private static JSONObject row(String key, Object value) throws JSONException {
        return new JSONObject().put(key, value);
    }

    private static JSONObject ok(JSONArray data) throws JSONException { return ok(data, ""); }

    private static JSONObject ok(JSONArray data, String message) throws JSONException {
        return new JSONObject().put("Status", "Success").put("ErrorMessage", message).put("Data", data);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("Status", "Failure").put("ErrorMessage", message).put("Data", new JSONArray());
    }

    private static Date parse(String pattern, String text) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        try { return f.parse(text.trim()); } catch (ParseException e) { return null; }
    }

    private static double round(double d) { return Math.round(d * 1000) / 1000.0; }

    private static String num(double d) { return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d); }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
