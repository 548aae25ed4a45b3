/*
 * Loads a full data snapshot from a SQL Server database through the jTDS JDBC driver on an
 * AsyncTask background thread, using the server address, port, database name, credentials and
 * key_rl value stored in the "My_settings" shared preferences. doInBackground fills the instance
 * lists one query after another: clients, product groups, price tables, categories, regions and
 * areas, then, for a nonzero key_rl, the header row, stock rows and the goods catalogue. Every
 * text column passes through str_conv, which remaps one character range through the GeoT table
 * built in the constructor. Header values are also written into the shared preferences. The lists
 * then go to DB_Satransp, and its returned string or the collected error text reaches ret_proc in
 * onPostExecute.
 */
package app.ge.mgs.distribucir.mssql;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.ge.mgs.distribucir.db.DB_Satransp;
import app.ge.mgs.distribucir.interf.Ret_SQL_s_req;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.Klient_ob;
import app.ge.mgs.distribucir.ob.List_1_ob;
import app.ge.mgs.distribucir.ob.List_2_ob;
import app.ge.mgs.distribucir.ob.List_dc_2;
import app.ge.mgs.distribucir.ob.Region_ob;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Declared to take query strings, but doInBackground never reads them; the String result is either
 * collected error text or whatever DB_Satransp returns.
 */
public class AsyncRequest extends AsyncTask<String,Void, String> {

    /**
     * Receives the result on the UI thread in onPostExecute; left null, onPostExecute throws a
     * NullPointerException, so it must be assigned before execute is called.
     */
    public Ret_SQL_s_req ret_proc = null;

    private final Context mContext;
    /**
     * Static, so all instances share the preferences object assigned by the most recent
     * constructor and the editor opened in doInBackground.
     */
    protected static SharedPreferences pref;
    protected static SharedPreferences.Editor edit1;
    /**
     * Formats the header date for the "st_ch_date" preference as two-digit day, two-digit month
     * and four-digit year, separated by dots.
     */
    protected static final SimpleDateFormat geo_format = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

    /**
     * Filled from the mtavari query; each returned row overwrites its fields, so the last row
     * wins, and it later carries the stock list through setGoods_list.
     */
    Cur_zedd_ob mt_mon = new Cur_zedd_ob();
    ArrayList<Klient_ob> klient_obs = new ArrayList<>();
    /**
     * Indexed by a shifted character code; 229 slots make index 228, the top of the remapped
     * range, valid.
     */
    int [] GeoT = new int[229];
    /**
     * These lists are filled row by row in doInBackground and handed to DB_Satransp as they are; a
     * list whose query is never reached stays empty, as goods_all and sk_nashti do when key_rl is
     * 0.
     */
    ArrayList<Goods1> goods_all = new ArrayList<>(), sk_nashti = new ArrayList<>();
    ArrayList<List_2_ob> goods_dgs = new ArrayList<>(), momc_kt2s = new ArrayList<>();
    ArrayList<List_dc_2> price_sabs = new ArrayList<>(), pric_gr = new ArrayList<>(),
            pric_grs = new ArrayList<>();
    ArrayList<Region_ob> Regions = new ArrayList<>();
    ArrayList<List_1_ob> mxareObs = new ArrayList<>();
    ArrayList<List_2_ob> goods_pjs = new ArrayList<>();

    /**
     * Keeps the context for DB_Satransp, opens the preferences and builds GeoT, so str_conv is
     * ready before any query runs.
     */
    public AsyncRequest(Context context) {
        mContext = context;
        pref = context.getSharedPreferences("My_settings", Context.MODE_PRIVATE);

        // identity table, with the 192..228 range remapped to Georgian letters
        for (int i = 1; i < GeoT.length; i++) {
            // Every slot from 1 upward starts as its own index, so the indexes the assignments
            // below skip (199, 206, 213 and 226) map to themselves; slot 0 stays 0, but str_conv
            // never looks below 192.
            GeoT[i] = i;
        }
        // Thirty-three slots between 192 and 228 are overwritten with the codes 4304 to 4336, in
        // rising order.
        GeoT[192] = 4304; GeoT[193] = 4305; GeoT[194]= 4306; GeoT[195]= 4307;
        GeoT[196] = 4308; GeoT[197] = 4309; GeoT[198]= 4310; GeoT[200]= 4311;
        GeoT[201] = 4312; GeoT[202] = 4313; GeoT[203]= 4314; GeoT[204]= 4315;
        GeoT[205] = 4316; GeoT[207] = 4317; GeoT[208]= 4318; GeoT[209]= 4319;
        GeoT[210] = 4320; GeoT[211] = 4321; GeoT[212]= 4322; GeoT[214]= 4323;
        GeoT[215] = 4324; GeoT[216] = 4325; GeoT[217]= 4326; GeoT[218]= 4327;
        GeoT[219] = 4328; GeoT[220] = 4329; GeoT[221]= 4330; GeoT[222]= 4331;
        GeoT[223] = 4332; GeoT[224] = 4333; GeoT[225]= 4334; GeoT[227]= 4335;
        GeoT[228] = 4336;
    }

