package stubs;

import org.w3c.dom.Element;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the company's MGS web service (MyData.asmx), which can't be reached here. It keeps
 * the company's data in an H2 database (tables zedd, qseli, produqti, momcod, region, tanamsh,
 * manq, inv_sia, invent_gr, inv_baza), seeded from stubs/data/mgs.sql, and answers the operations
 * the app's MGS_WS sends, in the tags MGS_WS reads. Get_SQL runs the Visual FoxPro SQL the app
 * sends, rewritten for H2; its Georgian text goes back in the legacy form that MGS_WS.str_conv
 * reads.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.MgsStub -Dexec.args="1222"
 * then set the app's srv_IP to 127.0.0.1 and srv_ws_port to 1222 (Srv_WS_Set and Serv_WS).
 */
public class MgsStub extends Soap {

    final Connection db;
    final String user, password;

    MgsStub(Path seed, String user, String password) throws SQLException, IOException {
        this.user = user;
        this.password = password;
        db = DriverManager.getConnection("jdbc:h2:mem:mgs" + System.nanoTime() + ";MODE=MSSQLServer;DATABASE_TO_LOWER=TRUE");
        try (Statement s = db.createStatement()) {
            s.execute("CREATE ALIAS vnvl FOR \"stubs.MgsStub.vnvl\"");
            s.execute("CREATE ALIAS inlist FOR \"stubs.MgsStub.inlist\"");
            // the documents Save_Data stored for each agent since its last Get_And_Data
            s.execute("CREATE TABLE uploaded (key_rl INT, key_zd INT)");
            for (String sql : new String(Files.readAllBytes(seed), StandardCharsets.UTF_8).split(";\\s*\\n")) {
                if (!sql.replaceAll("(?m)^--.*$", "").trim().isEmpty()) s.execute(sql);
            }
        }
    }

    public static MgsStub start(int port, Path seed) throws Exception {
        MgsStub s = new MgsStub(seed, "distributor:206000111", "Pass-2026");
        s.listen(port, "/MGSService/MyData.asmx");
        return s;
    }

    public static void main(String[] args) throws Exception {
        MgsStub s = start(args.length > 0 ? Integer.parseInt(args[0]) : 1222,
                Paths.get(args.length > 1 ? args[1] : "stubs/data/mgs.sql"));
        System.out.println("MGS stand-in on http://127.0.0.1:" + s.port() + "/MGSService/MyData.asmx");
    }

    /** VFP's NVL: the first value, or the second when it is null, whatever their types. */
    public static String vnvl(String a, String b) {
        return a == null ? b : a;
    }

    /** VFP's INLIST: whether the value equals one of the others. */
    public static Boolean inlist(String x, String... list) {
        if (x == null) return null;
        for (String v : list) {
            if (v != null && new BigDecimal(x).compareTo(new BigDecimal(v)) == 0) return true;
        }
        return false;
    }

    // The legacy Georgian form: letter i of the alphabet (U+10D0 + i) is the character LEGACY[i] + 848.
    static final int[] LEGACY = {192, 193, 194, 195, 196, 197, 198, 200, 201, 202, 203, 204, 205, 207, 208, 209,
            210, 211, 212, 214, 215, 216, 217, 218, 219, 220, 221, 222, 223, 224, 225, 227, 228};

