/*
 * Users, taxpayers, units, error codes, bar codes and waybills are held only in this object's
 * maps, filled from the seed file when start runs. Every waybill saved, sent, closed or deleted
 * through it is therefore lost when the process stops, unlike rs.ge, which keeps them on its own
 * servers.
 */
package stubs;

import org.w3c.dom.Element;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for rs.ge's WayBillService (the revenue service's waybill SOAP service), which can't be
 * reached here. It keeps its own state, seeded from stubs/data/rsge.txt: service users,
 * taxpayers, units, error codes, bar codes and waybills. It answers the operations the app's
 * RsGe_my sends, in the tags RsGe_my reads, and stores, lists and changes the waybills sent to it.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.RsGeStub -Dexec.args="8081"
 * then set the app's pref rs_url to http://127.0.0.1:8081/WayBillService/WayBillService.asmx
 */
public class RsGeStub extends Soap {

    static class User {
        String su, sp, tin, unId, sUserId;
    }

    static class Line {
        long id;
        String barCode, name, unitTxt;
        int unitId, vatType;
        double quantity, price, amount;
    }

    static class Waybill {
        long id, parId;
        int type, status, confirmed, corrected;
        String number = "", sellerTin = "", buyerTin = "", start = "", end = "", driverTin = "", car = "", comment = "";
        LocalDateTime begin = LocalDateTime.now();
        List<Line> goods = new ArrayList<>();

        double amount() {
            double s = 0;
            for (Line l : goods) s += l.amount;
            return Math.round(s * 100) / 100.0;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> taxpayers = new LinkedHashMap<>();
    final Map<Integer, String> units = new LinkedHashMap<>();
    final List<String[]> errors = new ArrayList<>();
    final List<String[]> barCodes = new ArrayList<>();
    final Map<Long, Waybill> waybills = new LinkedHashMap<>();
    long nextId = 1, nextLine = 1;

    public static RsGeStub start(int port, Path seed) throws IOException {
        RsGeStub s = new RsGeStub();
        s.load(seed);
        s.listen(port, "/");
        return s;
    }

    /** The stored status of a waybill: what a test reads back from this stand-in. */
    public synchronized int status(long id) {
        return waybills.get(id).status;
    }

    /** A waybill as "type/status: name quantity, ..." — what a test reads back from this stand-in. */
    public synchronized String describe(long id) {
        Waybill w = waybills.get(id);
        StringBuilder b = new StringBuilder(w.type + "/" + w.status + ":");
        for (Line l : w.goods) b.append(" ").append(l.name).append(" ").append(l.quantity);
        return b.toString();
    }

    /** The number of the waybill stored last. */
    public synchronized String lastNumber() {
        return waybills.get(nextId - 1).number;
    }

    public static void main(String[] args) throws IOException {
        RsGeStub s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081,
                Paths.get(args.length > 1 ? args[1] : "stubs/data/rsge.txt"));
        System.out.println("rs.ge stand-in on http://127.0.0.1:" + s.port() + "/WayBillService/WayBillService.asmx");
    }