    /**
     * Runs on the worker thread; SQL and driver errors are appended to rezult instead of thrown,
     * and a non-empty rezult at the end skips saving and becomes the result, so a failed
     * connection returns the driver's message.
     */
    @Override
    protected String doInBackground(String... query) {
        Connection con;
        ResultSet rs = null;
        String rezult = "", nl = "\n";
        ArrayList<Goods1> goods1s = new ArrayList<>();

        try {
            // Loads the jTDS driver class so DriverManager can resolve the jdbc:jtds URL; if the
            // class is missing, its ClassNotFoundException message becomes the result and no
            // connection is attempted.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = null;
            Statement st = null;

            // Both credentials default to empty strings when unset and are passed unchanged to
            // getConnection.
            String srv_log = pref.getString("srv_user", "");
            String srv_pasv = pref.getString("srv_pass", "");

            pref.getBoolean("saert_pris", false);

            final String bz1 = pref.getString("srv_baza", "");
            // Built from srv_IP, srv_port and srv_baza; bz1 is also spliced into every table name
            // as bz1.dbo.table, so all queries address that database by name.
            String str_serv1 = "jdbc:jtds:sqlserver://"+ pref.getString("srv_IP","")
                    +":" + pref.getString("srv_port","") +":/" +bz1+";";
            // Read as a string with default "2" and bound as a string parameter; it is also parsed
            // with new Integer, where a non-numeric value throws NumberFormatException, which
            // neither catch below handles.
            String k_rl1 = pref.getString("key_rl", "2");

            try {
                // A connection failure raises SQLException, which the catch below turns into text
                // in rezult.
                con = DriverManager.getConnection(str_serv1, srv_log, srv_pasv);

                if (con!=null) {
                    // Joins each client with its non-archived valebi rows for this key_rl, so a
                    // client without such a row is left out, and one with several rows appears
                    // once per row.
                    String txt3 = "SELECT a.key_m,a.key_kl,a.name_m,a.name_kl,a.misam,a.mobile,a.tel2,a.city,b.key_dg," +
                            "b.vali1,a.key_rl,a.key_rg,a.key_kt2,b.key_rl2,a.shen_my,a.shen_srv,a.fasd," +
                            "a.inv_sia,a.sab_fasi,a.sb_price,a.key_pgr FROM " + bz1 + ".dbo.klients AS a INNER JOIN " +
                            "(SELECT * FROM " + bz1 + ".dbo.valebi WHERE arx=0 AND key_rl=?) AS b ON a.key_m=b.key_m ";

                    PreparedStatement prepared = con.prepareStatement(txt3);
                    prepared.setEscapeProcessing(true);
                    prepared.setString(1, k_rl1);
                    rs = prepared.executeQuery();

                    while (rs.next()) {
                        Klient_ob cr_kl1 = new Klient_ob();
                        cr_kl1.setID(     rs.getLong(1));
                        cr_kl1.setSn(     rs.getString(2));
                        cr_kl1.setName_ob(str_conv(rs.getString(3)));

                        cr_kl1.setName_rs(str_conv(rs.getString(4)));
                        cr_kl1.setAdrress(str_conv(rs.getString(5)));
                        cr_kl1.setMobile1(str_conv(rs.getString(6)));

                        cr_kl1.setTel2(      str_conv(rs.getString(7)));
                        cr_kl1.setCity1(     str_conv(rs.getString(8)));
                        cr_kl1.setKey_dg(          rs.getInt(9));

                        cr_kl1.setVali(            rs.getDouble(10));
                        // With key_rl 0, the client's key_rl comes from b.key_rl2 (column 14);
                        // otherwise it comes from a.key_rl (column 11).
                        if (new Integer(k_rl1) == 0) {
                            cr_kl1.setKey_rl(      rs.getInt(14));
                        } else {
                            cr_kl1.setKey_rl(      rs.getInt(11));
                        }
                        cr_kl1.setKey_rg(          rs.getInt(12));
                        cr_kl1.setKey_kt2(         rs.getInt(13));

                        cr_kl1.setShen_my(  str_conv(rs.getString(15)));
                        cr_kl1.setShen_srv( str_conv(rs.getString(16)));
                        cr_kl1.setFasd(            rs.getDouble(17));

                        // Columns 18 to 21 each sit in their own try, so a failed read stores an
                        // empty string or 0 for that field alone and the client is still added.
                        try { cr_kl1.setInv_sia(rs.getString(18)); }
                        catch (Exception e) { cr_kl1.setInv_sia(""); }

                        try { cr_kl1.setSb_price(rs.getInt(20)); }
                        catch (Exception e) { cr_kl1.setSb_price(0); }
                        try { cr_kl1.setSab_fasi(rs.getInt(19)); }
                        catch (Exception e) { cr_kl1.setSab_fasi(0); }
                        try { cr_kl1.setKey_pgr(rs.getInt(21)); }
                        catch (Exception e) { cr_kl1.setKey_pgr(0); }

                        klient_obs.add(cr_kl1);
                    }
                    // [ key_pj,NAME,enb1 ]
                    String txt1 = "SELECT key_pj,NAME,enb1 FROM " +bz1+ ".dbo.pr_jg WHERE dlt1=1 AND key_pj>0";
                    // Each following block repeats one pattern: prepare a fixed query on the same
                    // connection, reassign prepared and rs, and copy every row into one list, here
                    // product groups with dlt1 1 and a positive key.
                    prepared = con.prepareStatement(txt1);
                    prepared.setEscapeProcessing(true);
                    rs = prepared.executeQuery();
                    while (rs.next()) {
                        List_2_ob gd_pj1 = new List_2_ob();
                        gd_pj1.setID(              rs.getInt(1));
                        gd_pj1.setName(     str_conv(rs.getString(2)));
                        gd_pj1.setEnb1(            rs.getInt(3));
                        goods_pjs.add(gd_pj1);
                    }
                    // [ key_dg,NAME,enb1 ]
                    txt1 = "SELECT key_dg,NAME,enb1 FROM " +bz1+ ".dbo.goods_dg WHERE dlt1=1 AND key_dg>0";
                    // Same pattern for goods_dg groups, keeping only rows with dlt1 1 and a
                    // positive key_dg.
                    prepared = con.prepareStatement(txt1);
                    prepared.setEscapeProcessing(true);
                    rs = prepared.executeQuery();
                    while (rs.next()) {
                        List_2_ob gd_dg1 = new List_2_ob();
                        gd_dg1.setID(              rs.getInt(1));
                        gd_dg1.setName(     str_conv(rs.getString(2)));
                        gd_dg1.setEnb1(            rs.getInt(3));
                        goods_dgs.add(gd_dg1);
                    }

                    // [ key_ps,key_kl,key_p,price,k_price ]
                    String txt11 = "SELECT key_ps,key_kl,key_p,price,k_price FROM "+bz1+".dbo.price_sab WHERE key_p>0 AND enb1=1";
                    // Only enb1=1 rows are selected, so enb1 is set to 1 directly instead of being
                    // read; column 2, key_kl, is stored in the name field through str_conv.
                    prepared = con.prepareStatement(txt11);
                    prepared.setEscapeProcessing(true);
                    rs = prepared.executeQuery();
                    while (rs.next()) {
                        List_dc_2 pric_sab = new List_dc_2();
                        pric_sab.setID(             rs.getInt(1));
                        pric_sab.setName(    str_conv(rs.getString(2)));
                        pric_sab.setKey_p(          rs.getInt(3));
                        pric_sab.setPrice(        rs.getDouble(4));
                        pric_sab.setK_price(      rs.getDouble(5));
                        pric_sab.setEnb1(1);
                        price_sabs.add(pric_sab);
                    }

                    // Group prices with enb1=1; key_gr links each row to a pric_grs group, and
                    // enb1 is again fixed at 1.
                    txt11 = "SELECT id,key_gr,key_p,price FROM "+bz1+".dbo.pric_gr WHERE enb1=1";
                    prepared = con.prepareStatement(txt11);
                    prepared.setEscapeProcessing(true);
                    rs = prepared.executeQuery();
                    while (rs.next()) {
                        List_dc_2 pric_g2 = new List_dc_2();
                        pric_g2.setID(        rs.getInt(1));
                        pric_g2.setKey_gr(    rs.getInt(2));
                        pric_g2.setKey_p(     rs.getInt(3));
                        pric_g2.setPrice(     rs.getDouble(4));
                        pric_g2.setEnb1(1);
                        pric_gr.add(pric_g2);
                    }
                    // [ key_gr,name,mokle ]
                    txt11 = "SELECT key_gr,name,mokle FROM "+bz1+".dbo.pric_grs WHERE enb1=1";
                    // Price group names and short names, both converted; only enb1=1 rows are
                    // selected.
                    prepared = con.prepareStatement(txt11);
                    prepared.setEscapeProcessing(true);
                    rs = prepared.executeQuery();
                    while (rs.next()) {
                        List_dc_2 pric_gr2 = new List_dc_2();
                        pric_gr2.setID(            rs.getInt(1));
                        pric_gr2.setName(   str_conv(rs.getString(2)));
                        pric_gr2.setMokle(  str_conv(rs.getString(3)));
                        pric_gr2.setEnb1(1);
                        pric_grs.add(pric_gr2);
                    }
                    // [ kat2,name_eng,name ]
                    txt11 = "SELECT kat2,name_eng,name FROM "+bz1+".dbo.momc_kt2 WHERE kat2>0";
                    // Categories with a positive kat2; both the English and the local name go
                    // through str_conv.
                    prepared = con.prepareStatement(txt11);
                    prepared.setEscapeProcessing(true);
                    rs = prepared.executeQuery();
                    while (rs.next()) {
                        List_2_ob momc_kt2 = new List_2_ob();
                        momc_kt2.setID(            rs.getInt(1));
                        momc_kt2.setName_eng( str_conv(rs.getString(2)));
                        momc_kt2.setName(     str_conv(rs.getString(3)));
                        momc_kt2s.add(momc_kt2);
                    }

                    // [ key_rg,key_mx,name,enb1 ]
                    txt11 = "SELECT key_rg,key_mx,name,enb1 FROM "+bz1+".dbo.region";
                    // No filter here: every region row is kept, enb1 0 included, with its enb1
                    // value stored.
                    prepared = con.prepareStatement(txt11);
                    prepared.setEscapeProcessing(true);
                    rs = prepared.executeQuery();
                    while (rs.next()) {
                        Region_ob region = new Region_ob();
                        // .. key_rg    ..key_mx      ..name     ..enb1
                        region.setKey_rg(        rs.getInt(1));
                        region.setKey_mx(        rs.getInt(2));
                        region.setName(   str_conv(rs.getString(3)));
                        region.setEnb1(          rs.getInt(4));
                        Regions.add(region);
                    }

                    // [ key_mx,name ]
                    txt11 = "SELECT key_mx,name FROM "+bz1+".dbo.mxare";
                    // Every area row, unfiltered; key_mx ties these to the key_mx stored in each
                    // region.
                    prepared = con.prepareStatement(txt11);
                    prepared.setEscapeProcessing(true);
                    rs = prepared.executeQuery();

                    while (rs.next()) {
                        List_1_ob mxare = new List_1_ob();
                        // .. key_mx     ..name
                        mxare.setID(         rs.getInt(1));
                        mxare.setName(str_conv(rs.getString(2)));
                        mxareObs.add(mxare);
                    }


                    // With key_rl 0, the header, stock and goods queries are skipped: areas are
                    // saved and chamot is returned at once with an empty goods_all and sk_nashti
                    // and an unfilled mt_mon, and save_momc_kt2's returned string is not checked.
                    // The finally block still closes the connection.
                    if((new Integer(k_rl1)) == 0)  {
                        DB_Satransp db_satransp = new DB_Satransp(mContext);
                        db_satransp.save_momc_kt2(momc_kt2s,Regions,mxareObs);

                        return db_satransp.chamot(mt_mon,klient_obs, goods_all,goods_pjs,goods_dgs, sk_nashti,price_sabs,pric_gr,pric_grs);
                    }

                    // The loop below reads by position in this list, for example key_sk is column
                    // 12, the flag columns run from 15 to 31 and key_momw is column 36.
                    txt3 =          "SELECT zd_id,date,zd_nom,rsge,name_rl,real_tp,car_nom1,car_nom2,drv1_SN," +
                            "drv2_SN,misam,key_sk,drv1_nm,drv2_nm,drv1_ucxo,drv2_ucxo,car1_ucxo,car2_ucxo,av_gad," +
                            "dabr_kont,dabr_shenax,obieqt,datv_viz,datv_tp,k_rg,fasd_neb," +
                            "nash_knt,gad_neb,as_fasi_vz1,inv_id_rd,dabr_ws,key_mn1,key_mn2,key_md1,key_md2,key_momw FROM ";

                    String txt2 = txt3 + bz1+".dbo.mtavari WHERE arx=0 AND key_rl=?";
                    prepared = con.prepareStatement(txt2);
                    prepared.setEscapeProcessing(true);

                    // Only non-archived header rows for this key_rl are read.
                    prepared.setString(1, k_rl1);
                    rs = prepared.executeQuery();
                    String st_car2 = "", st_md2 = "", st_md2_nm = "";

                    boolean av_gada, kl2_add, o_b_type, datv_viz, datv_tp, add_knt, md_ucxo = false,
                            md_ucxo2 = false, car_ucxo = false, car_ucxo2 = false, gad_neb, fasd_neb,
                            fass_vz1,  dabr_knt, dbr_shenax;
                    int key_mn1, key_mn2, kk_key_momw, key_md1, key_md2, st_dist_type=0;

                    // One editor queues every header preference, and the single commit after the
                    // loop writes them.
                    edit1 = pref.edit();
                    // Columns 3 to 18 are trimmed before str_conv, so they must be non-null;
                    // str_conv's own null check covers only values passed untrimmed.
                    while (rs.next()) {
                        this.mt_mon.setId1(rs.getLong(1));
                        this.mt_mon.setZd_nom1(str_conv(rs.getString(3).trim()));
                        this.mt_mon.setRsge(rs.getLong(4));
                        this.mt_mon.setComment(str_conv(rs.getString(5).trim()));
                        // The type from column 6 later decides which key the stock queries bind
                        // and whether sk_nashti is filled.
                        st_dist_type = rs.getInt(6);

                        this.mt_mon.setCar1(str_conv(rs.getString(7).trim()));
                        st_car2 = str_conv(rs.getString(8).trim());

                        this.mt_mon.setDr_sn1( str_conv(rs.getString(9).trim()));
                        this.mt_mon.setDr_nm1( str_conv(rs.getString(13).trim()));

                        st_md2 = str_conv(rs.getString(10).trim());
                        st_md2_nm = str_conv(rs.getString(14).trim());

                        this.mt_mon.setAddress(str_conv(rs.getString(11).trim()));
                        this.mt_mon.setKey_m(  rs.getInt(12));
                        this.mt_mon.setDate1(  rs.getDate(2));

                        // Integer flags become booleans by a nonzero test: 2 gives true, 0 gives
                        // false.
                        md_ucxo = rs.getInt(15) != 0;
                        md_ucxo2 = rs.getInt(16) != 0;
                        car_ucxo = rs.getInt(17) != 0;
                        car_ucxo2 = rs.getInt(18) != 0;
                        // Columns 19 to 29 are all read before any preference is queued, so a
                        // failed read there queues none of this block; a failure at columns 30 to
                        // 36 keeps the puts already made, and the empty catch hides it.
                        try {
                            av_gada = rs.getInt(19) != 0;
                            dabr_knt = rs.getInt(20) != 0;
                            dbr_shenax = rs.getInt(21) != 0;

                            o_b_type = rs.getInt(22) != 0;
                            datv_viz = rs.getInt(23) != 0;
                            datv_tp = rs.getInt(24) != 0;
                            kl2_add = rs.getInt(25) != 0;

                            fasd_neb = rs.getInt(26) != 0;
                            add_knt = rs.getInt(27) != 0;
                            gad_neb = rs.getInt(28) != 0;
                            fass_vz1 = rs.getInt(29) != 0;

                            edit1.putBoolean("avt_gadaxda", av_gada);
                            edit1.putBoolean("dabr_knt", dabr_knt);
                            edit1.putBoolean("dbr_shenax", dbr_shenax);
                            edit1.putBoolean("obieqtis_tipi", o_b_type);
                            edit1.putBoolean("datv_viz", datv_viz);

                            edit1.putBoolean("datv_tp", datv_tp);
                            edit1.putBoolean("region_add_address", kl2_add);
                            edit1.putBoolean("fasd_neb", fasd_neb);

                            edit1.putBoolean("nash_kntx", add_knt);
                            edit1.putBoolean("gad_neb", gad_neb);
                            edit1.putBoolean("as_fasi_vz1", fass_vz1);

                            edit1.putBoolean("inv_id_red", rs.getInt(30) != 0);
                            edit1.putBoolean("dabr_ws", rs.getInt(31) != 0);

                            key_mn1 = rs.getInt(32);
                            edit1.putInt("key_mn1", key_mn1);
                            key_mn2 = rs.getInt(33);
                            edit1.putInt("key_mn2", key_mn2);

                            key_md1 = rs.getInt(34);
                            edit1.putInt("key_md1", key_md1);
                            key_md2 = rs.getInt(35);
                            edit1.putInt("key_md2", key_md2);

                            // A positive key_momw sets kl2_gadagzavna to true; zero or a negative
                            // value sets it to false.
                            kk_key_momw = rs.getInt(36);
                            if (kk_key_momw > 0) {
                                edit1.putBoolean("kl2_gadagzavna", true);
                            }else {
                                edit1.putBoolean("kl2_gadagzavna", false);
                            }
                        }catch (Exception e) {}
                    }

                    // If getCar1 returns null, its trim throws and only the car preference is
                    // skipped, while mdg_tin stays queued.
                    try {

                        edit1.putString("mdg_tin", this.mt_mon.getDr_sn1());
                        edit1.putString("car", this.mt_mon.getCar1().trim());

                    }catch(Exception e){}

                    // st_md2 and st_car2 start as "", so with no header row both preferences
                    // become empty strings.
                    try {
                        edit1.putString("mdg_tin2", st_md2.trim());
                        edit1.putString("car2", st_car2.trim());
                    }catch(Exception e){}

                    // Written outside the loop from whatever mt_mon holds after the last row;
                    // these lines run even if the loop saw no rows.
                    edit1.putString("st_ch_nomeri", this.mt_mon.getZd_nom1().trim());
                    edit1.putString("st_ch_date", geo_format.format(this.mt_mon.getDate1()));
                    edit1.putInt("rlz_type", st_dist_type);
                    edit1.putString("key_sk", String.valueOf(this.mt_mon.getKey_m()));
                    edit1.putString("misam_st", this.mt_mon.getAddress().trim());
                    edit1.putString("mdg_name", this.mt_mon.getDr_nm1());

                    edit1.putString("mdg_name2", st_md2_nm);
                    edit1.putBoolean("car_ucxo", car_ucxo);

                    edit1.putBoolean("car2_ucxo", car_ucxo2);
                    edit1.putBoolean("mdz_ucxo", md_ucxo);
                    edit1.putBoolean("mdz_ucxo2", md_ucxo2);

                    // commit writes every queued value synchronously on this worker thread and
                    // returns whether the write succeeded.
                    edit1.commit();


                    // The inner query sums raod*nsh1 per key_p over non-archived ID 0 rows for one
                    // key_rl, and the join gives every matching row that total. For example, two
                    // rows of product 7 with raod 3, nsh1 1 and raod 2, nsh1 2 both carry raod 7
                    // and become two Goods1 objects.
                    String query_sk_all = "SELECT a.key_sch,a.key_p,b.raod,a.prise1,a.prise2 FROM " +bz1+ ".dbo.qseli AS a INNER JOIN (SELECT key_p,SUM(raod*nsh1) AS raod FROM " +bz1+ ".dbo.qseli WHERE arx=0 AND key_rl=? AND ID=0 GROUP BY key_p) as b ON a.key_p=b.key_p WHERE a.arx=0 AND a.key_rl=? AND ID=0";
                    prepared = con.prepareStatement(query_sk_all);
                    prepared.setEscapeProcessing(true);

                    // Type 1 binds both placeholders to the user's key_rl; every other type binds
                    // the header's key_sk (key_m), so the same SQL reads different stock.
                    if(st_dist_type == 1) {
                        prepared.setString(1, k_rl1);
                        prepared.setString(2, k_rl1);
                    }
                    else {
                        prepared.setString(1, String.valueOf(this.mt_mon.getKey_m()));
                        prepared.setString(2, String.valueOf(this.mt_mon.getKey_m()));
                    }
                    rs = prepared.executeQuery();

                    while (rs.next()) {
                        Goods1 gd1 = new Goods1();
                        gd1.setKey_srv(     rs.getLong(1));
                        gd1.setKey_p(       rs.getInt(2));
                        gd1.setNashti(      rs.getDouble(3));
                        gd1.setPric_mn(     rs.getDouble(4));
                        gd1.setPrice(       rs.getDouble(5));
                        goods1s.add(gd1);
                    }

                    // The stock list travels inside mt_mon to chamot, not as a separate argument.
                    this.mt_mon.setGoods_list(goods1s);

                    // For type 1, a second list keyed by key_sk goes into sk_nashti beside the
                    // key_rl list; for type 4, both lists use key_sk and hold the same rows; other
                    // types leave sk_nashti empty.
                    if(st_dist_type == 1 || st_dist_type == 4) {
                        query_sk_all = "SELECT a.key_sch,a.key_p,b.raod,a.prise1,a.prise2 FROM " +bz1+ ".dbo.qseli AS a INNER JOIN (SELECT key_p,SUM(raod*nsh1) AS raod FROM " +bz1+ ".dbo.qseli WHERE arx=0 AND key_rl=? AND ID=0 GROUP BY key_p) as b ON a.key_p=b.key_p WHERE a.arx=0 AND a.key_rl=? AND ID=0";
                        prepared = con.prepareStatement(query_sk_all);
                        prepared.setEscapeProcessing(true);
                        prepared.setString(1, String.valueOf(this.mt_mon.getKey_m()));
                        prepared.setString(2, String.valueOf(this.mt_mon.getKey_m()));
                        rs = prepared.executeQuery();
                        while (rs.next()) {
                            Goods1 gd11 = new Goods1();
                            gd11.setKey_srv(    rs.getLong(1));
                            gd11.setKey_p(      rs.getInt(2));
                            gd11.setNashti(     rs.getDouble(3));
                            gd11.setPric_mn(    rs.getDouble(4));
                            gd11.setPrice(      rs.getDouble(5));
                            this.sk_nashti.add(gd11);
                        }
                    }

                    // Whole catalogue with a positive key_p; the indexes read below follow this
                    // select list, from 11 (PRICE_sb) to 20 (fasd_ak).
                    txt1 = "SELECT key_p,BAR_CODE,W_NAME,PRICE,ert_kd,ert,dbg_tp,A_ID,promo,dlt1,PRICE_sb,key_dg,key_pj,cona,kuti,k_price,kt_knt,sak_raod,k_prise_sb,fasd_ak FROM "+bz1+".dbo.goods WHERE key_p>0";
                    prepared = con.prepareStatement(txt1);
                    prepared.setEscapeProcessing(true);
                    rs = prepared.executeQuery();
                    while (rs.next()) {
                        Goods1 gd11 = new Goods1();
                        gd11.setKey_p(              rs.getLong(1));
                        gd11.setBar_code(str_conv(  rs.getString(2)));
                        gd11.setW_name(str_conv(    rs.getString(3)));

                        gd11.setPrice(              rs.getDouble(4));
                        gd11.setErt_id(             rs.getInt(5));
                        gd11.setErteuli(str_conv(   rs.getString(6)));

                        gd11.setVat_type(           rs.getInt(7));
                        // Excise is set to 0 for every item, whatever the row holds.
                        gd11.setAqcizi(0);

                        // A failed PRICE_sb read stores 0.0 and the item is still added.
                        try { gd11.setPrise_sb(     rs.getDouble(11)); }
                        catch(Exception e){gd11.setPrise_sb(0.0);}

                        gd11.setKey_dg(             rs.getInt(12));
                        gd11.setKey_pj(             rs.getInt(13));
                        gd11.setCona(               rs.getDouble(14));
                        gd11.setKuti(               rs.getDouble(15));
                        gd11.setK_Price(            rs.getDouble(16));
                        gd11.setKt_knt(             rs.getInt(17));
                        gd11.setSak_raod(           rs.getDouble(18));
                        gd11.setK_prise_sb(         rs.getDouble(19));
                        gd11.setFasd_ak(            rs.getInt(20));
                        goods_all.add(gd11);
                    }
                }
            }catch (SQLException e) {
                // Any SQLException stops the remaining queries; the lists filled so far are kept
                // but not saved, because rezult is no longer empty.
                rezult = rezult + e.getMessage() + nl;
                e.printStackTrace();

            }
            finally {
                // Runs on the normal path, on the error path and on the early return for key_rl 0,
                // closing the last result set and the connection.
                try {
                    if (rs != null) rs.close();
                    if (st != null) st.close();
                    if (con!= null) con.close();
                }catch (SQLException e) {
                    rezult = rezult + e.getMessage() + nl;
                    // A failure while closing is rethrown as a RuntimeException, which leaves
                    // doInBackground instead of returning rezult.
                    throw new RuntimeException(e.getMessage());
                }
            }
        } catch (ClassNotFoundException e) {
            rezult = rezult + e.getMessage() + nl;
            e.printStackTrace();

        }
        // Empty rezult means the driver loaded and the connection and every query succeeded.
        if(rezult.length() == 0){
            DB_Satransp db_satransp = new DB_Satransp(mContext);
            // Stores categories, regions and areas; a non-empty return is treated as an error and
            // returned without calling chamot.
            String str5 = db_satransp.save_momc_kt2(momc_kt2s,Regions,mxareObs);

            if(str5.length() > 0) return str5;
            else {
                // Otherwise chamot receives the header and every list, and its string becomes the
                // task's result.
                return db_satransp.chamot(mt_mon, klient_obs, goods_all,goods_pjs,goods_dgs,
                        sk_nashti,price_sabs,pric_gr,pric_grs);
            }


        }
        else { return rezult; }
    }