    static String legacy(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            int i = c - 0x10D0;
            b.append(i >= 0 && i < LEGACY.length ? (char) (LEGACY[i] + 848) : c);
        }
        return b.toString();
    }

    static String lg(Object o) {
        return o == null ? "" : legacy(o.toString());
    }

    static String unicode(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            int i = Arrays.binarySearch(LEGACY, c - 848);
            b.append(i >= 0 ? (char) (0x10D0 + i) : c);
        }
        return b.toString();
    }

    /**
     * STR becomes TO_CHAR, which gives no padding, unlike Visual FoxPro's STR, which right-aligns
     * numbers to a width of 10 by default.
     */
    static final String[][] FUNCTIONS = {{"ALLTRIM(", "TRIM("}, {"ALLT(", "TRIM("}, {"NVL(", "vnvl("},
            {"IIF(", "CASEWHEN("}, {"STR(", "TO_CHAR("}, {"PADR(", "RPAD("}, {"LEN(", "LENGTH("}, {"DATE()", "CURRENT_DATE"}};

    /** Rewrites the app's Visual FoxPro SQL for H2: functions, ==, !, {} and "..." literals. */
    static String toH2(String vfp) {
        StringBuilder out = new StringBuilder();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < vfp.length(); i++) {
            char c = vfp.charAt(i);
            if (c == '\'' || c == '"') {
                out.append(rewrite(code.toString()));
                code.setLength(0);
                int end = vfp.indexOf(c, i + 1);
                out.append('\'').append(vfp.substring(i + 1, end).replace("'", "''")).append('\'');
                i = end;
            } else {
                code.append(c);
            }
        }
        out.append(rewrite(code.toString()));
        // VFP takes ORDER BY before GROUP BY in a subquery; the grouping is what counts
        return out.toString().replaceAll("(?i)ORDER BY [\\w.,]+\\s+(GROUP BY)", "$1");
    }

    static String rewrite(String code) {
        for (String[] f : FUNCTIONS) {
            code = Pattern.compile("(?i)\\b" + Pattern.quote(f[0])).matcher(code).replaceAll(Matcher.quoteReplacement(f[1]));
        }
        return code.replace("==", "=").replace("{}", "NULL").replaceAll("!(?!=)", " NOT ");
    }

    @Override
    protected String answer(String op, Element rq) throws Exception {
        String su = text(rq, "su").isEmpty() ? text(rq, "rs_us") : text(rq, "su");
        String sp = text(rq, "sp").isEmpty() ? text(rq, "rs_ps") : text(rq, "sp");
        if (!user.equals(su) || !password.equals(sp)) {
            return raw(op + "Result", raw("rt_Objects", el("Status", -1) + el("Err_msg", "მომხმარებელი ვერ მოიძებნა") + "<Objects></Objects>")
                    + raw("BRUNVA", el("STATUS", -1) + el("ERR_MSG", "მომხმარებელი ვერ მოიძებნა") + "<SIA></SIA>"));
        }
        switch (op) {
            case "Get_SQL":
                return raw(op + "Result", objects(text(rq, "Sql_txt")));
            case "Save_SQL_min":
                return raw(op + "Result", raw("rt_Objects", el("Status", update(toH2(text(rq, "txt_in_sql"))))));
            case "Save_Inv":
                return el(op + "Result", saveInv(rq));
            case "Save_Object":
                return raw(op + "Result", raw("rt_Objects", saveObject(first(first(rq, "Klient_xml"), "klient"))));
            case "Save_Zedd":
                return raw(op + "Result", saveZedd(first(first(rq, "Zedd_xml"), "zedd")));
            case "Zedd_RS_Send":
                return raw(op + "Result", send((long) num(rq, "p_zd_id2"), (int) num(rq, "p_zd_stat1")));
            case "Get_Zedd":
                return raw(op + "Result", raw("rt_Objects", zedd((long) num(rq, "p_key_zd"))));
            case "Get_Debt":
                return raw(op + "Result", raw("rt_Objects", debts(text(rq, "sn"))));
            case "Get_Brunva":
            case "Get_Brunva_mk":
                return raw(op + "Result", raw("BRUNVA", turnover((long) num(rq, "ID"))));
            case "Get_Brunva_sq":
                return raw(op + "Result", raw("BRUNVA", goodsTurnover("b.key_p=?", (long) num(rq, "ID_P"),
                        " AND (a.key_mk=" + (long) num(rq, "ID_M") + " OR a.key_gm=" + (long) num(rq, "ID_M") + ")")));
            case "Get_Brunva_sq_sh":
                return raw(op + "Result", raw("BRUNVA", goodsTurnover("TRIM(p.bar_kod)=?", text(rq, "BAR_CODE"),
                        " AND (a.key_mk IN (SELECT key_m FROM momcod WHERE TRIM(key_kl)='" + text(rq, "KEY_KL").replace("'", "''") + "')"
                                + " OR a.key_gm IN (SELECT key_m FROM momcod WHERE TRIM(key_kl)='" + text(rq, "KEY_KL").replace("'", "''") + "'))")));
            case "Get_Brunva_sq_srl":
                return raw(op + "Result", raw("BRUNVA", goodsSales((long) num(rq, "ID_P"))));
            case "Get_And_Data":
                update("DELETE FROM uploaded WHERE key_rl=?", Integer.parseInt(text(rq, "key_rl")));
                return raw(op + "Result", raw("BRUNVA", el("STATUS", 1) + raw("KLIENTS", clients(text(rq, "key_rl")))
                        + raw("SK_NASHTI", stock(text(rq, "key_rl")))));
            case "Upd_Data":
                return raw(op + "Result", raw("rt_Objects", el("Status", 1) + raw("SK_NASHTI", stock(text(rq, "key_rl")))));
            case "Save_Data":
                return raw(op + "Result", raw("rt_Objects", saveData(first(first(rq, "data"), "data"))));
            case "Get_tmps_zedds":
                return raw(op + "Result", raw("BRUNVA", agentDocuments(text(rq, "key_rl"))));
            default:
                return raw(op + "Result", raw("rt_Objects", el("Status", -1) + el("Err_msg", op)));
        }
    }

    /** Rows as &lt;Objects&gt;&lt;Object&gt; with the columns' names as tags, Georgian in legacy form. */
    String objects(String vfp) {
        StringBuilder b = new StringBuilder();
        try (Statement s = db.createStatement(); ResultSet r = s.executeQuery(toH2(vfp))) {
            ResultSetMetaData m = r.getMetaData();
            while (r.next()) {
                StringBuilder o = new StringBuilder();
                for (int i = 1; i <= m.getColumnCount(); i++) {
                    String v = r.getString(i);
                    o.append(el(m.getColumnLabel(i), v == null ? "" : legacy(v)));
                }
                b.append(raw("Object", o.toString()));
            }
            return raw("Objects", b.toString());
        } catch (SQLException e) {
            return raw("Objects", "") + el("Err_msg", e.getMessage());
        }
    }

    int update(String sql, Object... args) {
        try (PreparedStatement s = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) s.setObject(i + 1, args[i]);
            return s.executeUpdate();
        } catch (SQLException e) {
            return -1;
        }
    }

    List<Object[]> rows(String sql, Object... args) throws SQLException {
        List<Object[]> list = new ArrayList<>();
        try (PreparedStatement s = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) s.setObject(i + 1, args[i]);
            try (ResultSet r = s.executeQuery()) {
                int n = r.getMetaData().getColumnCount();
                while (r.next()) {
                    Object[] row = new Object[n];
                    for (int i = 0; i < n; i++) row[i] = r.getObject(i + 1);
                    list.add(row);
                }
            }
        }
        return list;
    }

    long next(String table, String key) throws SQLException {
        return ((Number) rows("SELECT COALESCE(MAX(" + key + "),0)+1 FROM " + table).get(0)[0]).longValue();
    }

    /** Moves an inventory item to the object key_m: the item is found by its number, ID or key. */
    String saveInv(Element rq) throws SQLException {
        String item = text(rq, "inv_id");
        List<Object[]> found = rows("SELECT key_i FROM inv_sia WHERE TRIM(inv_nom)=? OR TRIM(inv_id)=? ORDER BY key_i", item, item);
        if (found.isEmpty()) found = rows("SELECT key_i FROM inv_sia WHERE key_i=?", Long.parseLong(item));
        if (found.isEmpty()) return "ინვენტარი ვერ მოიძებნა";
        long key = ((Number) found.get(0)[0]).longValue(), to = (long) num(rq, "key_m");
        if (rows("SELECT key_m FROM momcod WHERE key_m=?", to).isEmpty()) return "ობიექტი ვერ მოიძებნა";
        List<Object[]> at = rows("SELECT key_mk FROM inv_baza WHERE key_i=? ORDER BY key_b DESC", key);
        long from = at.isEmpty() ? 0 : ((Number) at.get(0)[0]).longValue();
        if (from == to) return "ინვენტარი უკვე ამ ობიექტზეა";
        update("INSERT INTO inv_baza (key_b,key_i,key_gm,key_mk,date,key_md,key_mn) VALUES (?,?,?,?,CURRENT_DATE,?,?)",
                next("inv_baza", "key_b"), key, from, to, (long) num(rq, "key_md"), (long) num(rq, "key_mn"));
        return "";
    }

    /** Stores a client the agent made and gives it the server's key. */
    String saveObject(Element k) throws SQLException {
        String tin = text(k, "key_kl");
        if (tin.isEmpty() || text(k, "name").isEmpty()) {
            return el("Status", -2) + el("Err_msg", "კლიენტის მონაცემები არასრულია");
        }
        int agent = Integer.parseInt(text(k, "key_rl"));
        long key = Math.max(next("momcod", "key_m"), agent * 10000L + 10);
        update("INSERT INTO momcod (key_m,name,name_kl,misam,key_kl,key_rg,kat1,kat2,key_rl,mobtel) VALUES (?,?,?,?,?,?,0,?,?,?)",
                key, text(k, "name"), text(k, "name_kl"), text(k, "misam"), tin, (int) num(k, "key_rg"), (int) num(k, "kat2"), agent, text(k, "mobtel"));
        return el("Status", 1) + el("key_m", key) + el("key_m_old", text(k, "key_m")) + el("sab_fasi", 0) + el("sb_price", 0) + el("key_pgr", 0);
    }

    /** Stores a document with its goods; a send to a second client (vrt1 228) also makes the sale that follows the return. */
    String saveZedd(Element z) throws SQLException {
        List<Element> goods = children(first(z, "goods_list"));
        if (goods.isEmpty()) return el("key_zd", 0) + el("rs_atv", 0) + el("Status", -3) + el("Err_msg", "საქონლის სია ცარიელია");
        long key = next("zedd", "key_zd");
        int oper = (int) num(z, "oper");
        store(key, oper, (int) num(z, "zd_type"), (long) num(z, "key_mk"), (long) num(z, "key_gm"), z, goods);
        if (text(z, "vrt1").equals("228")) {
            store(key + 1, 1, 3, (long) num(z, "key_gm"), (long) num(z, "key_mk"), z, goods);
        }
        return el("key_zd", key) + el("rs_atv", text(z, "rs_atv")) + el("Status", 1);
    }

    void store(long key, int oper, int type, long mk, long gm, Element z, List<Element> goods) throws SQLException {
        update("INSERT INTO zedd (key_zd,date,key_mk,key_gm,oper,zd_type,stat_rs,stat_nt,rsge,zedd_nom,promo,key_mn,key_md,key_dg,tanxa,key_rl) "
                        + "VALUES (?,CURRENT_DATE,?,?,?,?,0,0,0,'',FALSE,?,?,1,0,?)",
                key, mk, gm, oper, type, (int) num(z, "key_mn"), (int) num(z, "key_md"), oper % 10 == 4 ? mk : gm);
        for (Element g : goods) {
            update("INSERT INTO qseli (key_chq,key_zd,key_p,raod,prise1,prise2,tanxa_2) VALUES (?,?,?,?,?,?,?)",
                    next("qseli", "key_chq"), key, (long) num(g, "key_p"), num(g, "raod"), num(g, "prise1"), num(g, "prise2"), num(g, "tanxa_2"));
        }
    }

    /** Marks a document sent to rs.ge with the status given and gives it a waybill number. */
    String send(long key, int status) throws SQLException {
        if (rows("SELECT key_zd FROM zedd WHERE key_zd=?", key).isEmpty()) {
            return el("key_zd", key) + el("Status", -1) + el("Err_msg", "ზედნადები ვერ მოიძებნა");
        }
        String number = String.format("%010d", 800000 + key);
        update("UPDATE zedd SET rsge=?, zedd_nom=?, stat_rs=? WHERE key_zd=?", 800000 + key, number, status, key);
        return el("key_zd", key) + el("Status", 1) + el("zedd_nom", number);
    }

    /** One document: header, the two parties and the goods, Georgian in legacy form. */
    String zedd(long key) throws SQLException {
        List<Object[]> h = rows("SELECT a.key_zd,a.oper,a.zd_type,COALESCE(n.nomeri,''),a.zedd_nom,a.date,a.stat_rs,COALESCE(t.pirad_nom,''),COALESCE(t.name,''),"
                + "mk.key_kl,mk.name,mk.misam,COALESCE(rmk.name,''),gm.key_kl,gm.name,gm.misam,COALESCE(rgm.name,'') FROM zedd a "
                + "LEFT JOIN manq n ON a.key_mn=n.key_mn LEFT JOIN tanamsh t ON a.key_md=t.key_t "
                + "LEFT JOIN momcod mk ON a.key_mk=mk.key_m LEFT JOIN region rmk ON mk.key_rg=rmk.key_rg "
                + "LEFT JOIN momcod gm ON a.key_gm=gm.key_m LEFT JOIN region rgm ON gm.key_rg=rgm.key_rg WHERE a.key_zd=?", key);
        if (h.isEmpty()) return el("Status", -1) + el("Err_msg", legacy("ზედნადები ვერ მოიძებნა"));
        Object[] r = h.get(0);
        StringBuilder g = new StringBuilder();
        for (Object[] l : rows("SELECT q.key_chq,p.bar_kod,p.name,q.raod,q.prise2,q.tanxa_2,p.ert_kd,p.ert FROM qseli q "
                + "INNER JOIN produqti p ON q.key_p=p.key_p WHERE q.key_zd=? ORDER BY q.key_chq", key)) {
            g.append(raw("Goods", el("key_chq", l[0]) + el("bar_kod", l[1]) + el("name_g", lg(l[2])) + el("raod", l[3])
                    + el("prise2", l[4]) + el("tanxa_2", l[5]) + el("ert_kd", l[6]) + el("ert", lg(l[7]))));
        }
        return el("Status", 1) + el("key_zd", r[0]) + el("oper", r[1]) + el("zd_tp1", r[2]) + el("nomeri", r[3]) + el("zedd_nom", r[4])
                + el("date", r[5]) + el("stat_rs", r[6]) + el("key_sn", r[7]) + el("name_md", lg(r[8]))
                + el("key_kl_mk", lg(r[9])) + el("name_mk", lg(r[10])) + el("misam_mk", lg(r[11])) + el("name_rg_mk", lg(r[12]))
                + el("key_kl_gm", lg(r[13])) + el("name_gm", lg(r[14])) + el("misam_gm", lg(r[15])) + el("name_rg_gm", lg(r[16]))
                + raw("goods_list", g.toString());
    }

    static final String AMOUNTS = "SELECT a.key_zd,a.date,a.key_rl,a.key_mk,a.key_gm,a.tanxa,COALESCE(SUM(q.tanxa_2),0) FROM zedd a "
            + "LEFT JOIN qseli q ON a.key_zd=q.key_zd WHERE a.stat_rs>=0 AND (a.key_mk=? OR a.key_gm=?) "
            + "GROUP BY a.key_zd,a.date,a.key_rl,a.key_mk,a.key_gm,a.tanxa ORDER BY a.date,a.key_zd";

    /** What an object owes: goods it received less goods it gave back and what it paid. */
    double balance(long key) throws SQLException {
        double vali = 0;
        for (Object[] d : rows(AMOUNTS, key, key)) vali += signed(d, key, 6) - signed(d, key, 5);
        return Math.round(vali * 100) / 100.0;
    }

    /** Column i of a document (its amount or payment) as the object sees it: + when it received the goods. */
    static double signed(Object[] d, long key, int i) {
        double v = ((Number) d[i]).doubleValue();
        return ((Number) d[3]).longValue() == key ? v : -v;
    }

    String debts(String tin) throws SQLException {
        StringBuilder b = new StringBuilder();
        for (Object[] o : rows("SELECT key_m,name FROM momcod WHERE TRIM(key_kl)=? ORDER BY key_m", tin)) {
            long key = ((Number) o[0]).longValue();
            b.append(raw("Object", el("ID", key) + el("Name", o[1]) + el("Debt", balance(key))));
        }
        return el("Status", 1) + raw("Objects", b.toString());
    }

    /** An object's documents in date order, each with its amount, payment and the debt after it. */
    String turnover(long key) throws SQLException {
        List<Object[]> o = rows("SELECT key_kl,name FROM momcod WHERE key_m=?", key);
        if (o.isEmpty()) return el("STATUS", -1) + el("ERR_MSG", "ობიექტი ვერ მოიძებნა") + "<SIA></SIA>";
        StringBuilder b = new StringBuilder();
        double vali = 0;
        for (Object[] d : rows(AMOUNTS, key, key)) {
            double amount = signed(d, key, 6), paid = signed(d, key, 5);
            vali = Math.round((vali + amount - paid) * 100) / 100.0;
            b.append(raw("MIMD", el("KEY_RL", d[2]) + el("TANXA1", amount) + el("TANXA", paid) + el("VALI", vali) + el("DATE", d[1])));
        }
        return el("STATUS", 1) + el("ID", key) + el("SN", o.get(0)[0]) + el("NAME", o.get(0)[1]) + raw("SIA", b.toString());
    }

    /** A goods item's lines for a client (or the clients of a TIN): quantity, amount, and the running quantity. */
    String goodsTurnover(String goodsWhere, Object goods, String clientWhere) throws SQLException {
        List<Object[]> p = rows("SELECT p.key_p,p.bar_kod,p.name FROM produqti p WHERE " + goodsWhere.replace("b.", "p."), goods);
        if (p.isEmpty()) return el("STATUS", -1) + el("ERR_MSG", "საქონელი ვერ მოიძებნა") + "<SIA></SIA>";
        StringBuilder b = new StringBuilder();
        double total = 0;
        for (Object[] l : rows("SELECT a.date,a.key_rl,CASEWHEN(MOD(a.oper,10)=4,-b.raod,b.raod),CASEWHEN(MOD(a.oper,10)=4,-b.tanxa_2,b.tanxa_2) "
                + "FROM zedd a INNER JOIN qseli b ON a.key_zd=b.key_zd WHERE a.stat_rs>=0 AND b.key_p=?" + clientWhere
                + " ORDER BY a.date,a.key_zd", p.get(0)[0])) {
            total += ((Number) l[2]).doubleValue();
            b.append(raw("MIMD", el("KEY_RL", l[1]) + el("TANXA1", l[2]) + el("TANXA", l[3]) + el("VALI", total) + el("DATE", l[0])));
        }
        return el("STATUS", 1) + el("ID", p.get(0)[0]) + el("SN", p.get(0)[1]) + el("NAME", p.get(0)[2]) + raw("SIA", b.toString());
    }

    /** A goods item's sales to every client: who, quantity, price and the running quantity. */
    String goodsSales(long key) throws SQLException {
        List<Object[]> p = rows("SELECT key_p,bar_kod,name FROM produqti WHERE key_p=?", key);
        if (p.isEmpty()) return el("STATUS", -1) + el("ERR_MSG", "საქონელი ვერ მოიძებნა") + "<SIA></SIA>";
        StringBuilder b = new StringBuilder();
        double total = 0;
        for (Object[] l : rows("SELECT a.date,a.key_rl,m.name,m.key_kl,CASEWHEN(MOD(a.oper,10)=4,-b.raod,b.raod),b.prise2 FROM zedd a "
                + "INNER JOIN qseli b ON a.key_zd=b.key_zd INNER JOIN momcod m ON m.key_m=CASEWHEN(MOD(a.oper,10)=4,a.key_gm,a.key_mk) "
                + "WHERE a.stat_rs>=0 AND b.key_p=? ORDER BY a.date,a.key_zd", key)) {
            total += ((Number) l[4]).doubleValue();
            b.append(raw("MIMD", el("NAME_M", l[2]) + el("KEY_KL", l[3]) + el("KEY_RL", l[1]) + el("RAOD", l[4])
                    + el("PRISE", l[5]) + el("NASHTI", total) + el("DATE", l[0])));
        }
        return el("STATUS", 1) + el("ID", key) + el("BAR_KOD", p.get(0)[1]) + el("NAME", p.get(0)[2]) + raw("SIA", b.toString());
    }

    /** The agent's open sales (not yet on rs.ge) with their goods, highest key first. */
    String agentDocuments(String agent) throws SQLException {
        StringBuilder z = new StringBuilder(), g = new StringBuilder();
        SimpleDateFormat ge = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
        for (Object[] d : rows("SELECT a.key_zd,a.rsge,a.key_dg,a.promo,a.key_mk,a.stat_rs,a.tanxa,a.date,COALESCE(SUM(q.tanxa_2),0) FROM zedd a "
                + "LEFT JOIN qseli q ON a.key_zd=q.key_zd WHERE a.key_gm=? AND MOD(a.oper,10)=1 AND a.rsge=0 AND a.stat_rs>=0 "
                + "GROUP BY a.key_zd,a.rsge,a.key_dg,a.promo,a.key_mk,a.stat_rs,a.tanxa,a.date ORDER BY a.key_zd", Long.parseLong(agent))) {
            z.append(raw("MIMD", el("key_zd", d[0]) + el("rsge", d[1]) + el("key_dg", d[2]) + el("promo", Boolean.TRUE.equals(d[3]) ? 1 : 0)
                    + el("key_m", d[4]) + el("stat_rs", d[5]) + el("tanxa_2", d[8]) + el("tanxa", d[6]) + el("date", ge.format(d[7]))));
            for (Object[] l : rows("SELECT key_chq,key_zd,key_p,raod,tanxa_2,prise2 FROM qseli WHERE key_zd=? ORDER BY key_chq", d[0])) {
                g.append(raw("goods", el("key_chq", l[0]) + el("key_zd", l[1]) + el("rsge", 0) + el("key_p", l[2])
                        + el("raod", l[3]) + el("tanxa_2", l[4]) + el("prise2", l[5])));
            }
        }
        return el("STATUS", 1) + raw("SIA", z.toString()) + raw("GOODS_SIA", g.toString());
    }

    /** The agent's clients with what each owes, names in legacy form. */
    String clients(String agent) throws SQLException {
        StringBuilder b = new StringBuilder();
        for (Object[] c : rows("SELECT key_m,key_kl,name,name_kl,misam,mobtel,key_rg,kat2,key_rl FROM momcod WHERE key_rl=? ORDER BY key_m",
                Integer.parseInt(agent))) {
            b.append(raw("klient", el("key_m", c[0]) + el("key_kl", c[1]) + el("name_m", lg(c[2])) + el("name_kl", lg(c[3]))
                    + el("misam", lg(c[4])) + el("mobile", c[5]) + el("vali", balance(((Number) c[0]).longValue()))
                    + el("key_rg", c[6]) + el("kat2", c[7]) + el("key_rl", c[8])));
        }
        return b.toString();
    }

    /**
     * The agent's stock: every goods item received less what was given, with its last prices. The
     * sales uploaded since the last download are left out: the device still holds them and subtracts
     * them itself.
     */
    String stock(String agent) throws SQLException {
        StringBuilder b = new StringBuilder();
        int key = Integer.parseInt(agent);
        for (Object[] g : rows("SELECT p.key_p,p.bar_kod,p.name,p.ert_kd,p.ert,SUM(CASEWHEN(a.key_mk=?,q.raod,-q.raod)),"
                + "MAX(q.prise1),MAX(q.prise2) FROM zedd a INNER JOIN qseli q ON a.key_zd=q.key_zd INNER JOIN produqti p ON q.key_p=p.key_p "
                + "WHERE a.stat_rs>=0 AND (a.key_mk=? OR a.key_gm=?) AND a.key_zd NOT IN (SELECT key_zd FROM uploaded WHERE key_rl=?) "
                + "GROUP BY p.key_p,p.bar_kod,p.name,p.ert_kd,p.ert ORDER BY p.key_p", key, key, key, key)) {
            if (((Number) g[5]).doubleValue() <= 0) continue;
            b.append(raw("goods", el("key_p", g[0]) + el("bar_kod", g[1]) + el("name", lg(g[2])) + el("ert_kd", g[3])
                    + el("ert", lg(g[4])) + el("raod", g[5]) + el("prise1", g[6]) + el("prise2", g[7])));
        }
        return b.toString();
    }

    /** Stores the agent's upload: its clients, then its documents as the agent's sales. */
    String saveData(Element data) throws SQLException {
        int stored = 0;
        for (Element k : children(first(data, "klients"))) {
            long key = (long) num(k, "key_m");
            update("DELETE FROM momcod WHERE key_m=?", key);
            stored += update("INSERT INTO momcod (key_m,name,name_kl,misam,key_kl,key_rg,kat1,kat2,key_rl,mobtel) VALUES (?,?,?,?,?,?,2,?,?,?)",
                    key, text(k, "name_m"), text(k, "name_kl"), text(k, "misam"), text(k, "key_kl"), (int) num(k, "key_rg"),
                    (int) num(k, "kat2"), (int) num(k, "key_rl"), text(k, "mobile"));
        }
        for (Element z : children(first(data, "zedds"))) {
            if (num(z, "key_srv") > 0) continue;
            long client = (long) num(z, "key_m"), key = next("zedd", "key_zd");
            List<Object[]> agent = rows("SELECT key_rl FROM momcod WHERE key_m=?", client);
            long gm = agent.isEmpty() ? 0 : ((Number) agent.get(0)[0]).longValue();
            stored += update("INSERT INTO zedd (key_zd,date,key_mk,key_gm,oper,zd_type,stat_rs,stat_nt,rsge,zedd_nom,promo,key_mn,key_md,key_dg,tanxa,key_rl) "
                            + "VALUES (?,CURRENT_DATE,?,?,1,?,?,0,?,?,FALSE,0,0,?,?,?)", key, client, gm, (int) num(z, "type"),
                    (int) num(z, "status") % 10, (long) num(z, "rsge"), text(z, "zedd_nom"), (int) num(z, "key_dg"), num(z, "Tanxa"), gm);
            update("INSERT INTO uploaded VALUES (?,?)", gm, key);
            for (Element g : children(first(z, "goods_list"))) {
                if (num(g, "status1") < 0) continue;
                update("INSERT INTO qseli (key_chq,key_zd,key_p,raod,prise1,prise2,tanxa_2) VALUES (?,?,?,?,?,?,?)",
                        next("qseli", "key_chq"), key, (long) num(g, "key_p"), num(g, "raod"), num(g, "price"), num(g, "price"), num(g, "tanxit"));
            }
        }
        return el("Status", stored) + (stored == 0 ? el("Err_msg", "ასატვირთი ჩანაწერები არ არის") : "");
    }

    /** Changes the data held, as the company's own staff would on its server. */
    public synchronized int execute(String sql) {
        return update(sql);
    }

    /** A table's rows as text, for a test to read back what this stand-in holds. */
    public synchronized List<String> select(String sql, Object... args) throws SQLException {
        List<String> out = new ArrayList<>();
        for (Object[] r : rows(sql, args)) {
            StringBuilder b = new StringBuilder();
            for (Object v : r) b.append(b.length() > 0 ? "|" : "").append(v);
            out.add(b.toString());
        }
        return out;
    }
}
