/*
 * Keeps the local SQLite data for clients, their per-category balances in klients_vl, orders with
 * their lines, draft orders and the flags that drive server sync, all through the db handle and
 * pref settings inherited from DB_DAO. Orders live in two parallel table pairs picked by a
 * tbl_pref string: t_zedd/t_qseli and db_zedd/db_qseli. A draft sits in the price_, raod_ and
 * tanxit_ columns of goods until load_tmp_qvzedd_SQL reads it and Save_zedd_SQL writes the header
 * and lines and clears those columns. Rows to upload carry srv_rd1 > 0; upd_post_SQl_srv_send
 * moves them to key_srv after an upload, xelax_atvrtva queues everything again and gasufTaveba
 * clears both flags. Balances are adjusted by the methods that move, cancel or delete an order,
 * record a payment or apply a changed total, with t amounts raising a client's balance and db
 * amounts lowering it.
 */
package app.ge.mgs.distribucir.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.Klient_ob;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Settings are read from preferences once, in the constructor, so a preference changed later is
 * not seen by an existing instance. The exception is dt1, which add_gadaxda can overwrite for the
 * rest of the instance's life. Freed rows in every order and line table carry STATUS -3, and their
 * ids can be taken again by the max-plus-one id allocation used throughout.
 */
public class DB_zedd extends DB_DAO {

    Context cnt;
    /**
     * Parsed from the st_ch_date preference by geo_str_to_date; add_gadaxda copies it into dt1
     * when the serv preference is on.
     */
    Date dt_gad;
    /**
     * Parsed from the same st_ch_date preference as dt_gad; the one-argument upd_date_post_wb_save
     * stamps it on a t order when rlz_type is not 1.
     */
    Date dt_mit;
    /**
     * True when the rlz_type preference is 1, which is also its default. It makes the one-argument
     * upd_date_post_wb_save use dt1 instead of dt_mit, and makes load_tmp_qvzedd_SQL build t
     * drafts as type 6, status 2 instead of type 2, status 1.
     */
    boolean rl_fl1;
    /**
     * From the serv preference, default false; when true, add_gadaxda dates payments with dt_gad.
     */
    boolean fl_sw_srv;
    /**
     * From the nulovani preference. True makes getSaqon use a LEFT JOIN, so goods with no stock
     * rows still appear. False uses an INNER JOIN, which lists only goods that have a loaded price
     * row in t_qseli.
     */
    boolean fl_nulovani;
    /**
     * Creation time of the instance. It is the default date for t payments and for the
     * one-argument upd_date_post_wb_save when rlz_type is 1.
     */
    Date dt1;

    public DB_zedd(Context context) {
        super(context);
        cnt = context;
        // Both dates are parsed from the same preference. Only dt_gad feeds payments and only
        // dt_mit feeds the waybill date.
        dt_gad = geo_str_to_date(pref.getString("st_ch_date", ""));
        dt_mit = geo_str_to_date(pref.getString("st_ch_date", ""));

        rl_fl1 = pref.getInt("rlz_type", 1) == 1;
        fl_sw_srv = pref.getBoolean("serv", false);
        fl_nulovani = pref.getBoolean("nulovani", false);

        dt1 = new Date();
    }

    /**
     * Inserts a client that came from the server under the server's id, klientO2.getID(). Name,
     * address, region and area codes come from klientOb; the pricing fields and fasd come from
     * klientO2. It returns 0 without writing when klientOb already has a non-zero id or when a
     * live row with that id exists. Otherwise it returns the new id, or 0 if the insert throws.
     * The row gets srv_rd1 0, so getKlients(1) and getKlients(2) do not list it for upload.
     */
    public long add_klient_srv(Klient_ob klientOb, Klient_ob klientO2) {
        long cid = 0L;
        if (klientOb.getID() != 0L) {
            return cid;
        }
        // Only a row with dlt=0 counts as already present here.
        Cursor cr6 = this.db.rawQuery("SELECT _id FROM klients WHERE dlt=0 AND _id=" + klientO2.getID(), new String[0]);
        if (cr6.moveToFirst()) {
            long v6 = cr6.getLong(0);
            cid = v6;
        }
        if (cid > 0) {
            return 0L;
        }
        ContentValues cvm = new ContentValues();
        long cid1 = cid;
        cvm.put("_id", Long.valueOf(klientO2.getID()));
        cvm.put("sn", klientOb.getSn().trim());
        cvm.put("name", klientOb.getName_ob().trim());
        cvm.put("misam", klientOb.getAdrress().trim());
        cvm.put("name_rs", klientOb.getName_rs().trim());
        cvm.put("mobile", klientOb.getMobile1().trim());
        cvm.put("srv_rd1", 0);
        cvm.put("key_rg", Integer.valueOf(klientOb.getKey_rg()));
        cvm.put("key_kt2", Integer.valueOf(klientOb.getKey_kt2()));
        // key_rl is parsed outside any try, so the key_rl preference must hold an integer for this
        // method to complete.
        cvm.put("key_rl", Integer.valueOf(Integer.parseInt(pref.getString("key_rl", ""))));
        cvm.put("shen_my", "");
        cvm.put("shen_srv", "");
        cvm.put("inv_sia", "");

        // Each pricing field falls back to 0 when its getter throws, so a partly filled server
        // object still yields a row.
        try {
            cvm.put("sab_fasi", Integer.valueOf(klientO2.getSab_fasi()));
        } catch (Exception ex) {
            cvm.put("sab_fasi", 0);
        }
        try {
            cvm.put("sb_price", Integer.valueOf(klientO2.getSb_price()));
        } catch (Exception ex) {
            cvm.put("sb_price", 0);
        }

        try {
            cvm.put("key_pgr", Integer.valueOf(klientO2.getKey_pgr()));
        } catch (Exception ex) {
            cvm.put("key_pgr", 0);
        }

        cvm.put("fasd", Double.valueOf(klientO2.getFasd()));

        cvm.put("dlt", 0);

        int key_dg1 = 1;
        ContentValues cvv = new ContentValues();
        cvv.put("key_m", Long.valueOf(klientO2.getID()));
        cvv.put("key_dg", Integer.valueOf(key_dg1));
        cvv.put("vali", 0);
        cvv.put("arx", 0);

        // insertOrThrow runs first. A rejected client row therefore skips the balance write, and
        // the method returns 0.
        try {
            this.db.insertOrThrow("klients", null, cvm);
            // The key_dg 1 balance row is matched by client id and updated in place. It is
            // inserted only when no row matched, so a leftover balance row for this id is reused
            // instead of duplicated.
            int upd_rw2_3 = this.db.update("klients_vl", cvv, "key_m=" + klientO2.getID() + " AND key_dg=" + key_dg1, null);
            if (upd_rw2_3 == 0) {
                this.db.insert("klients_vl", null, cvv);
            }
            cid1 = klientO2.getID();
        } catch (Exception sql) {
            sql.printStackTrace();
            cid1 = 0L;
        }

        return cid1;
    }

