/*
 * Answers TDS clients on a loopback port from an in-memory H2 database seeded from a SQL file.
 * Each connection logs in, then sends SQL batches or sp_prepare and sp_execute RPCs. Their
 * statements are split, have their @Pn markers turned into JDBC parameters and run on H2, and rows
 * and counts go back as TDS tokens in 4096-byte packets.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the company's MS SQL Server, which can't be reached here. It listens for TDS 7.1
 * and understands just what jTDS 1.3.1 sends for the app's SQL sync (its default ssl=off sends no
 * pre-login): the login, SQL batches (jTDS's own SET, COMMIT TRAN and ROLLBACK TRAN among them),
 * and the RPCs sp_prepare and sp_execute, one or several in a request. Each statement goes to an
 * H2 database in its MS SQL Server mode, named as the app's srv_baza, that holds the company's
 * tables under {srv_baza}.dbo, seeded from stubs/data/mssql.sql; rows and counts go back as TDS
 * tokens. Georgian text in the seed is stored in the legacy form
 * that the app's str_conv reads and writes.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.TdsStub -Dexec.args="1433"
 * then, in Serv_Sett, set the global server to 127.0.0.1, its port to 1433, the database to
 * MGS_AND, the user to distributor and the password to Pass-2026.
 */
public class TdsStub {

    final String baza, url, user, password;
    final Connection master;
    final ServerSocket server;

    TdsStub(int port, Path seed, String baza, String user, String password) throws Exception {
        this.baza = baza;
        this.user = user;
        this.password = password;
        url = "jdbc:h2:mem:" + baza + ";MODE=MSSQLServer";
        master = DriverManager.getConnection(url);
        try (Statement s = master.createStatement()) {
            s.execute("CREATE SCHEMA dbo");
            s.execute("SET SCHEMA dbo");
            String sql = MgsStub.legacy(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8));
            for (String q : sql.split(";\\s*\\n")) {
                if (!q.replaceAll("(?m)^--.*$", "").trim().isEmpty()) s.execute(q);
            }
        }
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket c = server.accept();
                    new Thread(() -> serve(c)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }

    public static TdsStub start(int port, Path seed) throws Exception {
        return new TdsStub(port, seed, "MGS_AND", "distributor", "Pass-2026");
    }

    public static void main(String[] args) throws Exception {
        TdsStub s = start(args.length > 0 ? Integer.parseInt(args[0]) : 1433,
                Paths.get(args.length > 1 ? args[1] : "stubs/data/mssql.sql"));
        System.out.println("SQL Server stand-in on 127.0.0.1:" + s.port() + ", database MGS_AND");
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws Exception {
        server.close();
        try (Statement s = master.createStatement()) {
            s.execute("SHUTDOWN");
        }
    }

    /** A table's rows as text, for a test to read back what this stand-in holds (Georgian in the legacy form). */
    public synchronized List<String> select(String sql) throws SQLException {
        List<String> out = new ArrayList<>();
        try (Statement s = master.createStatement(); ResultSet r = s.executeQuery(MgsStub.legacy(sql))) {
            while (r.next()) {
                StringBuilder b = new StringBuilder();
                for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
                    b.append(i > 1 ? "|" : "").append(r.getObject(i));
                }
                out.add(b.toString());
            }
        }
        return out;
    }

    /** Changes the data held, as the company's own staff would on its server. */
    public synchronized int execute(String sql) throws SQLException {
        try (Statement s = master.createStatement()) {
            return s.executeUpdate(MgsStub.legacy(sql));
        }
    }

    // ---- one client connection

    // the procedures that TDS 7.1 names by number: jTDS prepares each statement and executes it by its handle
    static final String[] PROCS = {null, null, null, null, null, null, null, null, null, null, null, "sp_prepare", "sp_execute"};