    void load(Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "user":
                    User u = new User();
                    u.su = f[1]; u.sp = f[2]; u.tin = f[3]; u.unId = f[4]; u.sUserId = f[5];
                    users.put(u.su, u);
                    break;
                case "taxpayer":
                    taxpayers.put(f[1], f[2]);
                    break;
                case "unit":
                    units.put(Integer.parseInt(f[1]), f[2]);
                    break;
                case "error":
                    errors.add(new String[]{f[1], f[2], f[3]});
                    break;
                case "barcode":
                    barCodes.add(Arrays.copyOfRange(f, 1, 6));
                    break;
                case "waybill":
                    Waybill w = new Waybill();
                    w.id = Long.parseLong(f[1]); w.type = Integer.parseInt(f[2]); w.status = Integer.parseInt(f[3]);
                    w.number = f[4]; w.sellerTin = f[5]; w.buyerTin = f[6]; w.start = f[7]; w.end = f[8];
                    w.driverTin = f[9]; w.car = f[10];
                    w.begin = LocalDateTime.now().minusDays(Long.parseLong(f[11])).truncatedTo(ChronoUnit.SECONDS);
                    w.parId = Long.parseLong(f[12]); w.comment = f[13];
                    waybills.put(w.id, w);
                    nextId = Math.max(nextId, w.id + 1);
                    break;
                case "line":
                    Line l = new Line();
                    l.id = nextLine++; l.barCode = f[2]; l.name = f[3]; l.unitId = Integer.parseInt(f[4]); l.unitTxt = f[5];
                    l.quantity = Double.parseDouble(f[6]); l.price = Double.parseDouble(f[7]); l.vatType = Integer.parseInt(f[8]);
                    l.amount = Math.round(l.quantity * l.price * 100) / 100.0;
                    waybills.get(Long.parseLong(f[1])).goods.add(l);
                    break;
            }
        }
    }

    @Override
    protected String answer(String op, Element rq) {
        User u = users.get(text(rq, "su"));
        if (u != null && !u.sp.equals(text(rq, "sp"))) u = null;
        if (op.equals("chek_service_user")) {
            return u == null ? el("chek_service_userResult", false)
                    : el("chek_service_userResult", true) + el("un_id", u.unId) + el("s_user_id", u.sUserId);
        }
        if (u == null) return refused(op);
        long id = text(rq, "waybill_id").isEmpty() ? 0 : Long.parseLong(text(rq, "waybill_id"));
        Waybill w = waybills.get(id);
        switch (op) {
            case "get_name_from_tin":
                return el(op + "Result", taxpayers.getOrDefault(text(rq, "tin"), ""));
            case "get_waybill_units": {
                StringBuilder b = new StringBuilder();
                for (Map.Entry<Integer, String> e : units.entrySet())
                    b.append(raw("WAYBILL_UNIT", el("ID", e.getKey()) + el("NAME", e.getValue())));
                return raw(op + "Result", raw("WAYBILL_UNITS", b.toString()));
            }
            case "get_error_codes": {
                StringBuilder b = new StringBuilder();
                for (String[] e : errors) b.append(raw("ERROR_CODE", el("ID", e[0]) + el("TEXT", e[1]) + el("TYPE", e[2])));
                return raw(op + "Result", raw("ERROR_CODES", b.toString()));
            }
            case "get_bar_codes": {
                StringBuilder b = new StringBuilder();
                String wanted = text(rq, "bar_code");
                for (String[] c : barCodes) {
                    if (!wanted.isEmpty() && !c[0].equals(wanted)) continue;
                    b.append(raw("BAR_CODE", el("CODE", c[0]) + el("NAME", c[1]) + el("UNIT_ID", c[2]) + el("UNIT_TXT", c[3]) + el("A_ID", c[4])));
                }
                return el(op + "Result", 1) + raw("BAR_CODES", b.toString());
            }
            case "get_waybills":
            case "get_buyer_waybills":
            case "get_buyer_waybills_ex":
            case "get_waybill_goods_list":
                return raw(op + "Result", raw("WAYBILL_LIST", list(op, rq, u)));
            case "get_waybill":
                return w == null || !visible(w, u) ? el(op + "Result", -1) : raw(op + "Result", raw("WAYBILL", full(w)));
            case "save_waybill":
                return raw(op + "Result", raw("RESULT", save(first(first(rq, "waybill"), "WAYBILL"), u)));
            case "send_waybill":
                if (w == null || !u.tin.equals(w.sellerTin)) return el(op + "Result", -1);
                if (w.status != 0) return el(op + "Result", -2);
                w.status = 1;
                w.begin = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
                return el(op + "Result", w.number);
            case "close_waybill":
                return el(op + "Result", change(w, u, 1, 2));
            case "ref_waybill":
                return el(op + "Result", w != null && w.status == 2 ? change(w, u, 2, -2) : change(w, u, 1, -2));
            case "del_waybill":
                return el(op + "Result", change(w, u, 0, -1));
            case "confirm_waybill":
            case "reject_waybill":
                if (w == null || !u.tin.equals(w.buyerTin) || w.status < 1) return el(op + "Result", false);
                w.confirmed = op.equals("confirm_waybill") ? 1 : -1;
                return el(op + "Result", true);
            default:
                return el(op + "Result", -1);
        }
    }

    /** The answer to a wrong service user or password (error code -100). */
    static String refused(String op) {
        switch (op) {
            case "save_waybill":
                return raw(op + "Result", raw("RESULT", el("STATUS", -100) + raw("GOODS_LIST", "")));
            case "confirm_waybill":
            case "reject_waybill":
                return el(op + "Result", false);
            case "get_bar_codes":
            case "send_waybill":
            case "close_waybill":
            case "ref_waybill":
            case "del_waybill":
                return el(op + "Result", -100);
            default:
                return el(op + "Result", "");
        }
    }

    /** The seller's status change from status `from` to `to`: 1 done, -1 no such waybill, -2 wrong status. */
    int change(Waybill w, User u, int from, int to) {
        if (w == null || !u.tin.equals(w.sellerTin)) return -1;
        if (w.status != from) return -2;
        w.status = to;
        return 1;
    }

    boolean visible(Waybill w, User u) {
        return w.status != -1 && (u.tin.equals(w.sellerTin) || u.tin.equals(w.buyerTin));
    }

    String list(String op, Element rq, User u) {
        boolean buyer = op.startsWith("get_buyer");
        List<String> types = Arrays.asList(text(rq, "itypes").split(","));
        String buyerTin = text(rq, "buyer_tin"), car = text(rq, "car_number"), driver = text(rq, "driver_tin");
        LocalDate from = LocalDate.parse(text(rq, "begin_date_s").substring(0, 10));
        LocalDate to = LocalDate.parse(text(rq, "begin_date_e").substring(0, 10));
        String confirmed = text(rq, "is_confirmed");
        StringBuilder b = new StringBuilder();
        for (Waybill w : waybills.values()) {
            LocalDate d = w.begin.toLocalDate();
            if (w.status == -1 || !types.contains(String.valueOf(w.type)) || d.isBefore(from) || d.isAfter(to)) continue;
            if (!(buyer ? u.tin.equals(w.buyerTin) : u.tin.equals(w.sellerTin))) continue;
            if (!buyerTin.isEmpty() && !buyerTin.equals(w.buyerTin)) continue;
            if (!car.isEmpty() && !car.equals(w.car)) continue;
            if (!driver.isEmpty() && !driver.equals(w.driverTin)) continue;
            if (!confirmed.isEmpty() && Integer.parseInt(confirmed) != w.confirmed) continue;
            if (op.equals("get_waybill_goods_list")) {
                for (Line l : w.goods) {
                    b.append(raw("WAYBILL", el("ID", w.id) + el("TYPE", w.type) + el("STATUS", w.status)
                            + el("WAYBILL_NUMBER", w.number) + el("BEGIN_DATE", w.begin) + line(l)));
                }
            } else {
                b.append(raw("WAYBILL", header(w) + el("IS_CONFIRMED", w.confirmed) + el("IS_CORRECTED", w.corrected)));
            }
        }
        return b.toString();
    }

    String header(Waybill w) {
        return el("ID", w.id) + el("TYPE", w.type) + el("STATUS", w.status) + el("WAYBILL_NUMBER", w.number)
                + el("BEGIN_DATE", w.begin) + el("FULL_AMOUNT", w.amount())
                + el("SELLER_TIN", w.sellerTin) + el("SELLER_NAME", taxpayers.getOrDefault(w.sellerTin, ""))
                + el("BUYER_TIN", w.buyerTin) + el("BUYER_NAME", taxpayers.getOrDefault(w.buyerTin, ""))
                + el("START_ADDRESS", w.start) + el("END_ADDRESS", w.end)
                + el("DRIVER_TIN", w.driverTin) + el("DRIVER_NAME", taxpayers.getOrDefault(w.driverTin, ""))
                + el("CAR_NUMBER", w.car) + el("PAR_ID", w.parId) + el("COMMENT", w.comment);
    }

    static String line(Line l) {
        return el("BAR_CODE", l.barCode) + el("W_NAME", l.name) + el("UNIT_ID", l.unitId) + el("UNIT_TXT", l.unitTxt)
                + el("QUANTITY", l.quantity) + el("PRICE", l.price) + el("AMOUNT", l.amount) + el("VAT_TYPE", l.vatType);
    }

    /** A waybill with its goods and, for a distribution waybill, the sub-waybills under it. */
    String full(Waybill w) {
        StringBuilder g = new StringBuilder();
        for (Line l : w.goods) g.append(raw("GOODS", el("ID", l.id) + line(l)));
        StringBuilder s = new StringBuilder();
        for (Waybill sub : waybills.values()) {
            if (sub.parId != w.id || sub.status == -1) continue;
            double q = 0;
            for (Line l : sub.goods) q += l.quantity;
            s.append(raw("SUB_WAYBILL", el("ID", sub.id) + el("TYPE", sub.type) + el("STATUS", sub.status)
                    + el("FULL_AMOUNT", sub.amount()) + el("TOTAL_QUANTITY", q) + el("WAYBILL_NUMBER", sub.number)
                    + el("BUYER_TIN", sub.buyerTin) + el("BUYER_NAME", taxpayers.getOrDefault(sub.buyerTin, ""))));
        }
        return raw("GOODS_LIST", g.toString()) + raw("SUB_WAYBILLS", s.toString()) + header(w);
    }

    /** Checks and stores a waybill; answers its status, ID, number and goods, or the error codes. */
    String save(Element x, User u) {
        long id = (long) num(x, "ID");
        int type = (int) num(x, "TYPE");
        Waybill old = waybills.get(id);
        int status = 0;
        if (id > 0 && (old == null || !u.tin.equals(old.sellerTin) || old.status < 0)) status = -1;
        else if (type < 1 || type > 6) status = -105;
        else if (text(x, "CHEK_BUYER_TIN").equals("1") && !taxpayers.containsKey(text(x, "BUYER_TIN"))) status = -101;
        else if (text(x, "CHEK_DRIVER_TIN").equals("1") && !(text(x, "DRIVER_TIN").length() == 11 && taxpayers.containsKey(text(x, "DRIVER_TIN")))) status = -102;
        else if (text(x, "TRANS_ID").equals("1") && text(x, "CAR_NUMBER").isEmpty()) status = -103;
        else if (type == 6 && !isDistribution(waybills.get((long) num(x, "PAR_ID")), u)) status = -106;
        StringBuilder goods = new StringBuilder();
        List<Line> lines = new ArrayList<>();
        for (Element g : children(first(x, "GOODS_LIST"))) {
            Line l = new Line();
            l.id = (long) num(g, "ID");
            l.name = text(g, "W_NAME"); l.barCode = text(g, "BAR_CODE"); l.unitTxt = text(g, "UNIT_TXT");
            l.unitId = (int) num(g, "UNIT_ID"); l.vatType = (int) num(g, "VAT_TYPE");
            l.quantity = num(g, "QUANTITY"); l.price = num(g, "PRICE"); l.amount = num(g, "AMOUNT");
            int lineStatus = (int) num(g, "STATUS");
            int error = l.name.isEmpty() ? -201 : l.quantity <= 0 && lineStatus >= 0 ? -202
                    : l.unitId == 99 && l.unitTxt.isEmpty() ? -204 : 0;
            if (error != 0) status = status == 0 ? -200 : status;
            if (lineStatus >= 0) {
                if (l.id == 0) l.id = nextLine++;
                lines.add(l);
            }
            goods.append(raw("GOODS", el("ID", l.id) + el("STATUS", lineStatus < 0 ? -1 : 1) + el("BAR_CODE", l.barCode)
                    + (error != 0 ? el("ERROR", error) + el("W_NAME", l.name) : "")));
        }
        if (status == 0 && lines.isEmpty()) status = -104;
        if (status < 0) return el("STATUS", status) + raw("GOODS_LIST", goods.toString());

        Waybill w = old != null ? old : new Waybill();
        if (old == null) {
            w.id = nextId++;
            w.number = String.format("%010d", w.id);
            w.sellerTin = u.tin;
            w.status = 0;
        } else if (old.status > 0) {
            w.corrected = 1;
        }
        w.type = type;
        w.buyerTin = text(x, "BUYER_TIN");
        w.start = text(x, "START_ADDRESS");
        w.end = text(x, "END_ADDRESS");
        w.driverTin = text(x, "DRIVER_TIN");
        w.car = text(x, "CAR_NUMBER");
        w.comment = text(x, "COMMENT");
        w.parId = (long) num(x, "PAR_ID");
        if (!text(x, "BEGIN_DATE").isEmpty()) w.begin = LocalDateTime.parse(text(x, "BEGIN_DATE"));
        w.goods = lines;
        if (w.status == 0) w.status = Math.min((int) num(x, "STATUS"), 1);
        waybills.put(w.id, w);
        return el("STATUS", 0) + el("ID", w.id) + el("WAYBILL_NUMBER", w.number) + raw("GOODS_LIST", goods.toString());
    }

    boolean isDistribution(Waybill w, User u) {
        return w != null && w.type == 4 && w.status == 1 && u.tin.equals(w.sellerTin);
    }
}