    /**
     * Creates a client entered on the device with an id inside the device's own block. It also
     * writes its key_dg 1 opening balance from klientOb.getVali(). Returns the new id, or 0 if the
     * transaction threw.
     */
    public long add_klient(Klient_ob klientOb) {
        long cid = 0L;
        // Falls back to 2 when key_rl is missing or not a number; the parse error is only printed.
        int r_key = 2;
        try {
            r_key = new Integer(pref.getString("key_rl", "2"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The block for r_key is r_key*10000+10 up to (r_key+1)*10000 exclusive. Example for r_key
        // 3: the largest id below 40000 is 30055, so cid becomes 30056. If no row exists, or only
        // lower blocks have rows, cid falls below 30010 and is raised to 30010. If the block is
        // full, 39999+1 reaches 40000, and the next check switches to the largest id in the whole
        // table plus one.
        long mx_vl10 = (r_key + 1) * 10000;

        Cursor cr6 = this.db.rawQuery("SELECT MAX(_id) as mid FROM klients WHERE _id<" + mx_vl10, new String[0]);
        if (cr6.moveToFirst()) {
            long v6 = cr6.getLong(0);
            cid = v6 + 1L;
        }
        if (cid < r_key * 10000 + 10) {
            cid = r_key * 10000 + 10;
        }

        if (cid >= (r_key + 1) * 10000) {
            Cursor cr5 = this.db.rawQuery("SELECT MAX(_id) as mid FROM klients", new String[0]);
            if (cr5.moveToFirst()) {
                long v5 = cr5.getLong(0);
                cid = v5 + 1L;
            }
        }

        long vl_id1 = 1L;
        // The balance row id is one more than the largest id among rows with arx>=0. Rows freed by
        // delete_klient have arx -1, so a freed row sitting at that id is overwritten by the
        // update below instead of a new row being inserted.
        Cursor cr75 = this.db.rawQuery("SELECT MAX(_id) as mid FROM klients_vl WHERE arx>=0", new String[0]);
        if (cr75.moveToFirst()) {
            long v5 = cr75.getLong(0);
            vl_id1 = v5 + 1L;
        }

        ContentValues cv = new ContentValues();
        cv.put("_id", Long.valueOf(cid));
        cv.put("sn", klientOb.getSn());
        cv.put("name_rs", klientOb.getName_rs());
        cv.put("name", klientOb.getName_ob());
        cv.put("dgg", Integer.valueOf(klientOb.getDgg()));
        cv.put("misam", klientOb.getAdrress());
        cv.put("mobile", klientOb.getMobile1());
        cv.put("sn", klientOb.getSn());
        // dlt 1 and srv_rd1 1 mark a client created here and waiting for upload. getKlients(1)
        // lists it because 1 is odd, and update_klient keeps the value odd.
        cv.put("dlt", 1);
        cv.put("srv_rd1", 1);

        cv.put("Sabit", Integer.valueOf(klientOb.getSabit()));
        cv.put("key_rg", Integer.valueOf(klientOb.getKey_rg()));
        cv.put("fasd", Double.valueOf(klientOb.getFasd()));
        cv.put("key_kt2", Integer.valueOf(klientOb.getKey_kt2()));

        int key_dg1 = 1;
        ContentValues cvv = new ContentValues();
        cvv.put("key_m", Long.valueOf(cid));
        cvv.put("key_dg", Integer.valueOf(key_dg1));
        cvv.put("vali", Double.valueOf(klientOb.getVali()));
        cvv.put("arx", 0);

        // The client row and the balance row are written in one transaction, so an exception rolls
        // both back and the method returns 0.
        this.db.beginTransaction();
        try {
            this.db.insert("klients", null, cv);

            int upd_rw2_3 = this.db.update("klients_vl", cvv, "_id=" + vl_id1, null);
            if (upd_rw2_3 == 0) {
                this.db.insert("klients_vl", null, cvv);
            }
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            cid = 0L;
        } finally {
            this.db.endTransaction();
        }

        return cid;
    }

    /**
     * Rewrites a client's editable fields in one transaction. Returns the number of rows updated:
     * 0 when the id does not exist or the update throws. The balance is not touched here.
     */
    public int update_klient(Klient_ob klientOb) {
        int upd_rw1 = 0;
        ContentValues cv = new ContentValues();
        cv.put("_id", Long.valueOf(klientOb.getID()));
        cv.put("sn", klientOb.getSn());
        cv.put("name_rs", klientOb.getName_rs());
        cv.put("name", klientOb.getName_ob());
        cv.put("dgg", Integer.valueOf(klientOb.getDgg()));
        cv.put("misam", klientOb.getAdrress());
        cv.put("mobile", klientOb.getMobile1());
        cv.put("sn", klientOb.getSn());

        cv.put("Sabit", Integer.valueOf(klientOb.getSabit()));
        cv.put("key_rg", Integer.valueOf(klientOb.getKey_rg()));
        cv.put("key_kt2", Integer.valueOf(klientOb.getKey_kt2()));
        cv.put("fasd", Double.valueOf(klientOb.getFasd()));

        int key_dg1 = 1;
        ContentValues cvv = new ContentValues();
        cvv.put("key_m", Long.valueOf(klientOb.getID()));
        cvv.put("key_dg", Integer.valueOf(key_dg1));
        cvv.put("vali", Double.valueOf(klientOb.getVali()));
        cvv.put("arx", 0);

        long srv_st4 = 0L;
        Cursor cr4 = this.db.rawQuery("SELECT srv_rd1 FROM klients WHERE _id=" + klientOb.getID(), null);
        if (cr4.moveToFirst()) {
            int v4 = cr4.getInt(0);
            srv_st4 = v4;
        }
        // (old % 2) + 2 keeps odd values odd and turns even ones into 2. A new, unsent client (1)
        // becomes 3 and still goes out through getKlients(1). A synced client (0) or one already
        // edited (2) becomes 2 and goes out through getKlients(2). A missing row reads as 0 and
        // gives 2.
        cv.put("srv_rd1", Long.valueOf((srv_st4 % 2L) + 2L));

        this.db.beginTransaction();
        try {
            upd_rw1 = this.db.update("klients", cv, "_id=" + klientOb.getID(), null);
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            upd_rw1 = 0;
        } finally {
            this.db.endTransaction();
        }

        return upd_rw1;
    }

    /**
     * Deletes a client only when no t_zedd or db_zedd row with non-zero nsh1 refers to it, and
     * returns -1 otherwise. Saved orders carry nsh1 1, while payments, cancelled orders and
     * deleted orders carry 0, so only the latter kinds do not block deletion. Returns the number
     * of deleted client rows, or 0 on error.
     */
    public int delete_klient(long kl_id) {
        int dlt_rw1;

        Cursor cr5 = this.db.rawQuery("SELECT _id FROM t_zedd WHERE nsh1!=0 AND key_m=" + kl_id, null);
        while (cr5.moveToFirst()) {
            return -1;
        }

        Cursor cr6 = this.db.rawQuery("SELECT _id FROM db_zedd WHERE nsh1!=0 AND key_m=" + kl_id, null);
        while (cr6.moveToFirst()) {
            return -1;
        }

        this.db.beginTransaction();
        try {
            dlt_rw1 = this.db.delete("klients", "_id=" + kl_id, null);
            // Balance rows are freed rather than deleted. key_m and key_dg go to 0 and arx to -1,
            // which hides them from every arx=0 balance sum and lets add_klient take their ids
            // again.
            this.db.execSQL("UPDATE klients_vl SET key_m=0,key_dg=0,arx=-1,vali=0 WHERE key_m=" + kl_id);

            this.db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            dlt_rw1 = 0;
        } finally {
            this.db.endTransaction();
        }

        return dlt_rw1;
    }

    /**
     * Finds the client of a t_zedd order. Returns null when the order id is not found; otherwise
     * returns whatever getKlient builds, which is an object with default values if the client row
     * is gone.
     */
    public Klient_ob getKlient_fr_key_zd(long cr_zd_id) {
        Klient_ob mKlient_ob = null;

        long kl_id = 0L;

        String sb_strt = "SELECT key_m FROM t_zedd WHERE _id=" + cr_zd_id;
        Cursor cr = this.db.rawQuery(sb_strt, null);
        if (cr.moveToFirst()) {
            kl_id = cr.getLong(0);
            mKlient_ob = getKlient(kl_id);
        }
        return mKlient_ob;
    }

    /**
     * Builds one client with region, area and price-group names joined in. The method never
     * returns null: when no row with dlt>=0 matches, the fresh Klient_ob is returned with its
     * default values. Vali_st is set in both cases.
     */
    public Klient_ob getKlient(long cr_kl_ids) {
        Klient_ob crtt_kl = new Klient_ob();

        String sb_str2 = "";
        // vali is the sum of the client's arx=0 balance rows over every key_dg. The sub-select
        // groups by key_m, so the LEFT JOIN yields at most one row per client, and ifnull turns a
        // client with no such rows into 0.
        String sb_str1 = "SELECT a._id,a.sn,a.name_rs,a.name,a.misam,a.dgg,ifnull(b.vali,0) as vali,a.sabit,ifnull(a.key_rg,0) as key_rg,ifnull(a.key_kt2,0) as key_kt2," +
                "ifnull(c.name,'') as name_rg,ifnull(d.name,'') as name_kt2," +
                "a.city,a.shen_my,a.shen_srv,a.mobile,a.fasd,a.sb_price,a.sab_fasi,a.key_pgr,ifnull(grs.mokle,'') mokle " +
                "FROM klients AS a LEFT JOIN (SELECT key_m,sum(vali) as vali FROM klients_vl WHERE arx=0 GROUP BY key_m) AS b ON a._id=b.key_m " +
                "LEFT JOIN region as c ON a.key_rg=c._id LEFT JOIN momc_kt2 as d ON a.key_kt2=d._id " +
                "LEFT JOIN pric_grs grs ON a.key_pgr=grs._id " +
                "WHERE a.dlt>=0 AND a._id=" + cr_kl_ids;
        Cursor cr = this.db.rawQuery(sb_str1, null);
        while (cr.moveToNext()) {
            crtt_kl.setID(cr.getLong(0));
            crtt_kl.setSn(cr.getString(1));
            crtt_kl.setName_rs(cr.getString(2));
            crtt_kl.setName_ob(cr.getString(3));
            crtt_kl.setAdrress(cr.getString(4));
            crtt_kl.setDgg(cr.getInt(5));

            // Rounds the balance to two decimals through a long: 7.126 becomes 712.6, rounds to
            // 713, and is stored as 7.13.
            long d6 = Math.round(cr.getDouble(6) * 100);
            double d7 = d6 / 100.0d;
            crtt_kl.setVali(d7);

            crtt_kl.setSabit(cr.getInt(7));
            crtt_kl.setKey_rg(cr.getInt(8));
            crtt_kl.setKey_kt2(cr.getInt(9));
            crtt_kl.setName_rg(cr.getString(10));
            crtt_kl.setName_kt2(cr.getString(11));

            crtt_kl.setCity1(cr.getString(12));
            crtt_kl.setShen_my(cr.getString(13));
            crtt_kl.setShen_srv(cr.getString(14));
            crtt_kl.setMobile1(cr.getString(15));

            crtt_kl.setFasd(cr.getDouble(16));

            // Each of these reads is wrapped, so an exception from reading the column leaves 0, or
            // an empty string for mokle, instead of failing the whole load.
            try {
                crtt_kl.setSb_price(cr.getInt(17));
            } catch (Exception ex) {
                crtt_kl.setSb_price(0);
            }

            try {
                crtt_kl.setSab_fasi(cr.getInt(18));
            } catch (Exception ex) {
                crtt_kl.setSab_fasi(0);
            }

            try {
                crtt_kl.setKey_pgr(cr.getInt(19));
            } catch (Exception ex) {
                crtt_kl.setKey_pgr(0);
            }

            try {
                crtt_kl.setMokle(cr.getString(20));
            } catch (Exception ex) {
                crtt_kl.setMokle("");
            }

            // The pricing label follows the same priority that getSaqon uses to pick a price. A
            // per-client price list (sb_price) wins, then the sab_fasi price, then the price
            // group, whose own mokle text gets a colon and space appended. With none of them set,
            // the value read from pric_grs stays as it is.
            if (crtt_kl.getSb_price() > 0)
                crtt_kl.setMokle("გნ.ფს: ");
            else {
                if (crtt_kl.getSab_fasi() > 0)
                    crtt_kl.setMokle("სბ.ფს: ");
                else {
                    if (crtt_kl.getKey_pgr() > 0)
                        crtt_kl.setMokle(crtt_kl.getMokle() + ": ");
                }
            }

        }

        // Lists each key_dg with a non-zero active balance under its goods_dg name. The INNER JOIN
        // drops balance rows whose key_dg has no goods_dg entry, so the total built here can
        // differ from vali above.
        sb_str2 = "SELECT a.key_dg,a.vali,b.name FROM klients_vl AS a INNER JOIN goods_dg AS b ON a.key_dg=b._id " +
                "WHERE a.arx=0 AND a.vali!=0 AND a.key_m=" + cr_kl_ids;
        Cursor cr1 = this.db.rawQuery(sb_str2, null);
        String vl_str1 = "";
        double sm_tn9 = 0;
        while (cr1.moveToNext()) {
            if (vl_str1.length() > 0)
                vl_str1 = vl_str1 + "; ";
            // Builds text of the form name1=>amount1; name2=>amount2, then the fixed total label
            // and the summed amount, with every amount passed through my_Dec. With rows of 10 and
            // 5, the total part carries 15. With no rows, the text stays empty.
            vl_str1 = vl_str1 + cr1.getString(2).trim() + "=>" + my_Dec(cr1.getDouble(1));
            sm_tn9 = sm_tn9 + cr1.getDouble(1);
        }
        if (vl_str1.length() > 0) {
            vl_str1 = vl_str1 + ". სულ: => " + my_Dec(sm_tn9);
        }
        crtt_kl.setVali_st(vl_str1);
        return crtt_kl;
    }

    /**
     * srv_rd3 0 returns every client with dlt>=0, with balance and joined names, ordered by name
     * and then address. 1 returns clients with odd srv_rd1 (created here and still pending),
     * ordered by id. Any other value returns clients with even, positive srv_rd1 (edited). The
     * upload lists skip the joins and send vali 0 and empty names. All three queries keep the same
     * 22-column order, because a single loop reads them.
     */
    public ArrayList<Klient_ob> getKlients(int srv_rd3) {
        ArrayList<Klient_ob> mKlients = new ArrayList<>();
        Cursor cr;
        if (srv_rd3 == 0) {
            String sb_str1 = "SELECT a._id,a.sn,a.name_rs,a.name,a.misam,a.dgg,ifnull(b.vali,0) as vali,a.srv_rd1,a.sabit," +
                    "ifnull(a.key_rg,0) as key_rg,ifnull(a.key_kt2,0) as key_kt2,ifnull(c.name,'') as name_rg,ifnull(d.name,'') as name_kt2," +
                    "a.key_rl,a.shen_my,a.shen_srv,a.mobile,a.fasd,a.inv_sia,a.sb_price,a.sab_fasi,ifnull(grs.mokle,'') mokle " +
                    "FROM klients AS a LEFT JOIN (SELECT key_m,sum(vali) as vali FROM klients_vl WHERE arx=0 GROUP BY key_m) AS b ON a._id=b.key_m " +
                    "LEFT JOIN region AS c ON a.key_rg=c._id " +
                    "LEFT JOIN momc_kt2 AS d ON a.key_kt2=d._id " +
                    "LEFT JOIN pric_grs grs ON a.key_pgr=grs._id " +
                    "WHERE a.dlt>=0 ORDER BY a.name,a.misam";

            cr = this.db.rawQuery(sb_str1, new String[0]);

        } else {
            if (srv_rd3 == 1) {
                String sb_str1 = "SELECT _id,sn,name_rs,name,misam,dgg,0 vali,srv_rd1,sabit,key_rg,key_kt2,'' as name_rg,'' as name_kt2," +
                        "key_rl,shen_my,shen_srv,mobile,fasd,inv_sia,sb_price,sab_fasi,'' mokle FROM klients WHERE dlt>=0 AND srv_rd1>0 AND srv_rd1%2=1 ORDER BY _id";
                cr = this.db.rawQuery(sb_str1, new String[0]);
            } else {
                String sb_str1 = "SELECT _id,sn,name_rs,name,misam,dgg,0 vali,srv_rd1,sabit,key_rg,key_kt2,'' as name_rg,'' as name_kt2," +
                        "key_rl,shen_my,shen_srv,mobile,fasd,inv_sia,sb_price,sab_fasi,'' mokle FROM klients WHERE dlt>=0 AND srv_rd1>0 AND srv_rd1%2=0";
                cr = this.db.rawQuery(sb_str1, new String[0]);
            }

        }
        while (cr.moveToNext()) {
            Klient_ob cr_kl3 = new Klient_ob();
            cr_kl3.setID(cr.getLong(0));
            cr_kl3.setSn(cr.getString(1));
            cr_kl3.setName_rs(cr.getString(2));
            cr_kl3.setName_ob(cr.getString(3));
            cr_kl3.setAdrress(cr.getString(4));
            cr_kl3.setDgg(cr.getInt(5));

            long d6 = Math.round(cr.getDouble(6) * 100);
            double d7 = d6 / 100.0d;
            cr_kl3.setVali(d7);
            cr_kl3.setSrv_rd1(cr.getInt(7));
            cr_kl3.setSabit(cr.getInt(8));
            cr_kl3.setKey_rg(cr.getInt(9));
            cr_kl3.setKey_kt2(cr.getInt(10));
            cr_kl3.setName_rg(cr.getString(11));
            cr_kl3.setName_kt2(cr.getString(12));

            cr_kl3.setKey_rl(cr.getInt(13));

            cr_kl3.setShen_my(cr.getString(14));
            cr_kl3.setShen_srv(cr.getString(15));
            cr_kl3.setMobile1(cr.getString(16));

            cr_kl3.setFasd(cr.getDouble(17));
            try {
                cr_kl3.setInv_sia(cr.getString(18));
            } catch (Exception ex) {
                cr_kl3.setInv_sia("");
            }
            try {
                cr_kl3.setSb_price(cr.getInt(19));
            } catch (Exception ex) {
                cr_kl3.setSb_price(0);
            }
            try {
                cr_kl3.setSab_fasi(cr.getInt(20));
            } catch (Exception ex) {
                cr_kl3.setSab_fasi(0);
            }
            try {

                cr_kl3.setMokle(cr.getString(21));
            } catch (Exception ex) {
                cr_kl3.setMokle("");
            }

            mKlients.add(cr_kl3);
        }

        return mKlients;
    }

    /**
     * Lists order lines for upload. rd 1 gives t_qseli lines never sent (key_srv 0). rd 2 gives
     * t_qseli lines already sent but changed since (key_srv>0, srv_rd1>0). rd 3 gives never-sent
     * db_qseli lines, and any other value gives sent-and-changed db_qseli lines. Only lines
     * attached to an order (Zd_id>0) are included, so freed lines and the zd_id 0 loaded stock
     * rows are left out.
     */
    public ArrayList<Goods1> get_saqon_srv(int rd) {
        ArrayList<Goods1> mGoods1 = new ArrayList<>();

        String sb_str1;
        if (rd == 2)
            sb_str1 = "SELECT _id,Zd_id,key_p,PRICE,QUANTITY,AMOUNT,STATUS,nsh1,rsge FROM t_qseli WHERE key_srv>0 AND srv_rd1>0 AND Zd_id>0";
        else {
            if (rd == 1)
                sb_str1 = "SELECT _id,Zd_id,key_p,PRICE,QUANTITY,AMOUNT,STATUS,nsh1,rsge FROM t_qseli WHERE key_srv=0 AND Zd_id>0";
            else {
                if (rd == 3)
                    sb_str1 = "SELECT _id,Zd_id,key_p,PRICE,QUANTITY,AMOUNT,STATUS,nsh1,rsge FROM db_qseli WHERE key_srv=0 AND Zd_id>0";
                else
                    sb_str1 = "SELECT _id,Zd_id,key_p,PRICE,QUANTITY,AMOUNT,STATUS,nsh1,rsge FROM db_qseli WHERE key_srv>0 AND srv_rd1>0 AND Zd_id>0";
            }
        }

        Cursor cr = this.db.rawQuery(sb_str1, new String[0]);
        while (cr.moveToNext()) {
            Goods1 cr_pr3 = new Goods1();
            cr_pr3.setId(cr.getLong(0));
            // The line's order id, Zd_id, is carried in Goods1.key_srv, not the line's own key_srv
            // column.
            cr_pr3.setKey_srv(cr.getLong(1));

            cr_pr3.setKey_p(cr.getLong(2));
            cr_pr3.setPrice(cr.getDouble(3));

            cr_pr3.setRaod(cr.getDouble(4));

            cr_pr3.setTanxit(cr.getDouble(5));
            cr_pr3.setStatus1(cr.getInt(6));
            cr_pr3.setRsge(cr.getLong(8));

            mGoods1.add(cr_pr3);
        }
        return mGoods1;
    }

    /**
     * Lists every goods row for editing a db order. With zd_id 0 the values come from the goods
     * row's own price_db, raod_db and tanxit_db draft columns. Otherwise each goods row is LEFT
     * JOINed to that order's db_qseli line, and goods without a line read 0 for price, quantity,
     * total, line id and rsge. A key_dg_vrt1 below 0 turns the category filter off.
     */
    public ArrayList<Goods1> get_dabr_Saqon(long zd_id, int key_dg_vrt1) {
        ArrayList<Goods1> mGoods1 = new ArrayList<>();
        String dm_txt7 = "";

        String sb_str1;

        if (zd_id == 0L) {
            if (key_dg_vrt1 >= 0)
                dm_txt7 = "WHERE key_dg=" + key_dg_vrt1;
            String dm_txt71 = "SELECT _id,0 rd1,price1,price_db,raod_db,tanxit_db,BAR_CODE,W_NAME,UNIT_ID,UNIT_TXT,dgg,key_aq,0 _id,0 rsge,0 STATUS,key_pj " +
                    "FROM goods " + dm_txt7 + " ORDER BY W_NAME";
            sb_str1 = dm_txt71;
        } else {
            if (key_dg_vrt1 >= 0)
                dm_txt7 = "WHERE d.key_dg=" + key_dg_vrt1;

            sb_str1 = "SELECT d._id,0 rd1,d.price1,c.PRICE,c.QUANTITY,c.AMOUNT,d.BAR_CODE,d.W_NAME,d.UNIT_ID,d.UNIT_TXT,d.dgg,d.key_aq,c._id,c.rsge,c.STATUS,d.key_pj " +
                    "FROM goods AS d LEFT JOIN (SELECT * FROM db_qseli WHERE Zd_id=" + zd_id + ") AS c ON d._id=c.key_p " + dm_txt7 + " ORDER BY d.W_NAME;";
        }

        Cursor cr = this.db.rawQuery(sb_str1, new String[0]);
        while (cr.moveToNext()) {
            Goods1 cr_pr3 = new Goods1();
            // Column 12 is the line id (0 when there is no line) and column 0 is the goods id.
            // Both queries must keep this column order.
            cr_pr3.setId(cr.getLong(12));

            cr_pr3.setKey_p(cr.getLong(0));
            cr_pr3.setPrice(cr.getDouble(2));

            try {
                long d6 = Math.round(cr.getDouble(3) * 100);
                double d7 = d6 / 100.0d;
                cr_pr3.setCur_price(d7);
            } catch (Exception ex) {
                cr_pr3.setCur_price(0.0D);
                ex.printStackTrace();
            }

            try {
                // Quantities keep three decimals: 1.2346 becomes 1234.6, rounds to 1235 and gives
                // 1.235. Prices and totals keep two.
                long d6 = Math.round(cr.getDouble(4) * 1000);
                double d7 = d6 / 1000.0d;
                cr_pr3.setRaod(d7);
            } catch (Exception ex) {
                cr_pr3.setRaod(0.0D);
                ex.printStackTrace();
            }

            try {
                long d6 = Math.round(cr.getDouble(5) * 100);
                double d7 = d6 / 100.0d;
                cr_pr3.setTanxit(d7);
            } catch (Exception ex) {
                cr_pr3.setTanxit(0.0D);
                ex.printStackTrace();
            }

            cr_pr3.setBar_code(cr.getString(6));
            cr_pr3.setW_name(cr.getString(7));
            cr_pr3.setErt_id(cr.getInt(8));
            cr_pr3.setErteuli(cr.getString(9));
            cr_pr3.setVat_type(cr.getInt(10));
            cr_pr3.setAqcizi(0);
            cr_pr3.setRsge(cr.getLong(13));
            cr_pr3.setStatus1(cr.getInt(14));

            cr_pr3.setKey_pj(cr.getInt(15));

            mGoods1.add(cr_pr3);
        }

        return mGoods1;
    }

    /**
     * Builds the product list for a t order, with the stock still available and the client's
     * effective price. zd_id 0 means the draft kept in the price_t, raod_t and tanxit_t columns of
     * goods. A non-zero zd_id means that saved order, with its current line values joined in.
     * mimd_proc1 is the discount multiplier already applied to the stored prices; the client's own
     * discount can replace it as described below. A null client is treated as an empty Klient_ob.
     */
    public ArrayList<Goods1> getSaqon(long zd_id, int key_dg_vrt1, int zd_tp8,
                                      double mimd_proc1, Klient_ob cr_klnt18) {
        ArrayList<Goods1> mGoods1 = new ArrayList<>();
        String dt_pr5 = "LEFT";
        if (!fl_nulovani) {
            dt_pr5 = "INNER";
        }

        String dm_pr1;
        String sb_str1;
        String[] sql_args = new String[0];

        long key_m7 = 0L;
        double d6 = 0.0D;
        if (cr_klnt18 != null) {
            d6 = cr_klnt18.getFasd();
            key_m7 = cr_klnt18.getID();
        } else {
            cr_klnt18 = new Klient_ob();
        }

        // A client discount of d6 percent gives the multiplier 1 - d6/100; for example, 5 gives
        // 0.95. When this differs from mimd_proc1 by more than 0.0005, fasdakleba rescales the
        // stored draft or order prices by the ratio of the two. Only if that succeeds does the new
        // multiplier apply to the list built here. A client with fasd 0 leaves mimd_proc1
        // unchanged.
        if (d6 != 0.0D) {
            double nw1 = 1.0D - d6 / 100.0D;
            if (Math.abs(nw1 - mimd_proc1) > 0.0005D) {
                boolean ff1 = fasdakleba(zd_id, key_dg_vrt1, nw1, mimd_proc1, key_m7);
                if (ff1) {
                    mimd_proc1 = nw1;
                }
            }
        }
        {

            // A key_dg_vrt1 of 0 or 1 selects category 1 or lower together with goods that have no
            // category; higher values select exactly that category.
            if (zd_id == 0L) {
                if (key_dg_vrt1 > 1)
                    dm_pr1 = "WHERE b.key_dg=" + key_dg_vrt1;
                else
                    dm_pr1 = "WHERE b.key_dg<=1 OR (b.key_dg IS NULL)";

                String pir8;
                // Price source by priority: a client with sb_price uses its own price_sab rows,
                // matched by the client's sn, which is bound as the only ? argument, and falls
                // back to the loaded price. sab_fasi uses goods.prise_sb unless it is 0 or null.
                // key_pgr uses that group's pric_gr price with the same fallback. Otherwise the
                // loaded price is used. The zd_id branch below repeats this choice against its d
                // columns.
                if (cr_klnt18.getSb_price() > 0) {
                    dm_pr1 = " LEFT JOIN (SELECT key_p,price as price2,k_price FROM price_sab WHERE enb1=1 AND key_kl=?) as s ON b._id=s.key_p " + dm_pr1;
                    sql_args = new String[]{String.valueOf(cr_klnt18.getSn())};
                    pir8 = "ifnull(s.price2,a.price) price,";
                } else {
                    if (cr_klnt18.getSab_fasi() > 0) {
                        pir8 = "CASE WHEN IFNULL(b.prise_sb,0)=0 THEN a.price ELSE b.prise_sb END price,";
                    } else {
                        if (cr_klnt18.getKey_pgr() > 0) {
                            dm_pr1 = " LEFT JOIN (SELECT key_p,price as price2,0 k_price FROM pric_gr WHERE enb1=1 AND key_gr=" + cr_klnt18.getKey_pgr() + ") as s ON b._id=s.key_p " + dm_pr1;
                            pir8 = "ifnull(s.price2,a.price) price,";
                        } else
                            pir8 = "a.price,";
                    }
                }

                // Stock, rd1, is SUM(nsh1*QUANTITY) over t_qseli rows with rsge>=0. Loaded stock
                // rows (zd_id 0, status 1, nsh1 1) add, order lines saved with nsh1 -1 subtract,
                // and cancelled lines with nsh1 0 count nothing. For example, 50 loaded minus
                // lines of 12 and 8 gives 30. The INNER JOIN to g keeps only goods that have a
                // loaded price row.
                sb_str1 = "SELECT b._id as key_p,a.rd1," + pir8 + "b.price_t,b.raod_t,b.tanxit_t,b.BAR_CODE,b.W_NAME,b.UNIT_ID,b.UNIT_TXT,b.dgg,b.key_aq,0 _id,0 rsge,0 STATUS,b.price1,b.key_pj,ifnull(b.Pric_mn,0) Pric_mn,b.price1 as price2,b.k_price,b.kuti,b.sak_raod,b.kt_knt,b.fasd_ak " +
                        "FROM goods AS b " + dt_pr5 + " JOIN (SELECT f.*,g.price FROM (SELECT key_p,SUM(nsh1*QUANTITY) AS rd1 FROM t_qseli WHERE rsge>=0 GROUP BY key_p) AS f INNER JOIN (SELECT key_p,price FROM t_qseli WHERE zd_id=0 and status=1 and nsh1=1) AS g ON f.key_p=g.key_p) AS a  ON a.key_p=b._id " + dm_pr1 + " ORDER BY b.W_NAME;";


            } else {
                if (key_dg_vrt1 > 1)
                    dm_pr1 = "WHERE d.key_dg=" + key_dg_vrt1;
                else
                    dm_pr1 = "WHERE d.key_dg<=1 OR (d.key_dg IS NULL)";

                String pir8;
                if (cr_klnt18.getSb_price() > 0) {
                    dm_pr1 = " LEFT JOIN (SELECT key_p,price as price2,k_price FROM price_sab WHERE enb1=1 AND key_kl=?) as s ON d.key_p=s.key_p " + dm_pr1;
                    sql_args = new String[]{String.valueOf(cr_klnt18.getSn())};
                    pir8 = "ifnull(s.price2,d.price) price";
                } else {
                    if (cr_klnt18.getSab_fasi() > 0) {
                        pir8 = "CASE WHEN IFNULL(d.prise_sb,0)=0 THEN d.price ELSE d.prise_sb END price";
                    } else {
                        if (cr_klnt18.getKey_pgr() > 0) {
                            dm_pr1 = " LEFT JOIN (SELECT key_p,price as price2,0 k_price FROM pric_gr WHERE enb1=1 AND key_gr=" + cr_klnt18.getKey_pgr() + ") as s ON d.key_p=s.key_p " + dm_pr1;
                            pir8 = "ifnull(s.price2,d.price) price";
                        } else
                            pir8 = "d.price";
                    }
                }

                // Same stock sum, but leaving out this order's own lines (Zd_id != zd_id), so the
                // order's quantities are not subtracted from the stock shown beside them. The
                // inner select d fixes the list price as the loaded price or else goods.price1,
                // and c adds this order's line values. The column order matches the zd_id 0 query,
                // because the single loop below reads both.
                sb_str1 = "SELECT d.key_p,d.rd1," + pir8 + ",ifnull(c.PRICE,0) AS price,ifnull(c.QUANTITY,0) AS raod,ifnull(c.AMOUNT,0) AS tanxit,d.BAR_CODE,d.W_NAME,d.UNIT_ID,d.UNIT_TXT,d.dgg,d.key_aq,ifnull(c._id,0) _id," +
                        "ifnull(c.rsge,0) rsge,ifnull(c.STATUS,0) STATUS,d.price1,d.key_pj,ifnull(d.Pric_mn,0) Pric_mn," +
                        "d.price1 as price2,d.k_price,d.kuti,d.sak_raod,d.kt_knt,d.fasd_ak " +
                        "FROM (SELECT b._id key_p,ifnull(a.rd1,0) rd1,ifnull(a.price,b.price1) price,b.price1,b.BAR_CODE,b.W_NAME,b.UNIT_ID,b.UNIT_TXT,b.dgg,b.key_aq,b.key_dg,b.key_pj," +
                        "b.Pric_mn,b.k_price,b.kuti,b.sak_raod,b.kt_knt,b.prise_sb,b.fasd_ak " +
                        "FROM goods AS b " + dt_pr5 + " JOIN (SELECT f.*,g.price FROM (SELECT key_p,SUM(nsh1*QUANTITY) AS rd1 FROM t_qseli WHERE rsge>=0 AND Zd_id!=" + zd_id + " GROUP BY key_p) AS f INNER JOIN (SELECT DISTINCT key_p,price FROM t_qseli WHERE zd_id=0 and status=1 and nsh1=1) AS g ON f.key_p=g.key_p) AS a ON a.key_p=b._id) AS d " +
                        "LEFT JOIN (SELECT * FROM t_qseli WHERE Zd_id=" + zd_id + ") AS c ON d.key_p=c.key_p " + dm_pr1 + " ORDER BY d.W_NAME;";
            }

            Cursor cr = this.db.rawQuery(sb_str1, sql_args);

            while (cr.moveToNext()) {
                Goods1 cr_pr3 = new Goods1();
                cr_pr3.setId(cr.getLong(12));
                cr_pr3.setKey_p(cr.getLong(0));

                //============ setup Nashti =================
                long d8 = Math.round(cr.getDouble(1) * 100);
                double d9 = d8 / 100.0d;
                cr_pr3.setNashti(d9);

                cr_pr3.setPric_mn(cr.getDouble(17));
                cr_pr3.setPrice2(my_Dec(cr.getDouble(18), 2));

                int fasd_ak1 = 0;
                try {
                    fasd_ak1 = cr.getInt(23);
                    cr_pr3.setFasd_ak(fasd_ak1);
                } catch (Exception ex) {
                    fasd_ak1 = 0;
                }
                // Goods with fasd_ak > 0 take goods.price1 as their base instead of the
                // client-specific price. A base that comes out as 0 also falls back to price1.
                if (fasd_ak1 > 0) {
                    cr_pr3.setPrice(my_Dec(cr.getDouble(15), 2));
                } else {
                    cr_pr3.setPrice(my_Dec(cr.getDouble(2), 2));
                }

                if (cr_pr3.getPrice() == 0)
                    cr_pr3.setPrice(my_Dec(cr.getDouble(15), 2));

                // Cur_price, Raod and Tanxit hold the saved draft or line values (0 when the goods
                // has none). They are kept apart from the list Price computed below.
                cr_pr3.setCur_price(my_Dec(cr.getDouble(3), 2));
                cr_pr3.setRaod(my_Dec(cr.getDouble(4), 3));
                cr_pr3.setTanxit(my_Dec(cr.getDouble(5), 2));

                cr_pr3.setBar_code(cr.getString(6));
                cr_pr3.setW_name(cr.getString(7));
                cr_pr3.setErt_id(cr.getInt(8));
                cr_pr3.setErteuli(cr.getString(9));
                cr_pr3.setVat_type(cr.getInt(10));
                cr_pr3.setAqcizi(0);
                cr_pr3.setRsge(cr.getLong(13));
                cr_pr3.setStatus1(cr.getInt(14));

                cr_pr3.setKey_pj(cr.getInt(16));

                // The discount multiplier is applied after the base is chosen. Base 10.00 with
                // 0.95 gives 9.50; a Pric_mn of 9.80 then lifts it to 9.80 on the next step.
                cr_pr3.setPrice(my_Dec(cr_pr3.getPrice() * mimd_proc1));

                // price never goes below the minimum price
                if (cr_pr3.getPric_mn() > cr_pr3.getPrice()) {
                    cr_pr3.setPrice(my_Dec(cr_pr3.getPric_mn()));
                }

                cr_pr3.setK_Price(my_Dec(cr.getDouble(19), 2));
                cr_pr3.setKuti(my_Dec(cr.getDouble(20), 3));
                cr_pr3.setSak_raod(my_Dec(cr.getDouble(21), 3));
                cr_pr3.setKt_knt(cr.getInt(22));

                mGoods1.add(cr_pr3);

            }
        }
        return mGoods1;
    }

    /**
     * Saves one product's price, quantity and total. With ZD_idd 0 it writes the draft columns
     * price_, raod_ and tanxit_ plus tbl_pref on that goods row, and returns whether a row
     * changed. Otherwise it updates or adds the line in the <tbl_pref>_qseli table and then marks
     * the order header as changed. It returns false when either write touched no row.
     */
    public boolean cur_goods_add_upd(Goods1 cr_gd, long ZD_idd, String tbl_pref) {
        if (ZD_idd == 0) {
            ContentValues cv = new ContentValues();
            cv.put("price_" + tbl_pref, Double.valueOf(cr_gd.getCur_price()));
            cv.put("raod_" + tbl_pref, Double.valueOf(cr_gd.getRaod()));
            cv.put("tanxit_" + tbl_pref, Double.valueOf(cr_gd.getTanxit()));

            boolean rt_v1 = true;
            int rt_cl1 = 0;

            this.db.beginTransaction();
            try {
                rt_cl1 = this.db.update("goods", cv, "_id=" + cr_gd.getKey_p(), null);

                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.db.endTransaction();
            }

            if (rt_cl1 <= 0) rt_v1 = false;

            return rt_v1;
        }
        int zd_st2 = 0;
        // The header status is read before any change; it feeds the status bump at the end.
        Cursor cr8 = this.db.rawQuery("SELECT STATUS FROM " + tbl_pref + "_zedd WHERE _id=" + ZD_idd, null);
        if (cr8.moveToFirst()) zd_st2 = cr8.getInt(0);

        long rt_cl1 = 0;
        if (cr_gd.getId() > 0) {//Tu raodenoba mihiebs dzveli 0 ze vshlit
            this.db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                // A quantity of 0 removes the line. A line already reported (rsge > 0) stays as
                // STATUS -1 and is queued for upload. A line never reported is freed (Zd_id 0,
                // nsh1 0, STATUS -3, rsge -1, srv_rd1 0), which takes it out of stock sums and
                // makes its id reusable. The new status is also set on cr_gd for the caller.
                if (cr_gd.getRaod() == 0) {
                    if (cr_gd.getRsge() > 0) {
                        cr_gd.setStatus1(-1);
                        cv.put("STATUS", -1);
                        cv.put("srv_rd1", 1);
                    } else {
                        cr_gd.setStatus1(-3);
                        cv.put("nsh1", 0);
                        cv.put("Zd_id", 0);
                        cv.put("STATUS", -3);
                        cv.put("rsge", -1);
                        cv.put("srv_rd1", 0);
                    }
                } else {
                    cv.put("PRICE", cr_gd.getCur_price());
                    cv.put("QUANTITY", cr_gd.getRaod());
                    cv.put("AMOUNT", cr_gd.getTanxit());
                    cv.put("STATUS", cr_gd.getStatus1());
                    cv.put("srv_rd1", 1);
                }
                rt_cl1 = this.db.update(tbl_pref + "_qseli", cv, "_id=" + cr_gd.getId(), null);
                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.db.endTransaction();
            }
        } else {
            ContentValues cv = new ContentValues();
            cv.put("Zd_id", Long.valueOf(ZD_idd));
            cv.put("key_p", Long.valueOf(cr_gd.getKey_p()));
            cv.put("PRICE", Double.valueOf(cr_gd.getCur_price()));
            cv.put("QUANTITY", Double.valueOf(cr_gd.getRaod()));
            cv.put("AMOUNT", Double.valueOf(cr_gd.getTanxit()));
            cv.put("STATUS", Integer.valueOf(cr_gd.getStatus1()));
            cv.put("rsge", Long.valueOf(cr_gd.getRsge()));
            // nsh1 -1 makes the new line subtract its quantity from the stock computed in
            // getSaqon.
            cv.put("nsh1", Integer.valueOf(-1));
            cv.put("srv_rd1", 1);

            // A new line id is one more than the largest id among non-freed rows; for example, 41
            // when the largest live id is 40. The update-then-insert below overwrites a freed row
            // that already holds that id. The id is also written back to cr_gd.
            long id_saq2 = 1L;
            String sb_str1 = "SELECT max(_id) mid FROM " + tbl_pref + "_qseli WHERE STATUS>-3";
            Cursor c_r1 = this.db.rawQuery(sb_str1, new String[0]);
            if (c_r1.moveToFirst()) {
                id_saq2 = c_r1.getLong(0) + 1L;
                cr_gd.setId(id_saq2);

                cv.put("_id", Long.valueOf(cr_gd.getId()));
            }

            this.db.beginTransaction();
            try {
                rt_cl1 = this.db.update(tbl_pref + "_qseli", cv, "_id=" + cr_gd.getId(), null);
                if (rt_cl1 == 0L) {
                    rt_cl1 = this.db.insert(tbl_pref + "_qseli", null, cv);
                }

                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.db.endTransaction();
            }
        }
        boolean rt_v1 = true;
        if (rt_cl1 <= 0L) {
            return false;
        }
        this.db.beginTransaction();
        ContentValues cv1 = new ContentValues();
        // Moves the header status into the 10–19 range while keeping its last digit: 2 becomes 12,
        // and 12 stays 12. -1 becomes 9, since Java's % keeps the sign (-1 % 10 is -1).
        cv1.put("STATUS", zd_st2 % 10 + 10);
        cv1.put("srv_rd1", 1);
        try {
            rt_cl1 = this.db.update(tbl_pref + "_zedd", cv1, "_id=" + ZD_idd, null);
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.db.endTransaction();
        }
        if (rt_cl1 <= 0L) {
            rt_v1 = false;
        }

        return rt_v1;
    }

    /**
     * Discards every db order. All db_qseli lines are freed the same way as a removed,
     * never-reported line, and every db_zedd header gets STATUS -3 whatever its state. It runs
     * without a transaction and returns true whenever it completes.
     */
    public boolean dabr_zedss_clear() {

        ContentValues cv = new ContentValues();
        cv.put("nsh1", Integer.valueOf(0));
        cv.put("Zd_id", Integer.valueOf(0));
        cv.put("STATUS", Integer.valueOf(-3));
        cv.put("rsge", Integer.valueOf(-1));
        this.db.update("db_qseli", cv, null, null);

        cv = new ContentValues();
        cv.put("nsh1", Integer.valueOf(-1));
        cv.put("STATUS", Integer.valueOf(-3));
        cv.put("rsge", Integer.valueOf(-1));
        this.db.update("db_zedd", cv, null, null);

        return true;
    }

    /**
     * Reports whether there is unsaved or saved content. With zd_idd 0 it checks for any goods row
     * with a non-zero draft quantity, in the db columns when tbl_pref is "db" and in the t columns
     * for any other value. Otherwise it checks whether the order has any line, including lines
     * kept with a negative status.
     */
    public boolean saq_chan_arseb_shemocm(long zd_idd, String tbl_pref) {
        boolean rt_vl1 = false;

        if (zd_idd == 0L) {
            if (tbl_pref.equals("db")) {
                String pr_nsht1 = "SELECT _id FROM goods WHERE raod_db!=0";
                Cursor cr = this.db.rawQuery(pr_nsht1, new String[0]);
                if (cr.moveToFirst()) {
                    rt_vl1 = true;
                }
            } else {
                String pr_nsht1 = "SELECT _id FROM goods WHERE raod_t!=0";
                Cursor cr = this.db.rawQuery(pr_nsht1, new String[0]);
                if (cr.moveToFirst()) {
                    rt_vl1 = true;
                }
            }
        } else {
            String pr_nsht1 = "SELECT _id FROM " + tbl_pref + "_qseli WHERE Zd_id=" + zd_idd;
            Cursor cr = this.db.rawQuery(pr_nsht1, new String[0]);
            if (cr.moveToFirst()) {
                rt_vl1 = true;
            }
        }

        return rt_vl1;
    }

    /**
     * Sets an order header's STATUS and queues it for upload. Returning inside the try skips
     * setTransactionSuccessful, so when the id does not match exactly one row, endTransaction in
     * the finally block rolls the update back and false is returned.
     */
    public boolean zedd_st_update(long mcur_zd4_id, int status, String tbl_pref) {

        //====================== SQL UPDATE ZEDD SIA==============
        ContentValues cvz = new ContentValues();
        cvz.put("STATUS", status);
        cvz.put("srv_rd1", 1);

        this.db.beginTransaction();
        try {
            long rt_upd3 = this.db.update(tbl_pref + "_zedd", cvz, "_id=" + mcur_zd4_id, null);
            if (rt_upd3 != 1L) {
                return false;
            }
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            this.db.endTransaction();
        }
        return true;
    }

    /**
     * Stores the result of registering a waybill: rsge, the waybill number w_nom and the status
     * stat go on the header, and each returned line gets its own rsge. Lines are first matched to
     * goods ids by barcode among this order's lines; one unmatched barcode returns false before
     * anything is written. The writes then run in one transaction in which each line and the
     * header must hit exactly one row, or the whole batch rolls back and false is returned.
     */
    public boolean upd_Goods_post_wb_save(ArrayList<Goods1> rt_goods, long zd_id4,
                                          long rsge, String w_nom, int stat, String tbl_pref) {
        String sb_str1;
        String tbl_pref1 = "";

        // The goods table name gets the suffix chosen from the db_dz_saqon preference only in the
        // sh case. Otherwise tbl_pref1 stays empty and plain goods is used.
        for (Goods1 cr_rt_gd : rt_goods) {
            if (tbl_pref == "sh") {
                if (pref.getBoolean("db_dz_saqon", false))
                    tbl_pref1 = "";
                else
                    tbl_pref1 = "_sh";
            }
            sb_str1 = "SELECT a._id FROM goods" + tbl_pref1 + " a INNER JOIN " + tbl_pref + "_qseli b ON a._id=b.key_p WHERE a.BAR_CODE=? AND b.Zd_id=" + zd_id4;

            Cursor cr = this.db.rawQuery(sb_str1, new String[]{cr_rt_gd.getBar_code().trim()});
            if (cr.moveToFirst()) {
                cr_rt_gd.setKey_p(cr.getLong(0));
                continue;
            }
            return false;
        }

        ContentValues cv = new ContentValues();
        ContentValues cvz = new ContentValues();
        cvz.put("rsge", rsge);
        cvz.put("W_NUMBER", w_nom);
        cvz.put("STATUS", stat);
        // krqt is reset to 0 here; Save_zedd_SQL sets it to 1 when any line already has an rsge.
        cvz.put("krqt", 0);
        cvz.put("srv_rd1", 1);

        this.db.beginTransaction();
        try {
            for (Goods1 cr_rt_g2 : rt_goods) {
                long up_vl1 = 0L;
                // Lines returned with a negative status are freed like a removed, never-reported
                // line. The rest get the returned rsge and are queued for upload.
                if (cr_rt_g2.getStatus1() < 0) {
                    ContentValues values = new ContentValues();

                    values.put("nsh1", Integer.valueOf(0));
                    values.put("Zd_id", Integer.valueOf(0));
                    values.put("STATUS", Integer.valueOf(-3));
                    values.put("rsge", Integer.valueOf(-1));
                    values.put("srv_rd1", 0);
                    up_vl1 = this.db.update(tbl_pref + "_qseli", values, "key_p=? AND Zd_id=?", new String[]{cr_rt_g2.getKey_p() + "", zd_id4 + ""});
                } else {
                    cv.put("rsge", cr_rt_g2.getRsge());
                    cv.put("srv_rd1", 1);
                    up_vl1 = this.db.update(tbl_pref + "_qseli", cv, "key_p=? AND Zd_id=?", new String[]{cr_rt_g2.getKey_p() + "", zd_id4 + ""});
                }
                if (up_vl1 != 1L) return false;
            }

            if (this.db.update(tbl_pref + "_zedd", cvz, "_id=" + zd_id4, null) != 1L) {
                return false;
            }
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            this.db.endTransaction();
        }

        return true;
    }

    /**
     * Uses the instance's dt1 when rlz_type is 1 and the loaded distribution waybill's date
     * (st_ch_date) otherwise.
     */
    public boolean upd_date_post_wb_save(long zd_id4) {
        boolean rt_vl3;
        // Always targets the t tables.
        if (this.rl_fl1)
            rt_vl3 = upd_date_post_wb_save(zd_id4, this.dt1, "t");
        else
            rt_vl3 = upd_date_post_wb_save(zd_id4, this.dt_mit, "t");
        return rt_vl3;
    }

    /**
     * Stamps the current time on a db order. The local dt1 hides the field of the same name, so
     * the instance's dt1 is not changed.
     */
    public boolean dabr_upd_date_post_wb_save(long zd_id4) {
        Date dt1 = new Date();
        boolean rt_vl3 = upd_date_post_wb_save(zd_id4, dt1, "db");

        return rt_vl3;
    }

    /**
     * Writes the date, formatted by dt_format, to the <tbl_pref>_zedd table. Like zedd_st_update,
     * it rolls back and returns false unless exactly one row matched.
     */
    public boolean upd_date_post_wb_save(long zd_id4, Date dt1, String tbl_pref) {

        //====================== SQL UPDATE ZEDD SIA==============
        ContentValues cvz = new ContentValues();
        cvz.put("date", dt_format.format(dt1));

        this.db.beginTransaction();
        try {
            long rt_upd3 = this.db.update(tbl_pref + "_zedd", cvz, "_id=" + zd_id4, null);
            if (rt_upd3 != 1L) {
                return false;
            }
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            this.db.endTransaction();
        }
        return true;
    }

    // ======================================dacla_start========================================
    public Cur_zedd_ob getDacla() {
        Cur_zedd_ob ld_zedd4 = new Cur_zedd_ob();
        String sb_str1 = "";

        Cursor cr = this.db.rawQuery(sb_str1, new String[0]);
        while (cr.moveToFirst()) {
            ld_zedd4.setId1(0L);
            ld_zedd4.setKey_m(0L);
            ld_zedd4.setRsge(0L);
            ld_zedd4.setDate1(stdt_TO_Dt(cr.getString(3)));

            ld_zedd4.setType3(1);
            ld_zedd4.setStatus1(2);
            ld_zedd4.setZd_nom1("");
            if (this.pref.getBoolean("region_add_address", false) && (cr.getString(15).trim().length() > 0)) {
                ld_zedd4.setAddress(cr.getString(15).trim() + ". " + cr.getString(10));
            } else
                ld_zedd4.setAddress(cr.getString(10));

            int i_dgg1, i = cr.getInt(11);
            i_dgg1 = i;

            ld_zedd4.setKey_dg(1);

            ld_zedd4.setKrqt(0);
            ld_zedd4.setPromo(0);

            ArrayList<Goods1> gd_s = new ArrayList<>();
            String sb_str2 = "";
            Cursor cr_gd33 = this.db.rawQuery(sb_str2, new String[0]);
            while (cr_gd33.moveToNext()) {
                Goods1 cr_gd1 = new Goods1();
                cr_gd1.setId(cr_gd33.getLong(0));
                cr_gd1.setKey_p(cr_gd33.getLong(1));
                cr_gd1.setPrice(cr_gd33.getDouble(2));
                cr_gd1.setRaod(cr_gd33.getDouble(3));
                cr_gd1.setTanxit(cr_gd33.getDouble(4));
                cr_gd1.setStatus1(cr_gd33.getInt(5));
                cr_gd1.setRsge(cr_gd33.getLong(6));

                cr_gd1.setBar_code(cr_gd33.getString(7));
                cr_gd1.setW_name(cr_gd33.getString(8));
                cr_gd1.setErt_id(cr_gd33.getInt(9));

                if (cr_gd33.getInt(9) == 99)
                    cr_gd1.setErteuli(cr_gd33.getString(10));
                else
                    cr_gd1.setErteuli("");

                if (i_dgg1 == 0) {
                    cr_gd1.setVat_type(cr_gd33.getInt(11));
                } else
                    cr_gd1.setVat_type(1);

                cr_gd1.setAqcizi(0);
                cr_gd1.setKey_dg(cr_gd33.getInt(13));

                gd_s.add(cr_gd1);
            }
            ld_zedd4.setGoods_list(gd_s);

            if (ld_zedd4.getType3() == 6) {
                String sb_str3 = "SELECT rsge FROM st_zedd";
                long pr_id2 = 1L;
                Cursor c_r3 = this.db.rawQuery(sb_str3, new String[0]);
                if (c_r3.moveToFirst()) {
                    pr_id2 = c_r3.getLong(0);
                }
                ld_zedd4.setPar_id(pr_id2);
            } else {
                ld_zedd4.setPar_id(0L);
            }

            return ld_zedd4;
        }
        return null;
    }
    // ======================================dacla_end========================================

    public Cur_zedd_ob getZedd(long Zd_Id4, String tbl_pref) {
        Cur_zedd_ob ld_zedd4 = new Cur_zedd_ob();

        String sb_str2;
        String sb_str1 = "SELECT a._id,a.key_m,a.rsge,a.date,a.type1,a.STATUS,a.W_NUMBER,a.FULL_AMOUNT," +
                "b.sn,b.name,b.misam,b.dgg,a.key_dg,a.tanxa,b.key_rg,ifnull(c.name,'') as name_rg,a.krqt,a.promo " +
                "FROM " + tbl_pref + "_zedd a INNER JOIN klients b ON a.key_m=b._id " +
                "LEFT JOIN region AS c ON b.key_rg=c._id " +
                "WHERE a._id=" + Zd_Id4;

        Cursor cr = this.db.rawQuery(sb_str1, new String[0]);
        while (cr.moveToFirst()) {
            ld_zedd4.setId1(cr.getLong(0));
            ld_zedd4.setKey_m(cr.getLong(1));
            ld_zedd4.setRsge(cr.getLong(2));
            ld_zedd4.setDate1(stdt_TO_Dt(cr.getString(3)));
            ld_zedd4.setType3(cr.getInt(4));
            ld_zedd4.setStatus1(cr.getInt(5));
            ld_zedd4.setZd_nom1(cr.getString(6));
            ld_zedd4.setTanxit1(cr.getDouble(7));
            ld_zedd4.setTanxa1(cr.getDouble(13));
            ld_zedd4.setBuyer_tin(cr.getString(8));
            ld_zedd4.setBuyer_nm(cr.getString(9));

            // With region_add_address on and a non-empty region name, the address becomes the
            // region name, a period and a space, then the client's address. Otherwise it is the
            // address alone.
            if (this.pref.getBoolean("region_add_address", false) && (cr.getString(15).trim().length() > 0)) {
                ld_zedd4.setAddress(cr.getString(15).trim() + ". " + cr.getString(10));
            } else
                ld_zedd4.setAddress(cr.getString(10));

            // The client's dgg decides the VAT type of every line: 0 takes each product's own dgg,
            // and any other value forces 1.
            int i_dgg1, i = cr.getInt(11);
            i_dgg1 = i;

            ld_zedd4.setKey_dg(cr.getInt(12));

            ld_zedd4.setKrqt(cr.getInt(16));
            ld_zedd4.setPromo(cr.getInt(17));

            ArrayList<Goods1> gd_s = new ArrayList<>();
            // Lines are not filtered by status, so lines kept as STATUS -1 are included. Freed
            // lines have Zd_id 0 and do not match.
            sb_str2 = "SELECT a._id,a.key_p,a.PRICE,a.QUANTITY,a.AMOUNT,a.STATUS,a.rsge,b.BAR_CODE,b.W_NAME,b.UNIT_ID," +
                    "b.UNIT_TXT,b.dgg,b.key_aq,b.key_dg " +
                    "FROM " + tbl_pref + "_qseli AS a " +
                    "INNER JOIN goods AS b ON a.key_p=b._id WHERE a.Zd_id=" + Zd_Id4;
            Cursor cr_gd33 = this.db.rawQuery(sb_str2, new String[0]);
            while (cr_gd33.moveToNext()) {
                Goods1 cr_gd1 = new Goods1();
                cr_gd1.setId(cr_gd33.getLong(0));
                cr_gd1.setKey_p(cr_gd33.getLong(1));
                cr_gd1.setPrice(cr_gd33.getDouble(2));
                cr_gd1.setRaod(cr_gd33.getDouble(3));
                cr_gd1.setTanxit(cr_gd33.getDouble(4));
                cr_gd1.setStatus1(cr_gd33.getInt(5));
                cr_gd1.setRsge(cr_gd33.getLong(6));

                cr_gd1.setBar_code(cr_gd33.getString(7));
                cr_gd1.setW_name(cr_gd33.getString(8));
                cr_gd1.setErt_id(cr_gd33.getInt(9));

                // Unit text is kept only for UNIT_ID 99; other units get an empty string.
                if (cr_gd33.getInt(9) == 99)
                    cr_gd1.setErteuli(cr_gd33.getString(10));
                else
                    cr_gd1.setErteuli("");

                if (i_dgg1 == 0) {
                    cr_gd1.setVat_type(cr_gd33.getInt(11));
                } else
                    cr_gd1.setVat_type(1);

                cr_gd1.setAqcizi(0);
                cr_gd1.setKey_dg(cr_gd33.getInt(13));

                gd_s.add(cr_gd1);
            }

            ld_zedd4.setGoods_list(gd_s);

            // Type 6 orders take the rsge of the first st_zedd row as their parent id, or 1 when
            // that table is empty. Other types get 0.
            if (ld_zedd4.getType3() == 6) {
                String sb_str3 = "SELECT rsge FROM st_zedd";
                long pr_id2 = 1L;
                Cursor c_r3 = this.db.rawQuery(sb_str3, new String[0]);
                if (c_r3.moveToFirst()) {
                    pr_id2 = c_r3.getLong(0);
                }
                ld_zedd4.setPar_id(pr_id2);
            } else {
                ld_zedd4.setPar_id(0L);
            }

            return ld_zedd4;
        }
        return null;
    }

    /**
     * Turns the draft kept in the price_, raod_ and tanxit_ columns of goods into an unsaved
     * Cur_zedd_ob for client cr_Kl1, for Save_zedd_SQL to store. Only goods with a non-zero draft
     * quantity are taken: from the db columns when tbl_pref is "db", and from the t columns
     * otherwise. No id or date is set here.
     */
    public Cur_zedd_ob load_tmp_qvzedd_SQL(Klient_ob cr_Kl1, int k_dg2, String tbl_pref) {
        Cur_zedd_ob cr_tmp_zd = new Cur_zedd_ob();
        String sb_str1 = "";
        String dm_txt1 = "";

        // The category filter applies only when the saq_dg preference is on. A k_dg2 of 1 or less
        // also takes goods without a category.
        if (this.pref.getBoolean("saq_dg", false)) {
            if (k_dg2 <= 1)
                dm_txt1 = " AND (key_dg<=1 OR (key_dg IS NULL))";
            else
                dm_txt1 = " AND key_dg=" + k_dg2;
        }
        sb_str1 = "SELECT _id,BAR_CODE,W_NAME,UNIT_ID,UNIT_TXT,price_t,raod_t,tanxit_t,dgg,key_aq,key_dg FROM goods WHERE raod_t!=0" + dm_txt1;

        if (tbl_pref.equals("db"))
            sb_str1 = "SELECT _id,BAR_CODE,W_NAME,UNIT_ID,UNIT_TXT,price_db,raod_db,tanxit_db,dgg,key_aq,key_dg FROM goods WHERE raod_db!=0" + dm_txt1;


        Cursor cr = this.db.rawQuery(sb_str1, new String[0]);
        ArrayList<Goods1> gd_s = new ArrayList<>();
        while (cr.moveToNext()) {
            Goods1 cr_gd1 = new Goods1();
            cr_gd1.setKey_p(cr.getLong(0));
            cr_gd1.setBar_code(cr.getString(1));
            cr_gd1.setW_name(cr.getString(2));
            cr_gd1.setErt_id(cr.getInt(3));
            cr_gd1.setErteuli(cr.getString(4));
            cr_gd1.setPrice(cr.getDouble(5));
            cr_gd1.setRaod(cr.getDouble(6));
            cr_gd1.setTanxit(cr.getDouble(7));

            if (cr_Kl1.getDgg() == 0) {
                cr_gd1.setVat_type(cr.getInt(8));
            } else
                cr_gd1.setVat_type(1);

            cr_gd1.setAqcizi(0);
            cr_gd1.setKey_dg(cr.getInt(10));

            gd_s.add(cr_gd1);
        }
        cr_tmp_zd.setGoods_list(gd_s);

        cr_tmp_zd.setAddress(cr_Kl1.getAdrress());
        cr_tmp_zd.setBuyer_tin(cr_Kl1.getSn());
        cr_tmp_zd.setBuyer_nm(cr_Kl1.getName_ob());
        cr_tmp_zd.setKey_m(cr_Kl1.getID());

        // db drafts are type 5 with status 1. t drafts are type 6 with status 2 when rlz_type is
        // 1, and type 2 with status 1 otherwise. Type 6 is what makes getZedd and getZedds attach
        // the st_zedd parent id.
        if (tbl_pref.equals("db")) {
            cr_tmp_zd.setType3(5);
            cr_tmp_zd.setStatus1(1);
        } else {
            if (rl_fl1) {
                cr_tmp_zd.setType3(6);
                cr_tmp_zd.setStatus1(2);
            } else {
                cr_tmp_zd.setType3(2);
                cr_tmp_zd.setStatus1(1);
            }
        }

        return cr_tmp_zd;
    }

    /**
     * Writes an order and its lines, updating rows by id or inserting them, and returns the header
     * id or -1. A header with id 0 is new: it gets the next id and, after a successful save, the
     * draft columns in goods and the tmp_key_m_<tbl_pref> preference are reset. fasd_pr22 is
     * stored as the order's discount on t orders only.
     */
    public long Save_zedd_SQL(Cur_zedd_ob cr_zd, int k_dg1, String tbl_pref, double fasd_pr22) {
        boolean flg_upd1 = true;
        String sb_str1 = "";

        long id_saq2 = 1L;
        // Ids come from max(_id)+1 over rows with STATUS>-3, so a freed row at that id is
        // overwritten by the update-then-insert below. Example: with live line ids up to 40, two
        // new lines get 41 and 42.
        sb_str1 = "SELECT max(_id) mid FROM " + tbl_pref + "_qseli WHERE STATUS>-3";
        Cursor c_r1 = this.db.rawQuery(sb_str1, new String[0]);
        if (c_r1.moveToFirst()) {
            id_saq2 = c_r1.getLong(0) + 1L;
        }

        long id_zd2 = 1L;
        sb_str1 = "SELECT max(_id) mid FROM " + tbl_pref + "_zedd WHERE STATUS>-3";
        Cursor c_r2 = this.db.rawQuery(sb_str1, new String[0]);
        if (c_r2.moveToFirst()) {
            id_zd2 = c_r2.getLong(0) + 1L;
        }

        boolean flg_clear1 = false;
        if (cr_zd.getId1() == 0L) {
            cr_zd.setId1(id_zd2);
            flg_clear1 = true;
        } else
            id_zd2 = cr_zd.getId1();

        //======================== warmogeimna ID ssia===========================================
        Iterator<Goods1> gd_iterator = cr_zd.getGoods_list().iterator();
        // Ids are set on the Goods1 objects themselves, so the caller's list carries them after
        // the call. Lines that already have an id keep it.
        while (gd_iterator.hasNext()) {
            Goods1 cr_gdd = gd_iterator.next();
            if (cr_gdd.getId() == 0L) {
                cr_gdd.setId(id_saq2);
                id_saq2++;
            }
        }
        double tnx1 = 0.0D;
        ContentValues cv = new ContentValues();

        long n1 = 0L;
        long n = 0L;
        int krqt111 = 0;

        this.db.beginTransaction();
        try {
            gd_iterator = cr_zd.getGoods_list().iterator();
            while (gd_iterator.hasNext()) {
                Goods1 goods_q1 = gd_iterator.next();
                cv = new ContentValues();
                cv.put("_id", Long.valueOf(goods_q1.getId()));
                cv.put("key_p", Long.valueOf(goods_q1.getKey_p()));
                cv.put("Zd_id", Long.valueOf(cr_zd.getId1()));
                // nsh1 -1 makes each line subtract its quantity from the stock computed in
                // getSaqon.
                cv.put("nsh1", Integer.valueOf(-1));
                int i1 = -1;
                // Lines of a header with a negative status are saved with STATUS -1; otherwise
                // each line keeps its own status.
                if (cr_zd.getStatus1() >= 0) {
                    i1 = goods_q1.getStatus1();
                }
                cv.put("STATUS", Integer.valueOf(i1));
                cv.put("QUANTITY", Double.valueOf(goods_q1.getRaod()));
                cv.put("PRICE", Double.valueOf(goods_q1.getPrice()));
                cv.put("AMOUNT", Double.valueOf(goods_q1.getTanxit()));
                tnx1 = tnx1 + goods_q1.getTanxit();
                cv.put("rsge", Long.valueOf(goods_q1.getRsge()));
                cv.put("srv_rd1", 1);

                // krqt on the header becomes 1 when any line already carries an rsge.
                if (goods_q1.getRsge() > 0)
                    krqt111 = 1;

                n1 = this.db.update(tbl_pref + "_qseli", cv, "_id=" + goods_q1.getId(), null);
                if (n1 == 0L) {
                    n1 = this.db.insert(tbl_pref + "_qseli", null, cv);
                }

                // A line write that touches nothing stops the loop. setTransactionSuccessful is
                // then skipped, everything rolls back, and -1 is returned.
                if (n1 <= 0L) {
                    flg_upd1 = false;
                    break;
                }
            }
            if (flg_upd1) {

                cv = new ContentValues();
                cv.put("_id", Long.valueOf(cr_zd.getId1()));
                cv.put("key_m", Long.valueOf(cr_zd.getKey_m()));
                cv.put("rsge", Long.valueOf(cr_zd.getRsge()));
                // A date that cannot be formatted is only printed; the header is then saved
                // without a date value.
                try {
                    cv.put("date", dt_format.format(cr_zd.getDate1()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                cv.put("type1", Integer.valueOf(cr_zd.getType3()));
                cv.put("STATUS", Integer.valueOf(cr_zd.getStatus1()));
                cv.put("W_NUMBER", cr_zd.getZd_nom1());
                cv.put("FULL_AMOUNT", Double.valueOf(tnx1));

                // FULL_AMOUNT is the sum of the line totals; for example, lines of 12.50 and 7.50
                // give 20.00. With avt_gadaxda on, the paid amount tanxa equals that total;
                // otherwise it is 0.
                cv.put("tanxa", Double.valueOf(this.pref.getBoolean("avt_gadaxda", false) ? tnx1 : 0.0D));
                cv.put("nsh1", Integer.valueOf(1));
                cv.put("krqt", krqt111);
                cv.put("srv_rd1", 1);

                cv.put("key_dg", Integer.valueOf(k_dg1));
                if (tbl_pref.equals("t")) {
                    cv.put("fasd_proc", fasd_pr22);
                    // On t orders, promo is 1 exactly when the total is 0.
                    cv.put("promo", tnx1 == 0.0D ? 1 : 0);
                }

                n = this.db.update(tbl_pref + "_zedd", cv, "_id=" + id_zd2, null);
                if (n == 0L) {
                    n = this.db.insert(tbl_pref + "_zedd", null, cv);
                }

                if (n > 0L) {
                    // Only a new order clears the draft: every goods row with a non-zero draft
                    // quantity gets 0 price, quantity and total in the <tbl_pref> columns. This
                    // happens inside the same transaction as the save.
                    if ((n > 0L) && (flg_clear1)) {
                        ContentValues vv1 = new ContentValues();
                        vv1.put("price_" + tbl_pref, Integer.valueOf(0));
                        vv1.put("raod_" + tbl_pref, Integer.valueOf(0));
                        vv1.put("tanxit_" + tbl_pref, Integer.valueOf(0));
                        this.db.update("goods", vv1, "raod_" + tbl_pref + "!=0", null);
                    }
                }

                this.db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            n = -1L;
        } finally {
            this.db.endTransaction();
        }

        if (n > 0L) {
            if (flg_clear1) {
                // The preference resets run after the commit; on t orders fasd_proc8 also goes
                // back to "1".
                SharedPreferences.Editor m_editor = this.pref.edit();
                try {
                    m_editor.putLong("tmp_key_m_" + tbl_pref, 0L);
                    if (tbl_pref.equals("t")) {
                        m_editor.putString("fasd_proc8", "1");
                        m_editor.putLong("", Long.valueOf(cr_zd.getKey_m()));
                    }
                    m_editor.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return id_zd2;
        }
        return -1L;
    }

    /**
     * Lists order headers, newest first. srv_rd3 0 gives t orders that are not freed, with their
     * lines. 1 gives t orders never sent (STATUS>=0, key_srv 0). 2 gives t orders sent but changed
     * since (srv_rd1>0, key_srv>0). 3 and 4 give the same two sets for db. Any other value gives
     * db orders that are not freed, with lines. Lines are loaded only outside 1–4: from db_qseli
     * when srv_rd3 is 5 and from t_qseli otherwise.
     */
    public ArrayList<Cur_zedd_ob> getZedds(int srv_rd3) {
        String sb_str1 = "";
        ArrayList<Cur_zedd_ob> mZedds = new ArrayList<>();

        sb_str1 = "SELECT rsge FROM st_zedd";
        long st_id = 1L;
        Cursor crst = this.db.rawQuery(sb_str1, new String[0]);
        // The whole list is built inside the st_zedd check, so with no st_zedd row the method
        // returns an empty list. That row's rsge becomes the parent id of type 6 orders.
        while (crst.moveToFirst()) {
            st_id = crst.getLong(0);
            Cursor cr;
            if (srv_rd3 == 0) {
                sb_str1 = "SELECT a._id,a.key_m,a.rsge,a.date,a.type1,a.STATUS,a.W_NUMBER,a.FULL_AMOUNT,b.sn,b.name,b.misam,a.tanxa,a.krqt,a.key_dg," +
                        "b.key_rg,ifnull(c.name,'') as name_rg " +
                        "FROM t_zedd as a INNER JOIN klients as b ON a.key_m=b._id " +
                        "LEFT JOIN region AS c ON b.key_rg=c._id " +
                        "WHERE a.STATUS>-3 ORDER BY a._id DESC";
                cr = this.db.rawQuery(sb_str1, null);
            } else {
                if (srv_rd3 == 1) {
                    sb_str1 = "SELECT a._id,a.key_m,a.rsge,a.date,a.type1,a.STATUS,a.W_NUMBER,a.FULL_AMOUNT,b.sn,b.name,b.misam,a.tanxa,a.krqt,a.key_dg," +
                            "b.key_rg,ifnull(c.name,'') as name_rg " +
                            "FROM t_zedd as a INNER JOIN klients as b ON a.key_m=b._id " +
                            "LEFT JOIN region AS c ON b.key_rg=c._id " +
                            "WHERE a.STATUS>=0 AND a.key_srv=0 ORDER BY a._id DESC";
                    cr = this.db.rawQuery(sb_str1, null);
                } else {
                    if (srv_rd3 == 2) {
                        sb_str1 = "SELECT a._id,a.key_m,a.rsge,a.date,a.type1,a.STATUS,a.W_NUMBER,a.FULL_AMOUNT,b.sn,b.name,b.misam,a.tanxa,a.krqt,a.key_dg,"
                                + "b.key_rg,ifnull(c.name,'') as name_rg "
                                + "FROM t_zedd as a INNER JOIN klients as b ON a.key_m=b._id "
                                + "LEFT JOIN region AS c ON b.key_rg=c._id "
                                + "WHERE a.STATUS>-3 AND a.srv_rd1>0 AND a.key_srv>0 "
                                + "ORDER BY a._id DESC";
                        cr = this.db.rawQuery(sb_str1, null);
                    } else {
                        if (srv_rd3 == 3) {
                            sb_str1 = "SELECT a._id,a.key_m,a.rsge,a.date,a.type1,a.STATUS,a.W_NUMBER,a.FULL_AMOUNT,b.sn,b.name,b.misam,a.tanxa,a.krqt,a.key_dg,"
                                    + "b.key_rg,ifnull(c.name,'') as name_rg "
                                    + "FROM db_zedd as a INNER JOIN klients as b ON a.key_m=b._id "
                                    + "LEFT JOIN region AS c ON b.key_rg=c._id "
                                    + "WHERE a.STATUS>=0 AND a.key_srv=0 ORDER BY a._id DESC";
                            cr = this.db.rawQuery(sb_str1, null);
                        } else {
                            if (srv_rd3 == 4) {
                                sb_str1 = "SELECT a._id,a.key_m,a.rsge,a.date,a.type1,a.STATUS,a.W_NUMBER,a.FULL_AMOUNT,b.sn,b.name,b.misam,a.tanxa,a.krqt,a.key_dg,"
                                        + "b.key_rg,ifnull(c.name,'') as name_rg "
                                        + "FROM db_zedd as a INNER JOIN klients as b ON a.key_m=b._id "
                                        + "LEFT JOIN region AS c ON b.key_rg=c._id "
                                        + "WHERE a.STATUS>-3 AND a.srv_rd1>0 AND a.key_srv>0 "
                                        + "ORDER BY a._id DESC";
                                cr = this.db.rawQuery(sb_str1, null);
                            } else {
                                // This query puts srv_rd1 in column 14 where the others have
                                // key_rg. The region name stays in column 15, so the loop reads
                                // every query the same way.
                                sb_str1 = "SELECT a._id,a.key_m,a.rsge,a.date,a.type1,a.STATUS,a.W_NUMBER,a.FULL_AMOUNT,b.sn,b.name,b.misam,a.tanxa,a.krqt,a.key_dg,a.srv_rd1," +
                                        " ifnull(c.name,'') as name_rg " +
                                        "FROM db_zedd as a INNER JOIN klients as b ON a.key_m=b._id " +
                                        "LEFT JOIN region AS c ON b.key_rg=c._id " +
                                        "WHERE a.STATUS>-3 ORDER BY a._id DESC";
                                cr = this.db.rawQuery(sb_str1, null);
                            }
                        }
                    }
                }
            }

            while (cr.moveToNext()) {
                Cur_zedd_ob cr_zd3 = new Cur_zedd_ob();
                cr_zd3.setId1(cr.getLong(0));
                cr_zd3.setKey_m(cr.getLong(1));
                cr_zd3.setRsge(cr.getLong(2));

                cr_zd3.setDate1(stdt_TO_Dt(cr.getString(3)));
                cr_zd3.setType3(cr.getInt(4));
                cr_zd3.setStatus1(cr.getInt(5));

                cr_zd3.setZd_nom1(cr.getString(6));
                cr_zd3.setTanxit1(cr.getDouble(7));
                cr_zd3.setBuyer_tin(cr.getString(8));
                cr_zd3.setBuyer_nm(cr.getString(9));

                cr.getString(15);
                if (this.pref.getBoolean("region_add_address", false) && (cr.getString(15).trim().length() > 0)) {
                    cr_zd3.setAddress(cr.getString(15).trim() + ". " + cr.getString(10));
                } else
                    cr_zd3.setAddress(cr.getString(10));

                if (cr_zd3.getType3() == 6) {
                    long pr_id2 = st_id;
                    cr_zd3.setPar_id(pr_id2);
                } else {
                    cr_zd3.setPar_id(0L);
                }

                cr_zd3.setTanxa1(cr.getDouble(11));
                cr_zd3.setKrqt(cr.getInt(12));
                cr_zd3.setKey_dg(cr.getInt(13));


                if ((srv_rd3 >= 1) && (srv_rd3 <= 4)) {

                } else {
                    ArrayList<Goods1> goods3 = new ArrayList<>();
                    String txt_tbl = "t";
                    if (srv_rd3 == 5)
                        txt_tbl = "db";

                    // Freed lines (STATUS -3) are skipped, and the order id is bound as the single
                    // argument.
                    sb_str1 = "SELECT a._id,a.key_p,a.PRICE,a.QUANTITY,a.AMOUNT,a.STATUS,b.BAR_CODE,b.W_NAME,b.UNIT_ID,b.UNIT_TXT,b.dgg,b.key_aq,a.key_srv,a.srv_rd1 " +
                            "FROM " + txt_tbl + "_qseli AS a INNER JOIN goods AS b ON a.key_p=b._id WHERE a.STATUS>-3 AND a.Zd_id=?";
                    Cursor cr_saq = this.db.rawQuery(sb_str1, new String[]{String.valueOf(cr.getLong(0))});
                    while (cr_saq.moveToNext()) {
                        Goods1 cr_goods = new Goods1();
                        cr_goods.setId(cr_saq.getLong(0));
                        cr_goods.setKey_p(cr_saq.getLong(1));

                        cr_goods.setPrice(cr_saq.getDouble(2));
                        cr_goods.setRaod(cr_saq.getDouble(3));
                        cr_goods.setTanxit(cr_saq.getDouble(4));
                        cr_goods.setBar_code(cr_saq.getString(6));
                        cr_goods.setW_name(cr_saq.getString(7));
                        cr_goods.setErt_id(cr_saq.getInt(8));
                        cr_goods.setErteuli(cr_saq.getString(9));

                        cr_goods.setVat_type(cr_saq.getInt(10));
                        cr_goods.setAqcizi(0);
                        cr_goods.setKey_srv(cr_saq.getLong(12));
                        cr_goods.setSrv_rd1(cr_saq.getInt(13));

                        goods3.add(cr_goods);
                    }
                    cr_saq.close();
                    cr_zd3.setGoods_list(goods3);
                }
                mZedds.add(cr_zd3);
            }

            return mZedds;
        }

        return mZedds;
    }

    /**
     * Records a payment of tnx1 from a client for category key_dg8. It is stored as a t_zedd row
     * with no lines (type 0, STATUS 0, FULL_AMOUNT 0, tanxa tnx1, nsh1 0), and the client's
     * balance is lowered by the same amount. Both writes run in one transaction, and the method
     * returns false only if that transaction throws.
     */
    public boolean add_gadaxda(Klient_ob cr_kl, double tnx1, int key_dg8) {
        long ch_id1 = 1L;

        Cursor cr = this.db.rawQuery("SELECT max(_id) as id3 FROM t_zedd WHERE STATUS>-3", new String[0]);
        // With the serv preference on, the payment is dated with the loaded distribution waybill's
        // date (st_ch_date). This replaces dt1 for the rest of the instance's life, so later t date
        // stamps use it too.
        if (this.fl_sw_srv)
            this.dt1 = this.dt_gad;

        // The payment id is the next one after the largest non-freed t_zedd id, so a freed header
        // already at that id is overwritten.
        if (cr.moveToFirst()) {
            ch_id1 = cr.getLong(0) + 1L;
        }
        boolean flg_gd3 = false;
        long vl_id1 = 0L;
        double vl1 = 0.0D;

        // Only a matching balance row with arx 0 contributes its value; a matching row with
        // another arx value is reused starting from 0. Example: a balance of 120 and a payment of
        // 50 leave 70.
        Cursor cr5 = this.db.rawQuery("SELECT _id,vali,arx FROM klients_vl WHERE key_m=" + cr_kl.getID() + " AND key_dg=" + key_dg8, null);
        if (cr5.moveToFirst()) {
            flg_gd3 = true;
            vl_id1 = cr5.getLong(0);
            int arx1 = cr5.getInt(2);
            if (arx1 == 0)
                vl1 = cr5.getDouble(1);
        }

        boolean flg_upd1 = true;
        ContentValues cvz = new ContentValues();
        cvz.put("_id", Long.valueOf(ch_id1));
        cvz.put("key_m", cr_kl.getID());
        cvz.put("rsge", Integer.valueOf(0));

        cvz.put("date", dt_format.format(this.dt1));
        cvz.put("type1", Integer.valueOf(0));
        cvz.put("STATUS", Integer.valueOf(0));
        cvz.put("W_NUMBER", "გადახდა");
        cvz.put("FULL_AMOUNT", Integer.valueOf(0));
        cvz.put("tanxa", Double.valueOf(tnx1));
        cvz.put("nsh1", Integer.valueOf(0));

        cvz.put("srv_rd1", 1);
        cvz.put("key_dg", Integer.valueOf(key_dg8));

        ContentValues cvv = new ContentValues();
        cvv.put("key_m", Long.valueOf(cr_kl.getID()));
        cvv.put("key_dg", Integer.valueOf(key_dg8));
        double cr_vl7 = vl1 - tnx1;
        cvv.put("vali", Double.valueOf(cr_vl7));
        cvv.put("arx", Integer.valueOf(0));

        //====================== SQL SAVE ZEDD SIA==============
        this.db.beginTransaction();
        try {
            long rt_upd3 = this.db.update("t_zedd", cvz, "_id=" + ch_id1, null);
            if (rt_upd3 == 0L) {
                this.db.insert("t_zedd", null, cvz);
            }

            if (flg_gd3) {
                this.db.update("klients_vl", cvv, "_id=" + vl_id1, null);
            } else {
                this.db.insert("klients_vl", null, cvv);
            }

            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            flg_upd1 = false;
            e.printStackTrace();
        } finally {
            this.db.endTransaction();
        }

        return flg_upd1;
    }

    /**
     * Moves an order to another client and shifts the amount tnx2, given by the caller, between
     * their balances for key_dg5. On t orders the new client's balance rises by tnx2 and the old
     * client's falls by it; on db orders the signs flip. Example for t with tnx2 30: the new
     * client goes from 100 to 130 and the old from 50 to 20. Missing balance rows are inserted.
     * Any write that touches no row returns false and rolls back the rest.
     */
    public boolean upd_klient_zedd(long zd_id4, long new_kl, long old_kl, double tnx2, int key_dg5, String tbl_pref) {

        double nsh1 = 1.0D;
        if (tbl_pref.equals("db"))
            nsh1 = -1.0D;

        boolean flg_gd_old3 = false;
        double vl_old = 0.0D;
        long vl_id_old1 = 0L;

        Cursor cr5 = this.db.rawQuery("SELECT _id,vali,arx FROM klients_vl WHERE key_m=" + old_kl + " AND key_dg=" + key_dg5, null);
        if (cr5.moveToFirst()) {
            flg_gd_old3 = true;
            vl_id_old1 = cr5.getLong(0);
            int arx1 = cr5.getInt(2);
            if (arx1 == 0)
                vl_old = cr5.getDouble(1);

        }

        boolean flg_gd_new3 = false;
        double vl_new = 0.0D;
        long vl_id_new1 = 0L;

        Cursor cr7 = this.db.rawQuery("SELECT _id,vali,arx FROM klients_vl WHERE key_dg=" + key_dg5 + " AND key_m=" + new_kl, null);
        if (cr7.moveToFirst()) {
            flg_gd_new3 = true;
            vl_id_new1 = cr7.getLong(0);
            int arx1 = cr7.getInt(2);
            if (arx1 == 0)
                vl_new = cr7.getDouble(1);

        }

        ContentValues cvz = new ContentValues();
        cvz.put("key_m", new_kl);
        cvz.put("srv_rd1", 1);

        ContentValues cv_kl1 = new ContentValues();
        cv_kl1.put("key_m", Long.valueOf(new_kl));
        cv_kl1.put("key_dg", Integer.valueOf(key_dg5));
        cv_kl1.put("vali", Double.valueOf(vl_new + tnx2 * nsh1));
        cv_kl1.put("arx", Integer.valueOf(0));

        ContentValues cv_kl0 = new ContentValues();
        cv_kl0.put("key_m", Long.valueOf(old_kl));
        cv_kl0.put("key_dg", Integer.valueOf(key_dg5));
        cv_kl0.put("vali", Double.valueOf(vl_old - tnx2 * nsh1));
        cv_kl0.put("arx", Integer.valueOf(0));

        this.db.beginTransaction();
        try {
            //=======update ZEDD key_m==================

            long up_vl1 = 0L;
            up_vl1 = this.db.update(tbl_pref + "_zedd", cvz, "_id=" + zd_id4, null);
            if (up_vl1 != 1L) {
                return false;
            }

            if (flg_gd_new3) {
                up_vl1 = this.db.update("klients_vl", cv_kl1, "_id=" + vl_id_new1, null);
            } else {
                up_vl1 = this.db.insert("klients_vl", null, cv_kl1);
            }
            if (up_vl1 <= 0L) {
                return false;
            }

            if (flg_gd_old3) {
                up_vl1 = this.db.update("klients_vl", cv_kl0, "_id=" + vl_id_old1, null);
            } else {
                up_vl1 = this.db.insert("klients_vl", null, cv_kl0);
            }
            if (up_vl1 <= 0L) {
                return false;
            }

            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            this.db.endTransaction();
        }

        return true;
    }

    /**
     * Returns the order's W_NUMBER, or an empty string when no header has that id.
     */
    public String load_zedd_nom(long zd_id5, String tbl_pref) {
        String z_nom2 = "";
        String sb_str1 = "SELECT W_NUMBER FROM " + tbl_pref + "_zedd WHERE _id=" + zd_id5;
        Cursor cr5 = this.db.rawQuery(sb_str1, null);
        while (cr5.moveToFirst()) {
            z_nom2 = cr5.getString(0);
            return z_nom2;
        }

        return z_nom2;
    }

    /**
     * Applies a changed order total to a client's balance. The balance moves by the header's
     * stored FULL_AMOUNT minus sawk_tnx, the previous total, with the sign set by tbl_pref as in
     * upd_klient_zedd. The header must already hold the new total, for example after
     * upd_sum_tanxa_zedd. Example for t: balance 100, stored total 80 and previous total 50 give
     * 130; the same on db gives 70.
     */
    public boolean upd_vali_zedd_save(long zd_id7, long kl_kd, double sawk_tnx, int k_dg5, String tbl_pref) {

        double nsh1 = 1.0D;
        if (tbl_pref.equals("db"))
            nsh1 = -1.0D;

        double tnx1 = 0.0D;
        Cursor cr5 = this.db.rawQuery("SELECT FULL_AMOUNT FROM " + tbl_pref + "_zedd WHERE _id=" + zd_id7, null);
        if (cr5.moveToFirst()) {
            tnx1 = cr5.getDouble(0);
        }
        boolean flg_gd3 = false;
        double vl11 = 0.0D;
        long vl_id1 = 0L;

        Cursor cr7 = this.db.rawQuery("SELECT _id,vali,arx FROM klients_vl WHERE key_dg=" + k_dg5 + " AND key_m=" + kl_kd, null);
        if (cr7.moveToFirst()) {
            flg_gd3 = true;
            vl_id1 = cr7.getLong(0);
            int arx1 = cr7.getInt(2);
            if (arx1 == 0)
                vl11 = cr7.getDouble(1);

        }

        ContentValues cv_kl1 = new ContentValues();
        cv_kl1.put("key_m", Long.valueOf(kl_kd));
        cv_kl1.put("key_dg", Integer.valueOf(k_dg5));
        cv_kl1.put("vali", Double.valueOf(vl11 + (tnx1 - sawk_tnx) * nsh1));
        cv_kl1.put("arx", Integer.valueOf(0));

        this.db.beginTransaction();
        try {
            long up_vl1 = 0L;
            if (flg_gd3) {
                up_vl1 = this.db.update("klients_vl", cv_kl1, "_id=" + vl_id1, null);
            } else {
                up_vl1 = this.db.insert("klients_vl", null, cv_kl1);
            }
            // An insert or update that touches nothing skips setTransactionSuccessful, so the
            // change rolls back and false is returned.
            if (up_vl1 <= 0L) {
                return false;
            }
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            this.db.endTransaction();
        }

        return true;
    }

    /**
     * Recomputes an order header's FULL_AMOUNT from its lines with STATUS>=0, so removed lines
     * kept as STATUS -1 no longer count. With avt_gadaxda on, tanxa is set to the same total.
     * promo becomes 1 when the total is 0, including an order with no counted lines, where SUM is
     * null and reads as 0. The header is not queued for upload here, and the balance is left to
     * upd_vali_zedd_save.
     */
    public boolean upd_sum_tanxa_zedd(long zd_id7, String tbl_pref) {
        double tnx1 = 0.0D;
        Cursor cr5 = this.db.rawQuery("SELECT SUM(AMOUNT) sum_tnx FROM " + tbl_pref + "_qseli WHERE STATUS>=0 AND zd_id=" + zd_id7, null);
        if (cr5.moveToFirst()) {
            tnx1 = cr5.getDouble(0);
        }

        ContentValues cvz = new ContentValues();
        cvz.put("FULL_AMOUNT", Double.valueOf(tnx1));
        boolean flg1 = false;
        try {
            flg1 = this.pref.getBoolean("avt_gadaxda", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (flg1) {
            cvz.put("tanxa", Double.valueOf(tnx1));
        }
        cvz.put("promo", tnx1 == 0.0D ? 1 : 0);

        this.db.beginTransaction();
        try {
            long up_vl1 = this.db.update(tbl_pref + "_zedd", cvz, "_id=" + zd_id7, null);
            if (up_vl1 != 1L) {
                return false;
            }

            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            this.db.endTransaction();
        }

        return true;
    }

    /**
     * Cancels an order but keeps it. The header gets STATUS -2 and nsh1 0; the lines get nsh1 0,
     * so they stop reducing stock in getSaqon; everything is queued for upload, and the client
     * balance is reversed. On t orders the balance falls by the total and rises by what was paid;
     * db orders do the opposite. Example for t: balance 200, total 80 and paid 30 give 150. The
     * order needs at least one line, or the transaction rolls back and false is returned.
     */
    public boolean zedd_gauq(long mcurZdId, String tbl_pref) {

        double tnx_zd = 0.0D;
        double tnx_gad = 0.0D;
        int k_m3 = 0;
        int k_dg5 = 1;

        Cursor cr9 = this.db.rawQuery("SELECT key_m,FULL_AMOUNT,tanxa,key_dg FROM " + tbl_pref + "_zedd WHERE _id=" + mcurZdId, null);
        if (cr9.moveToFirst()) {
            k_m3 = cr9.getInt(0);
            tnx_zd = cr9.getDouble(1);
            tnx_gad = cr9.getDouble(2);
            k_dg5 = cr9.getInt(3);
        }
        boolean flg_gd3 = false;
        double vl_old = 0.0D;
        long vl_id1 = 0L;

        Cursor cr7 = this.db.rawQuery("SELECT _id,vali,arx FROM klients_vl WHERE key_dg=" + k_dg5 + " AND key_m=" + k_m3, null);
        if (cr7.moveToFirst()) {
            flg_gd3 = true;
            vl_id1 = cr7.getLong(0);
            int arx1 = cr7.getInt(2);
            if (arx1 == 0)
                vl_old = cr7.getDouble(1);

        }

        ContentValues cv_kl1 = new ContentValues();
        cv_kl1.put("key_m", Integer.valueOf(k_m3));
        cv_kl1.put("key_dg", Integer.valueOf(k_dg5));
        if (tbl_pref.equals("db"))
            cv_kl1.put("vali", Double.valueOf(vl_old + tnx_zd - tnx_gad));
        else
            cv_kl1.put("vali", Double.valueOf(vl_old - tnx_zd + tnx_gad));
        cv_kl1.put("arx", Integer.valueOf(0));

        ContentValues cvz = new ContentValues();
        cvz.put("STATUS", -2);
        cvz.put("nsh1", Integer.valueOf(0));
        cvz.put("srv_rd1", 1);

        ContentValues cv1 = new ContentValues();
        cv1.put("nsh1", Integer.valueOf(0));
        cv1.put("srv_rd1", 1);

        //====================== SQL UPDATE ZEDD SIA==============
        this.db.beginTransaction();
        try {
            long up_vl1 = this.db.update(tbl_pref + "_zedd", cvz, "_id=" + mcurZdId, null);
            long up_vl2;

            if (up_vl1 != 1L) {
                return false;
            }
            up_vl2 = this.db.update(tbl_pref + "_qseli", cv1, "zd_id=" + mcurZdId, null);
            if (up_vl2 < 1L) {
                return false;
            }

            //=================== klients reducii===========================
            if (flg_gd3) {
                up_vl1 = this.db.update("klients_vl", cv_kl1, "_id=" + vl_id1, null);
            } else {
                up_vl1 = this.db.insert("klients_vl", null, cv_kl1);
            }
            if (up_vl1 <= 0L) {
                return false;
            }
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            this.db.endTransaction();
        }

        return true;
    }

    /**
     * Deletes an order by freeing its rows. The header gets STATUS -3, nsh1 0 and srv_rd1 0. The
     * lines are freed (Zd_id 0, STATUS -3, rsge -1) and not queued, unlike zedd_gauq. The balance
     * is reversed as in zedd_gauq. For a t payment of 50 (total 0, paid 50), the balance goes up
     * by 50, which undoes add_gadaxda.
     */
    public boolean delete_zedd(long id1, String tbl_pref) {
        double tnx_zd = 0.0D;
        double tnx_gad = 0.0D;
        int k_m3 = 0;
        int k_dg5 = 1;

        Cursor cr9 = this.db.rawQuery("SELECT key_m,FULL_AMOUNT,tanxa,key_dg FROM " + tbl_pref + "_zedd WHERE _id=" + id1, null);
        if (cr9.moveToFirst()) {
            k_m3 = cr9.getInt(0);
            tnx_zd = cr9.getDouble(1);
            tnx_gad = cr9.getDouble(2);
            k_dg5 = cr9.getInt(3);
        }
        boolean flg_gd3 = false;
        double vl_old = 0.0D;
        long vl_id1 = 0L;

        Cursor cr7 = this.db.rawQuery("SELECT _id,vali,arx FROM klients_vl WHERE key_dg=" + k_dg5 + " AND key_m=" + k_m3, null);
        if (cr7.moveToFirst()) {
            flg_gd3 = true;
            vl_id1 = cr7.getLong(0);
            int arx1 = cr7.getInt(2);
            if (arx1 == 0)
                vl_old = cr7.getDouble(1);

        }

        ContentValues cv_kl1 = new ContentValues();
        cv_kl1.put("key_m", Integer.valueOf(k_m3));
        cv_kl1.put("key_dg", Integer.valueOf(k_dg5));
        if (tbl_pref.equals("db"))
            cv_kl1.put("vali", Double.valueOf(vl_old + tnx_zd - tnx_gad));
        else
            cv_kl1.put("vali", Double.valueOf(vl_old - tnx_zd + tnx_gad));
        cv_kl1.put("arx", Integer.valueOf(0));

        ContentValues cvz = new ContentValues();
        cvz.put("STATUS", -3);
        cvz.put("nsh1", Integer.valueOf(0));
        cvz.put("srv_rd1", 0);

        ContentValues cv1 = new ContentValues();
        cv1.put("nsh1", Integer.valueOf(0));
        cv1.put("Zd_id", Integer.valueOf(0));
        cv1.put("STATUS", -3);
        cv1.put("rsge", Integer.valueOf(-1));
        cv1.put("srv_rd1", 0);

        //====================== SQL UPDATE ZEDD SIA==============
        this.db.beginTransaction();
        try {
            long up_vl1 = this.db.update(tbl_pref + "_zedd", cvz, "_id=" + id1, null);
            long up_vl2;

            if (up_vl1 != 1L) {
                return false;
            }
            //====================qseli clear ====================
            up_vl2 = this.db.update(tbl_pref + "_qseli", cv1, "zd_id=" + id1, null);
            if (tnx_zd != 0.0D) {
                // At least one freed line is required only for a non-zero total. Zero-total orders
                // such as payments have no lines, and the at-least-one check would fail on them.
                if (up_vl2 < 1L) {
                    return false;
                }
            }

            //=================== klients reducii===============
            if (flg_gd3) {
                up_vl1 = this.db.update("klients_vl", cv_kl1, "_id=" + vl_id1, null);
            } else {
                up_vl1 = this.db.insert("klients_vl", null, cv_kl1);
            }
            // A missing balance row has been inserted with the reversed amount starting from 0; a
            // write that touched nothing rolls everything back.
            if (up_vl1 < 1L) {
                return false;
            }

            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            this.db.endTransaction();
        }

        return true;
    }

    /**
     * Returns true only when nothing waits for upload: no t_zedd or db_zedd header with srv_rd1>0
     * and STATUS>=0, and no client with srv_rd1>0. Lines are not checked on their own.
     */
    public boolean getSrvAutvZeddShemocmeba() {
        Cursor cr9 = this.db.rawQuery("SELECT key_srv FROM t_zedd WHERE srv_rd1>0 AND STATUS>=0", null);
        while (cr9.moveToFirst()) {
            return false;
        }

        Cursor cr8 = this.db.rawQuery("SELECT srv_rd1 FROM klients WHERE srv_rd1>0", null);
        while (cr8.moveToFirst()) {
            return false;
        }

        Cursor cr6 = this.db.rawQuery("SELECT key_srv FROM db_zedd WHERE srv_rd1>0 AND STATUS>=0", null);
        while (cr6.moveToFirst()) {
            return false;
        }

        return true;
    }

    /**
     * Marks pending rows as sent after an upload. vrt5 1 handles clients only: it copies srv_rd1
     * into key_srv, so xelax_atvrtva can restore whether a client was new (odd) or edited (even).
     * Any other value gives every pending t and db header and line key_srv 1. All updates run in
     * one transaction, and false is returned when it throws.
     */
    public boolean upd_post_SQl_srv_send(int vrt5) {
        boolean flg_rt = true;

        this.db.beginTransaction();
        try {
            if (vrt5 != 1) {
                this.db.execSQL("UPDATE t_zedd SET key_srv=1,srv_rd1=0 WHERE srv_rd1>0");
                this.db.execSQL("UPDATE t_qseli SET key_srv=1,srv_rd1=0 WHERE srv_rd1>0");

                this.db.execSQL("UPDATE db_zedd SET key_srv=1,srv_rd1=0 WHERE srv_rd1>0");
                this.db.execSQL("UPDATE db_qseli SET key_srv=1,srv_rd1=0 WHERE srv_rd1>0");
            } else {
                this.db.execSQL("UPDATE klients SET key_srv=srv_rd1,srv_rd1=0 WHERE srv_rd1>0");
            }

            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            flg_rt = false;
        } finally {
            this.db.endTransaction();
        }

        return flg_rt;
    }

    /**
     * Renumbers clients created on the device into a range given by the server, and carries the
     * new ids into klients_vl, t_zedd and db_zedd. Nothing happens unless the smallest id in
     * klients_add is below mix_vl. Returns an empty string on success or an exception message.
     * klients_add must not be empty, since its first element seeds the minimum and maximum.
     */
    public String upd_klient_ids(ArrayList<Klient_ob> klients_add,
                                 long mix_vl, long mix_vl2, long max_vl) {
        String rt_vl7 = "";

        long mn_kl_vl = klients_add.get(0).getID();
        long mx_kl_vl = klients_add.get(0).getID();
        for (Klient_ob cr_ob31 : klients_add) {
            if (cr_ob31.getID() < mn_kl_vl)
                mn_kl_vl = cr_ob31.getID();
            if (cr_ob31.getID() > mx_kl_vl)
                mx_kl_vl = cr_ob31.getID();
        }
        long max_id_mix1 = max_vl;
        long mix_vl0 = mix_vl;
        // Every id moves by the same offset. Ids 30010–30012 with mix_vl 50000 shift by 19990, to
        // 50000–50002. If mix_vl plus the count would pass max_vl, the base becomes max_vl
        // instead.
        long sxvb8 = mix_vl - mn_kl_vl;
        if (mn_kl_vl < mix_vl) {
            long ch_rs1 = klients_add.size();
            if (mix_vl0 + ch_rs1 > max_id_mix1) {
                mix_vl0 = max_id_mix1;
                sxvb8 = mix_vl0 - mn_kl_vl;
            }
            //======== gadasanumrebs klientebis ID-s;
            this.db.beginTransaction();
            try {
                // The first phase only stages the change: k_n1 holds the new id and k_n2 the old
                // one, on the client and on every row that refers to it.
                for (Klient_ob cr_ob4 : klients_add) {
                    long v1 = cr_ob4.getID() + sxvb8;
                    cr_ob4.setK_n1(v1);
                    ContentValues cv1 = new ContentValues();
                    cv1.put("k_n1", Long.valueOf(cr_ob4.getK_n1()));
                    cv1.put("k_n2", Long.valueOf(cr_ob4.getID()));

                    this.db.update("klients", cv1, "_id=" + cr_ob4.getID(), null);
                    this.db.update("klients_vl", cv1, "key_m=" + cr_ob4.getID(), null);
                    this.db.update("t_zedd", cv1, "key_m=" + cr_ob4.getID(), null);
                    this.db.update("db_zedd", cv1, "key_m=" + cr_ob4.getID(), null);
                }
                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                rt_vl7 = e.getMessage();
                return rt_vl7;
            } finally {
                this.db.endTransaction();
            }

            // move the renumbered rows out of the way first so the new ids cannot collide
            this.db.beginTransaction();
            try {
                Cursor cr0 = this.db.rawQuery("UPDATE klients SET _id=_id+10000000 WHERE k_n1>0", null);
                cr0.moveToFirst();
                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                rt_vl7 = e.getMessage();
                return rt_vl7;
            } finally {
                this.db.endTransaction();
            }

            boolean flg51 = false;
            this.db.beginTransaction();
            try {
                // The third phase switches ids in one transaction: clients take k_n1 as _id, and
                // referencing rows take k_n1 as key_m. An UPDATE passed to rawQuery runs when its
                // cursor is first moved, which the moveToFirst calls do.
                Cursor cr5 = this.db.rawQuery("UPDATE klients SET _id=k_n1 WHERE k_n1>0", null);
                cr5.moveToFirst();

                Cursor cr4 = this.db.rawQuery("UPDATE klients_vl SET key_m=k_n1 WHERE k_n1>0", null);
                cr4.moveToFirst();
                Cursor cr3 = this.db.rawQuery("UPDATE t_zedd SET key_m=k_n1 WHERE k_n1>0", null);
                cr3.moveToFirst();
                Cursor cr2 = this.db.rawQuery("UPDATE db_zedd SET key_m=k_n1 WHERE k_n1>0", null);
                cr2.moveToFirst();

                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                rt_vl7 = e.getMessage();
                flg51 = true;

            } finally {
                this.db.endTransaction();
            }

            // The move out of the way was committed separately, so after a failure here the
            // clients still carry the +10000000 ids. This step puts the old ids back from k_n2 and
            // returns the error.
            if (flg51) {
                this.db.beginTransaction();
                try {
                    Cursor cr0 = this.db.rawQuery("UPDATE klients SET _id=k_n2 WHERE k_n1>0", null);
                    cr0.moveToFirst();
                    this.db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    this.db.endTransaction();
                }
                return rt_vl7;
            }

            // The last phase resets k_n1 and k_n2 to 0, so the WHERE k_n1>0 statements of a later
            // run touch only the clients that run stages.
            this.db.beginTransaction();
            try {
                Cursor cr3 = this.db.rawQuery("UPDATE klients_vl SET k_n1=0,k_n2=0 WHERE k_n1>0", null);
                cr3.moveToFirst();
                Cursor cr2 = this.db.rawQuery("UPDATE db_zedd SET k_n1=0,k_n2=0 WHERE k_n1>0", null);
                cr2.moveToFirst();
                Cursor cr1 = this.db.rawQuery("UPDATE t_zedd SET k_n1=0,k_n2=0 WHERE k_n1>0", null);
                cr1.moveToFirst();
                Cursor cr0 = this.db.rawQuery("UPDATE klients SET k_n1=0,k_n2=0 WHERE k_n1>0", null);
                cr0.moveToFirst();

                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                rt_vl7 = e.getMessage();

            } finally {
                this.db.endTransaction();
            }

            return rt_vl7;
        }

        return rt_vl7;
    }

    /**
     * Prepares a full resend. Every t and db header and line, including freed ones, gets srv_rd1 1
     * and key_srv 0. Clients that were sent get back the srv_rd1 value that
     * upd_post_SQl_srv_send(1) saved in key_srv: 1 or 3 for a client created here, 2 for one
     * edited. Everything runs in one transaction, and false is returned if it throws.
     */
    public boolean xelax_atvrtva() {
        ContentValues cvz = new ContentValues();
        cvz.put("srv_rd1", 1);
        cvz.put("key_srv", Integer.valueOf(0));

        ContentValues cvq = new ContentValues();
        cvq.put("srv_rd1", Integer.valueOf(1));
        cvq.put("key_srv", Integer.valueOf(0));

        this.db.beginTransaction();
        boolean flg_rt = true;
        try {
            this.db.update("t_zedd", cvz, null, null);
            this.db.update("db_zedd", cvz, null, null);
            this.db.update("t_qseli", cvq, null, null);
            this.db.update("db_qseli", cvq, null, null);

            this.db.execSQL("UPDATE klients SET srv_rd1=key_srv,key_srv=0 WHERE key_srv>0");
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            flg_rt = false;
        } finally {
            this.db.endTransaction();
        }

        return flg_rt;
    }

    /**
     * Returns true when no active t line attached to an order and no active t header has been sent
     * (key_srv>0). db tables and clients are not checked.
     */
    public boolean getSrvAtvirtZeddShemocmeba() {
        Cursor cr10 = this.db.rawQuery("SELECT key_srv FROM t_qseli WHERE key_srv>0 AND Zd_id>0 AND STATUS>=0", null);
        while (cr10.moveToFirst())
            return false;

        Cursor cr9 = this.db.rawQuery("SELECT key_srv FROM t_zedd WHERE key_srv>0 AND STATUS>=0", null);
        while (cr9.moveToFirst())
            return false;

        return true;
    }

    /**
     * Clears both sync flags on every t and db header and line with STATUS>=0 and on all clients,
     * so none of those rows counts as pending or sent afterwards. Everything runs in one
     * transaction, and false is returned if it throws.
     */
    public boolean gasufTaveba() {
        ContentValues cvz = new ContentValues();
        cvz.put("srv_rd1", Integer.valueOf(0));
        cvz.put("key_srv", Integer.valueOf(0));

        ContentValues cvq = new ContentValues();
        cvq.put("srv_rd1", Integer.valueOf(0));
        cvq.put("key_srv", Integer.valueOf(0));

        ContentValues cvk = new ContentValues();
        cvk.put("key_srv", Integer.valueOf(0));
        cvk.put("srv_rd1", Integer.valueOf(0));

        this.db.beginTransaction();
        boolean flg_rt = true;
        try {
            this.db.update("t_zedd", cvz, "STATUS>=0", null);
            this.db.update("db_zedd", cvz, "STATUS>=0", null);

            this.db.update("t_qseli", cvq, "STATUS>=0", null);
            this.db.update("db_qseli", cvq, "STATUS>=0", null);

            this.db.update("klients", cvk, null, null);

            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            flg_rt = false;
        } finally {
            this.db.endTransaction();
        }

        return flg_rt;
    }

    /**
     * Saves a client-specific price for one product: the row keyed by key_p and key_kl is updated,
     * or else inserted, enabled and carrying the goods' current price. getSaqon looks these rows
     * up by the client's sn, so cSab_key_kl has to be that sn for the price to take effect. Errors
     * are only printed.
     */
    public void update_sab_price(Goods1 cur_goods, String cSab_key_kl) {
        ContentValues cv = new ContentValues();
        cv.put("key_p", cur_goods.getKey_p());
        cv.put("price", cur_goods.getCur_price());
        cv.put("key_kl", cSab_key_kl);
        cv.put("enb1", 1);

        this.db.beginTransaction();
        try {
            long rt_upd3 = this.db.update("price_sab", cv, "key_p=" + cur_goods.getKey_p() + " AND key_kl=?", new String[]{String.valueOf(cSab_key_kl)});
            if (rt_upd3 == 0L) {
                this.db.insert("price_sab", null, cv);
            }
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Returns the client's sabit value, or 0 when the client does not exist.
     */
    public int get_sabit_fl(long key_m1) {
        Cursor cr9 = this.db.rawQuery("SELECT sabit FROM klients WHERE _id=" + key_m1, null);
        while (cr9.moveToFirst()) {
            return cr9.getInt(0);
        }
        return 0;
    }

    /**
     * Makes an order free of charge. With ZD_idd 0, it zeroes the draft totals of goods with a
     * positive draft quantity in the <tbl_pref> columns, keeping prices and quantities. Otherwise
     * it zeroes every line's AMOUNT, sets promo 1 on the header, moves its status into the 10–19
     * range as cur_goods_add_upd does, queues it, and sets tanxa 0 when avt_gadaxda is on.
     * FULL_AMOUNT is left for upd_sum_tanxa_zedd. Every path returns an empty string.
     */
    public String promo(long ZD_idd, String tbl_pref) {
        ContentValues cv = new ContentValues();
        if (ZD_idd == 0L) {
            this.db.beginTransaction();
            try {
                this.db.execSQL("UPDATE goods SET tanxit_" + tbl_pref + "=0 WHERE raod_" + tbl_pref + ">0");
                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.db.endTransaction();
            }
            return "";
        }

        int zd_st2 = 0;
        Cursor cr8 = this.db.rawQuery("SELECT STATUS FROM " + tbl_pref + "_zedd WHERE _id=" + ZD_idd, null);
        if (cr8.moveToFirst())
            zd_st2 = cr8.getInt(0);

        boolean flg1 = false;
        try {
            flg1 = this.pref.getBoolean("avt_gadaxda", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.db.beginTransaction();
        try {
            zd_st2 = zd_st2 % 10 + 10;
            String txt_dm3 = "";
            if (flg1) {
                txt_dm3 = ",tanxa=0";
            }

            this.db.execSQL("UPDATE " + tbl_pref + "_qseli SET AMOUNT=0 WHERE Zd_id=" + ZD_idd);
            this.db.execSQL("UPDATE " + tbl_pref + "_zedd SET promo=1,STATUS=" + zd_st2 + ",srv_rd1=1" + txt_dm3 + " WHERE _id=" + ZD_idd);

            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.db.endTransaction();
        }
        return "";
    }

    /**
     * Rescales stored prices from discount multiplier fasd_old1 to fasd1 by multiplying by their
     * ratio, so no undiscounted base price is needed. Going from 1.0 to 0.95 turns 10.00 into
     * 9.50; going on from 0.95 to 0.90 multiplies by about 0.947 and gives 9.00. rt_cl1 is the
     * category filter, where 1 or less takes key_dg<=1. Returns false if the update throws.
     */
    public boolean fasdakleba(long zd_id2, int rt_cl1, double fasd1, double fasd_old1, long key_m1) {

        String dmPr1 = "";
        if (rt_cl1 > 1)
            dmPr1 = " AND key_dg=" + rt_cl1;
        else
            dmPr1 = " AND key_dg<=1";

        boolean rt1 = true;
        // With zd_id2 0, the t draft in goods is scaled. The new multiplier, via my_Dec to 4
        // places, and the client id are then saved as the fasd_proc8 and mimd_key_m1 preferences
        // after the transaction has ended.
        if (zd_id2 == 0L) {
            this.db.beginTransaction();
            try {
                this.db.execSQL("UPDATE goods SET price_t=price_t*" + (fasd1 / fasd_old1) + ",tanxit_t=tanxit_t*" + (fasd1 / fasd_old1) + " WHERE raod_t>0" + dmPr1);
                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                rt1 = false;
                e.printStackTrace();
            } finally {
                this.db.endTransaction();
            }
            SharedPreferences.Editor med1 = this.pref.edit();
            med1.putString("fasd_proc8", (new StringBuilder()).append(my_Dec(fasd1, 4)).toString());
            med1.putLong("mimd_key_m1", key_m1);
            med1.commit();
        } else {
            // For a saved t order, its lines are scaled and queued, the header status moves into
            // the 10–19 range, and fasd_proc takes the new multiplier, all in one transaction.
            this.db.beginTransaction();
            try {
                this.db.execSQL("UPDATE t_qseli SET PRICE=PRICE*" + (fasd1 / fasd_old1) + ",AMOUNT=AMOUNT*" + (fasd1 / fasd_old1) + ",srv_rd1=1 WHERE zd_id=" + zd_id2 + dmPr1);
                this.db.execSQL("UPDATE t_zedd SET STATUS=STATUS % 10 + 10,fasd_proc=" + my_Dec(fasd1, 1) + " WHERE _id=" + zd_id2);

                this.db.setTransactionSuccessful();
            } catch (Exception e) {
                rt1 = false;
                e.printStackTrace();
            } finally {
                this.db.endTransaction();
            }
        }

        return rt1;
    }

    /**
     * Returns the discount multiplier stored on a t order, or 0 when the order is missing.
     */
    public double get_fasd_proc(long zd_id2) {
        double tr1 = 0.0D;
        Cursor cr9 = this.db.rawQuery("SELECT fasd_proc FROM t_zedd WHERE _id=" + zd_id2, null);
        while (cr9.moveToFirst()) {
            tr1 = cr9.getDouble(0);
            return tr1;
        }

        return tr1;
    }

    /**
     * Checks an upload against the server's confirmation. tnx2, tnx0, rd1 and rd3 must match the
     * local sums of line totals, paid amounts and quantities, and the count of t orders with
     * STATUS>=0 that have lines: within 0.01 for the sums and exactly for the count. Otherwise a
     * fixed retry message starts the result. Each client in sh_klients whose local sn differs from
     * the returned sn is named in the result and queued again with srv_rd1 1. An empty string
     * means everything matched.
     */
    public String atv_shem(double tnx2, double tnx0, double rd1, int rd3, ArrayList<Klient_ob> sh_klients) {
        String rt_txt3 = "";
        double tnx22 = 0.0D;
        double tnx02 = 0.0D;
        double rd12 = 0.0D;
        int rd32 = 0;
        // The INNER JOIN to t_qseli keeps only orders with lines, so payments, which have none,
        // are not counted.
        Cursor cr9 = this.db.rawQuery("SELECT sum(tanxa_2) tanxa_2,sum(tanxa) tanxa,sum(raod) raod,count(_id) rd1 FROM (SELECT _id,sum(AMOUNT) tanxa_2,sum(tanxa) tanxa,sum(QUANTITY) raod from " +
                "(SELECT a._id,a.tanxa,b.AMOUNT,b.QUANTITY FROM t_zedd as a INNER JOIN t_qseli as b on a._id=b.Zd_Id WHERE a.Status>=0) as c " +
                "GROUP BY _id) as d", null);
        if (cr9.moveToFirst()) {
            tnx22 = cr9.getDouble(0);
            tnx02 = cr9.getDouble(1);
            rd12 = cr9.getDouble(2);
            rd32 = cr9.getInt(3);
        }

        if ((Math.abs(tnx22 - tnx2) > 0.01D) || (Math.abs(tnx02 - tnx0) > 0.01D) || (Math.abs(rd1 - rd12) > 0.01D) || (rd3 != rd32)) {
            rt_txt3 = "მონაცემთა გადაცემა სრულად ვერ შსრულდა ცადეთ ხელახლა. ";
        }

        String ttt1;
        if (sh_klients.size() > 0) {
            for (Klient_ob cr_kl1 : sh_klients) {
                Cursor cr45 = db.rawQuery("SELECT sn FROM klients WHERE _id=" + cr_kl1.getID(), null);
                if (cr45.moveToFirst()) {
                    String kl1 = cr45.getString(0).trim();
                    String kl2 = cr_kl1.getSn().trim();
                    if (!kl2.equals(kl1)) {
                        rt_txt3 = rt_txt3 + kl1 + " მეწარმე ვერ მოინახა. ";
                        ttt1 = "UPDATE klients SET srv_rd1=1 WHERE _id=" + cr_kl1.getID();
                        this.db.execSQL(ttt1);
                    }

                }
            }
        }

        return rt_txt3;
    }

    /**
     * Confirms uploaded clients. For each client in sh_klients whose id appears in add_kl or
     * kl_rd, a matching sn clears both sync flags on the local row. A mismatch returns the fixed
     * error text at once, while the flags of clients handled before it stay cleared, since there
     * is no transaction. Returns an empty string when everything matched.
     */
    public String atv_kl_shem(ArrayList<Klient_ob> sh_klients, ArrayList<Klient_ob> add_kl, ArrayList<Klient_ob> kl_rd) {
        for (Klient_ob kr_k1 : sh_klients) {
            for (Klient_ob kr_k3 : add_kl) {
                if (kr_k1.getID() == kr_k3.getID()) {
                    if (kr_k1.getSn().trim().equals(kr_k3.getSn().trim()))
                        this.db.execSQL("UPDATE klients SET key_srv=0,srv_rd1=0 WHERE _id=" + kr_k1.getID());
                    else
                        return "კლიენტის დამატებისას მოხდა შეცდომა";
                }
            }
            for (Klient_ob kr_k3 : kl_rd) {
                if (kr_k1.getID() == kr_k3.getID()) {
                    if (kr_k1.getSn().trim().equals(kr_k3.getSn().trim()))
                        this.db.execSQL("UPDATE klients SET key_srv=0,srv_rd1=0 WHERE _id=" + kr_k1.getID());
                    else
                        return "კლიენტის რედაქტირებისას მოხდა შეცდომა";
                }
            }
        }
        return "";
    }

    /**
     * Returns the client's total active balance across all categories. With no arx=0 rows, SUM is
     * null and reads as 0.0.
     */
    public Double getVali(long id) {
        String sb_str1;
        sb_str1 = "SELECT SUM(vali) as vali FROM klients_vl WHERE arx=0 AND key_m=" + id;

        Cursor cr9 = this.db.rawQuery(sb_str1, null);
        while (cr9.moveToFirst())
            return cr9.getDouble(0);

        return 0.0D;
    }

    /**
     * Proposes the next client id. itp1 1 looks only inside the block of key k_rl2, strictly
     * between k_rl2*10000+10 and (k_rl2+1)*10000; any other value looks at all clients. Example
     * for k_rl2 3: a largest id of 30057 gives 30058. The isNull check makes an empty result fall
     * through to the default k_rl2*10000+10 instead of returning 1.
     */
    public long getMax_id_rl(long k_rl2, int itp1) {
        String str1;
        long mx_id1;

        str1 = "";
        if (itp1 == 1)
            str1 = " WHERE _id>" + (k_rl2 * 10000L + 10L) + " AND _id<" + ((k_rl2 + 1L) * 10000L);

        Cursor cr9 = this.db.rawQuery("SELECT MAX(_id) as _id FROM klients" + str1, null);
        while (cr9.moveToFirst() && !cr9.isNull(0)) {
            mx_id1 = cr9.getLong(0);
            return mx_id1 + 1L;
        }

        mx_id1 = 10000 * k_rl2 + 10L;
        return mx_id1;
    }

    /**
     * Empties the t draft by zeroing quantity and total on goods with a positive draft quantity.
     * price_t is kept, and the db draft columns are left as they are.
     */
    public void tmp_zedd_clear() {
        this.db.execSQL("UPDATE goods SET raod_t=0,tanxit_t=0 WHERE raod_t>0");
    }


}