    void serve(Socket socket) {
        Map<Integer, String> prepared = new HashMap<>();
        try (Socket s = socket; Connection db = DriverManager.getConnection(url)) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            boolean logged = false;
            while (true) {
                int type;
                ByteArrayOutputStream msg = new ByteArrayOutputStream();
                byte[] head = new byte[8];
                do {
                    in.readFully(head);
                    type = head[0];
                    byte[] body = new byte[((head[2] & 0xFF) << 8 | (head[3] & 0xFF)) - 8];
                    in.readFully(body);
                    msg.write(body);
                } while ((head[1] & 1) == 0);
                ByteBuffer b = ByteBuffer.wrap(msg.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
                Reply r = new Reply();
                if (type == 16) {
                    logged = login(b, r);
                } else if (!logged) {
                    return;
                } else if (type == 1) {
                    run(db, string(b, b.remaining() / 2), new ArrayList<>(), r, false);
                    r.done(0xFD, 0, 0);
                } else if (type == 3) {
                    rpc(db, b, prepared, r);
                }
                r.send(out);
                if (!logged) return;
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean login(ByteBuffer b, Reply r) {
        // Only the user and password are checked; the database named in the login is ignored and
        // the session is always moved to baza, unlike SQL Server, which opens the database the
        // client asks for.
        String u = field(b, 40), p = field(b, 44);
        if (!u.equals(user) || !p.equals(password)) {
            r.error(18456, 14, "Login failed for user '" + u + "'.");
            r.done(0xFD, 0x02, 0);
            return false;
        }
        r.envChange(1, baza, "master");
        r.b(0xE3).s(1 + 1 + 5 + 1).b(7).b(5).bytes(COLLATION).b(0);
        // The packet size is always reported as 4096 whatever the client asked for, while SQL
        // Server settles the size with the client.
        r.envChange(4, "4096", "4096");
        String product = "Microsoft SQL Server";
        r.b(0xAD).s(1 + 4 + 1 + product.length() * 2 + 4).b(1).bytes(new byte[]{7, 1, 0, 0}).bvar(product)
                .bytes(new byte[]{8, 0, 0, 0});
        r.done(0xFD, 0, 0);
        return true;
    }

    /** The login's text field whose offset and length stand at pos; the password unscrambled. */
    static String field(ByteBuffer b, int pos) {
        int off = b.getShort(pos) & 0xFFFF, len = b.getShort(pos + 2) & 0xFFFF;
        byte[] raw = new byte[len * 2];
        for (int i = 0; i < raw.length; i++) {
            int x = b.get(off + i) & 0xFF;
            raw[i] = (byte) (pos == 44 ? ((x ^ 0xA5) << 4 | (x ^ 0xA5) >> 4) : x);
        }
        return new String(raw, StandardCharsets.UTF_16LE);
    }

    static String string(ByteBuffer b, int chars) {
        byte[] raw = new byte[chars * 2];
        b.get(raw);
        return new String(raw, StandardCharsets.UTF_16LE);
    }

    void rpc(Connection db, ByteBuffer b, Map<Integer, String> prepared, Reply r) throws IOException {
        while (b.hasRemaining()) {
            int len = b.getShort() & 0xFFFF;
            String proc = len == 0xFFFF ? PROCS[b.getShort()] : string(b, len);
            b.getShort();
            List<Object> params = new ArrayList<>();
            while (b.hasRemaining() && (b.get(b.position()) & 0xFF) != 0x80) {
                string(b, b.get() & 0xFF);
                b.get();
                params.add(value(b));
            }
            boolean more = b.hasRemaining();
            if (more) b.get();
            boolean ok = true;
            if ("sp_prepare".equals(proc)) {
                int handle = 1 + prepared.keySet().stream().max(Integer::compare).orElse(0);
                prepared.put(handle, (String) params.get(2));
                r.b(0x79).i(0);
                r.b(0xAC).s(0).bvar("@handle").b(1).s(0).s(0).b(0x26).b(4).b(4).i(handle);
            } else if ("sp_execute".equals(proc)) {
                ok = run(db, prepared.get(params.get(0)), params.subList(1, params.size()), r, true);
            } else {
                // Any procedure other than sp_prepare and sp_execute fails here with error 2812,
                // sp_executesql and sp_unprepare among them, which SQL Server runs.
                r.error(2812, 16, "Could not find stored procedure '" + proc + "'.");
                ok = false;
            }
            if (ok && !"sp_prepare".equals(proc)) r.b(0x79).i(0);
            r.done(0xFE, (more ? 1 : 0) | (ok ? 0 : 2), 0);
        }
    }

    /** A parameter's value, of the types jTDS sends for the app's setString, setInt, setLong and setDouble. */
    static Object value(ByteBuffer b) throws IOException {
        int type = b.get() & 0xFF;
        if (type == 0x26 || type == 0x6D || type == 0x68) {
            b.get();
            int len = b.get();
            if (len == 0) return null;
            if (type == 0x6D) return len == 4 ? (double) b.getFloat() : b.getDouble();
            if (len == 8) return b.getLong();
            return len == 4 ? b.getInt() : len == 2 ? b.getShort() : b.get();
        }
        boolean wide = type == 0xE7 || type == 0x63;
        int len;
        if (type == 0xE7 || type == 0xA7) {
            b.getShort();
            b.position(b.position() + 5);
            len = b.getShort() & 0xFFFF;
            if (len == 0xFFFF) return null;
        } else if (type == 0x63 || type == 0x23) {
            b.getInt();
            b.position(b.position() + 5);
            len = b.getInt();
        } else {
            throw new IOException("parameter type 0x" + Integer.toHexString(type));
        }
        byte[] raw = new byte[len];
        b.get(raw);
        return new String(raw, wide ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
    }

    static final Pattern MARKER = Pattern.compile("@P(\\d+)");

    /**
     * Runs the statements of a batch or procedure (split at ";" and line ends outside quotes), each
     * with the @Pn parameters it names. Returns false after an error, which ends the run.
     */
    boolean run(Connection db, String sql, List<Object> params, Reply r, boolean inProc) {
        int done = inProc ? 0xFF : 0xFD;
        for (String st : split(sql)) {
            String t = st.trim();
            String u = t.toUpperCase();
            try {
                // IMPLICIT_TRANSACTIONS is the only SET that changes anything, as the autocommit
                // mode; every other SET option is accepted with no effect, whereas SQL Server
                // applies it to the session.
                if (u.startsWith("SET IMPLICIT_TRANSACTIONS")) {
                    db.setAutoCommit(u.endsWith("OFF"));
                } else if (u.startsWith("SET ")) {
                    // session options that H2 keeps as they are
                } else if (u.startsWith("IF @@TRANCOUNT > 0 COMMIT")) {
                    if (!db.getAutoCommit()) db.commit();
                } else if (u.startsWith("IF @@TRANCOUNT > 0 ROLLBACK")) {
                    if (!db.getAutoCommit()) db.rollback();
                } else {
                    Matcher m = MARKER.matcher(t.replace("@@MAX_PRECISION", "38"));
                    List<Object> args = new ArrayList<>();
                    StringBuffer h2 = new StringBuffer();
                    while (m.find()) {
                        args.add(params.get(Integer.parseInt(m.group(1))));
                        m.appendReplacement(h2, "?");
                    }
                    m.appendTail(h2);
                    try (PreparedStatement ps = db.prepareStatement(h2.toString())) {
                        for (int i = 0; i < args.size(); i++) ps.setObject(i + 1, args.get(i));
                        if (ps.execute()) {
                            r.done(done, 0x11, r.rows(ps.getResultSet()), 0xC1);
                        } else {
                            r.done(done, 0x11, ps.getUpdateCount());
                        }
                    }
                    continue;
                }
                r.done(done, 0x01, 0);
            } catch (SQLException e) {
                // Errors carry H2's own codes and messages, or 50000 where H2 gives no code, not
                // the numbers and texts SQL Server would send.
                r.error(e.getErrorCode() > 0 ? e.getErrorCode() : 50000, 16, e.getMessage());
                r.done(done, 0x03, 0);
                return false;
            }
        }
        return true;
    }

    static List<String> split(String sql) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char c : sql.toCharArray()) {
            if (c == '\'') quoted = !quoted;
            if (!quoted && (c == ';' || c == '\n' || c == '\r')) {
                if (!cur.toString().trim().isEmpty()) out.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        if (!cur.toString().trim().isEmpty()) out.add(cur.toString());
        return out;
    }

    // Latin1_General_CI_AS: LCID 0x0409, sort id 52
    static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};

    /** A response's tokens, little-endian as TDS has them, sent in packets of 4096 bytes. */
    static class Reply {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        Reply b(int v) {
            buf.write(v);
            return this;
        }

        Reply s(int v) {
            return b(v).b(v >> 8);
        }

        Reply i(int v) {
            return s(v).s(v >> 16);
        }

        Reply bytes(byte[] v) {
            buf.write(v, 0, v.length);
            return this;
        }

        Reply ucs2(String v) {
            return bytes(v.getBytes(StandardCharsets.UTF_16LE));
        }

        Reply bvar(String v) {
            return b(v.length()).ucs2(v);
        }

        void envChange(int type, String now, String before) {
            b(0xE3).s(1 + 2 + 2 * (now.length() + before.length())).b(type).bvar(now).bvar(before);
        }

        void done(int token, int status, int count) {
            done(token, status, count, 0);
        }

        /** A statement's end; SQL Server's command 0xC1 (SELECT) tells jTDS that the count is of rows read. */
        void done(int token, int status, int count, int command) {
            b(token).s(status).s(command).i(count);
        }

        void error(int number, int severity, String message) {
            String srv = "TdsStub";
            b(0xAA).s(4 + 1 + 1 + 2 + message.length() * 2 + 1 + srv.length() * 2 + 1 + 2)
                    .i(number).b(1).b(severity).s(message.length()).ucs2(message).bvar(srv).b(0).s(1);
        }

        /** The result set's columns and rows; returns the row count. */
        int rows(ResultSet rs) throws SQLException {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            int[] kinds = new int[n + 1];
            b(0x81).s(n);
            for (int c = 1; c <= n; c++) {
                kinds[c] = kind(md.getColumnType(c));
                s(0).s(1);
                // Every column type not listed in kind goes out as NVARCHAR(4000) whatever its
                // real type, DECIMAL and NUMERIC go out as FLOAT, and DATE and TIME go out as
                // DATETIME, where SQL Server describes each column by its declared type.
                if (kinds[c] == 'N') b(0xE7).s(8000).bytes(COLLATION);
                else if (kinds[c] == 'I') b(0x26).b(4);
                else if (kinds[c] == 'L') b(0x26).b(8);
                else if (kinds[c] == 'F') b(0x6D).b(8);
                else b(0x6F).b(8);
                // Column names are lowercased, unlike SQL Server, which returns them as written in
                // the query or table.
                bvar(md.getColumnLabel(c).toLowerCase());
            }
            int count = 0;
            while (rs.next()) {
                count++;
                b(0xD1);
                for (int c = 1; c <= n; c++) {
                    Object v = rs.getObject(c);
                    if (kinds[c] == 'N') {
                        if (v == null) s(0xFFFF);
                        else s(v.toString().length() * 2).ucs2(v.toString());
                    } else if (v == null) {
                        b(0);
                    } else if (kinds[c] == 'I') {
                        b(4).i(v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue());
                    } else if (kinds[c] == 'L') {
                        long l = ((Number) v).longValue();
                        b(8).i((int) l).i((int) (l >> 32));
                    } else if (kinds[c] == 'F') {
                        long d = Double.doubleToLongBits(((Number) v).doubleValue());
                        b(8).i((int) d).i((int) (d >> 32));
                    } else {
                        LocalDateTime t = rs.getTimestamp(c).toLocalDateTime();
                        b(8).i((int) ChronoUnit.DAYS.between(LocalDate.of(1900, 1, 1), t.toLocalDate()))
                                .i((int) (t.toLocalTime().toNanoOfDay() * 3 / 10_000_000));
                    }
                }
            }
            return count;
        }

        static int kind(int sqlType) {
            switch (sqlType) {
                case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: case Types.BOOLEAN: case Types.BIT:
                    return 'I';
                case Types.BIGINT:
                    return 'L';
                case Types.DOUBLE: case Types.FLOAT: case Types.REAL: case Types.DECIMAL: case Types.NUMERIC:
                    return 'F';
                case Types.DATE: case Types.TIMESTAMP: case Types.TIME:
                    return 'D';
                default:
                    return 'N';
            }
        }

        void send(OutputStream out) throws IOException {
            byte[] all = buf.toByteArray();
            int id = 1;
            for (int pos = 0; pos == 0 || pos < all.length; pos += 4088) {
                int len = Math.min(4088, all.length - pos);
                boolean last = pos + len >= all.length;
                out.write(new byte[]{4, (byte) (last ? 1 : 0), (byte) ((len + 8) >> 8), (byte) (len + 8), 0, 0, (byte) id++, 0});
                out.write(all, pos, len);
            }
            out.flush();
        }
    }
}