    /**
     * Runs on the UI thread with doInBackground's return value and passes error text or the save
     * result to the callback unchanged.
     */
    @Override
    protected void onPostExecute(String result) {
        ret_proc.Return_SQL_s_req(result);
    }

    // string transform: shifts characters by cor_kod and maps the 192..228 range through GeoT
    protected String str_conv(String txt) {
        // Uses the offset 0x0350 (848): a character with code c is replaced only when c - 848 lies
        // in 192..228. For example, code 1040 gives 192 and becomes GeoT[192], 4304, while code 65
        // gives a negative number and stays as it is.
        return str_conv(txt,0x0350);
    }

    /**
     * Works on a char array so only the matching positions change, and a new String is built once
     * at the end.
     */
    protected String str_conv(String txt, int cor_kod) {
        String str1 = "";
        // A null input is treated as empty, so the method returns "" rather than null.
        if(txt == null) txt = "";
        // Leading and trailing whitespace is dropped before mapping, so the result can be shorter
        // than the input.
        char[] txt_char = txt.trim().toCharArray();
        int ck1;
        for(int i3=0;i3<txt_char.length;i3++){
            // Characters outside the range keep their original code; the offset only selects which
            // characters are looked up, and no character is shifted.
            ck1 = (int)txt_char[i3] - cor_kod;
            if(ck1>191 && ck1<229) {
                txt_char[i3] = (char)GeoT[ck1];
            }
        }
        // The edited array becomes the returned string; for an empty or all-whitespace input it is
        // "".
        str1 = new String(txt_char);
        return str1;
    }

}
