/*
 * Loads received data into the local SQLite database, through the db, pref and dt_format members
 * of the DB_DAO base class. The data covers a header row kept as row 1 of st_zedd, goods, clients,
 * stock rows in t_qseli, documents in t_zedd with their goods rows, price and grouping lists, and
 * region and client-type lists. Most writes follow one pattern: update the row by its key, insert
 * it when no row changed, and treat a result of 0 or less as failure. save_saq, chamot and
 * nsht_gaaxleba first reset status and flag columns outside any transaction, then write the new
 * rows inside one transaction. An early return or an exception in that transaction rolls it back.
 */
package app.ge.mgs.distribucir.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.Klient_ob;
import app.ge.mgs.distribucir.ob.List_1_ob;
import app.ge.mgs.distribucir.ob.List_2_ob;
import app.ge.mgs.distribucir.ob.List_dc_2;
import app.ge.mgs.distribucir.ob.Region_ob;

import java.util.ArrayList;

public class DB_Satransp extends DB_DAO {
    Context cnt;

    /**
     * Keeps the context in cnt; the database handle and preferences used below are members of
     * DB_DAO.
     */
    public DB_Satransp(Context context) {
        super(context);
        cnt = context;
    }

    /**
     * Returns true when t_zedd has no row with STATUS>=0, nonzero nsh1, rsge=0 and full_amount>0,
     * and false when at least one such row exists; only the presence of a first row is tested.
     */
    public boolean autv_qvez_raod_fl() {
        Cursor cr0 = db.query("t_zedd", new String[]{"_id"},
                "STATUS>=0 AND nsh1!=0 AND rsge=0 AND full_amount>0",
                null, null, null, null);

        boolean fl = !cr0.moveToFirst();
        cr0.close();
        return fl;
    }

    /**
     * Returns the leading run of digits as an int, stopping at the first non-digit, so "123abc"
     * gives 123. Text that does not start with a digit gives 0, which means no client id. Digits
     * beyond int range make the Integer constructor throw NumberFormatException.
     */
    private int pirv_cifri(String txt_str) {
        String retvl = "";
        for (char c : txt_str.toCharArray()) {
            if (!Character.isDigit(c)) {
                break;
            }
            retvl += c;
        }
        return retvl.isEmpty() ? 0 : new Integer(retvl);
    }

    /**
     * Return codes: -5 for a bar code over 30 chars, -4 for a name over 100 chars, -2 when a goods
     * insert fails, -3 for the header row, -7 for a stock row, -10 for a waybill row, -8 for a
     * waybill goods row and -1 when an exception ends the transaction. Otherwise it returns the
     * last update count or insert id. Goods and
     * clients are written before the transaction starts, so an early return keeps whatever was
     * written up to that point.
     */
    public long save_saq(Cur_zedd_ob cur_zd, ArrayList<Cur_zedd_ob> qvezz) {

        ArrayList<Goods1> goods_lst = cur_zd.getGoods_list();
        // n holds the result of the last stock or document write and is what a successful save
        // returns; with empty goods and document lists it is still -1 at the end, the same value
        // the exception path returns.
        long n = -1;
        ContentValues cv_dlt = new ContentValues();
        cv_dlt.put("dlt", 0);

        // r_key comes from the key_rl preference, read as text; a missing preference gives "2",
        // and text that does not parse leaves the default 2 after the stack trace is printed.
        int r_key = 2;
        try {
            r_key = new Integer(pref.getString("key_rl", "2"));
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        long k_m_maxu, k_m_maxd, mx_vl10;

        // new client ids are taken from the range reserved for this key
        mx_vl10 = (r_key + 1) * 10000;

        // k_m_maxu is one past the highest client id in the whole table, never below
        // r_key*10000+10. An aggregate query always yields one row, so an empty table gives a NULL
        // value that the clamp on the next lines replaces. Example with r_key 2: the reserved
        // range runs from 20010 up to, but not including, 30000; with ids up to 45000, k_m_maxu is
        // 45001.
        Cursor cr5 = db.rawQuery("SELECT MAX(_id) as mid FROM klients", new String[]{});
        k_m_maxu = (cr5.moveToFirst()) ? cr5.getLong(0) + 1 : r_key * 10000 + 10;
        k_m_maxu = (k_m_maxu < (r_key * 10000 + 10)) ? r_key * 10000 + 10 : k_m_maxu;
        cr5.close();

        // k_m_maxd is the next id handed to a new client. While every id is still below the range
        // top it equals k_m_maxu. Otherwise it is one past the highest id under the top, e.g.
        // 20501 when ids below 30000 stop at 20500, and it falls back to k_m_maxu when that value
        // has reached the top.
        if (mx_vl10 > k_m_maxu) {
            k_m_maxd = k_m_maxu;
        } else {
            Cursor cr6 = db.rawQuery("SELECT MAX(_id) as mid FROM klients WHERE _id<" + mx_vl10, new String[]{});
            k_m_maxd = (cr6.moveToFirst()) ? cr6.getLong(0) + 1 : r_key * 10000 + 10;
            cr6.close();
            k_m_maxd = (k_m_maxd < (r_key * 10000 + 10)) ? r_key * 10000 + 10 : k_m_maxd;
            k_m_maxd = (k_m_maxd < mx_vl10) ? k_m_maxd : k_m_maxu;
        }

        // Each goods item is checked, then upserted by its trimmed bar code, and its database id
        // is stored back on the object for the stock rows written in the transaction; items before
        // a failing one are already in the table.
        for (Goods1 goods : goods_lst) {

            ContentValues v = new ContentValues();

            // Both length checks run on the trimmed values before anything for this item is
            // written; the bar code is checked first, so an item failing both returns -5.
            String bar_kd = goods.getBar_code().trim();
            String nm_saq = goods.getW_name().trim();
            if (bar_kd.length() > 30) {
                return -5;
            }
            if (nm_saq.length() > 100) {
                return -4;
            }
            v.put("BAR_CODE", bar_kd);
            v.put("W_NAME", nm_saq);
            v.put("price1", goods.getPrice());
            v.put("UNIT_ID", goods.getErt_id());
            // UNIT_TXT keeps the item's own unit text only for unit id 99; every other unit id
            // stores an empty string.
            if (goods.getErt_id() == 99) {
                v.put("UNIT_TXT", goods.getErteuli());
            } else {
                v.put("UNIT_TXT", "");
            }
            v.put("dgg", goods.getVat_type());
            v.put("key_aq", goods.getAqcizi());
            // When several rows share the bar code, the loop leaves the id of the last row
            // returned, while the update below rewrites all of them.
            Cursor cr4 = db.query("goods",
                    new String[]{"_id"}, "BAR_CODE=?", new String[]{goods.getBar_code().trim()}, null, null, null);
            long k_p1 = -1;
            if (cr4.moveToFirst()) {
                do {
                    k_p1 = cr4.getLong(0);
                } while (cr4.moveToNext());
            }
            cr4.close();
            // insert returns -1 on failure, which the check below turns into -2; on the update
            // path k_p1 already holds a found id, so that check cannot fire.
            if (k_p1 < 0) {
                k_p1 = db.insert("goods", null, v);
            } else {
                db.update("goods", v, "BAR_CODE=?", new String[]{goods.getBar_code().trim()});
            }

            if (k_p1 < 0) {
                return -2;
            }
            goods.setKey_p(k_p1);
        }

        // For each document the client is resolved to an id in up to three steps: the id written
        // after the marker in the comment, then a lookup by sn and misam (the trimmed buyer TIN
        // and address), then a newly allocated id from the reserved range.
        for (Cur_zedd_ob cr_qvez : qvezz) {

            String cmt = cr_qvez.getComment().trim();

            // the comment may carry the client id after this marker
            String ob_txt = "ობ:";
            long ob_kd1 = 0;

            int ob_poz1 = cmt.indexOf(ob_txt);
            if (ob_poz1 >= 0) {
                // The marker is three UTF-16 chars long, so the substring starts right after it;
                // text such as "12 more" yields 12, and text without a leading digit yields 0,
                // which skips the id check below.
                String darch_txt = cmt.substring(ob_poz1 + 3);
                ob_kd1 = pirv_cifri(darch_txt);
            }

            String sn4, ms4;
            sn4 = cr_qvez.getBuyer_tin().trim();
            ms4 = cr_qvez.getAddress().trim();
            boolean fl_add, fl1;
            fl1 = false;
            fl_add = false;

            // With an id from the comment: a row whose sn and misam both match is used as is, no
            // row with that id means the client is inserted under it, and a row with other data
            // falls through to the lookup by sn and misam.
            if (ob_kd1 > 0) {
                Cursor cr4 = db.query("klients",
                        new String[]{"sn", "misam", "dlt"}, "_id=" + ob_kd1, null, null, null, null);
                if (cr4.moveToFirst()) {
                    if (cr4.getString(0).trim().equals(sn4) && cr4.getString(1).trim().equals(ms4)) {
                        fl1 = true;
                        db.update("klients", cv_dlt, null, null);
                    }
                } else {
                    fl_add = true;
                }
                cr4.close();
            }
            if (!fl1 && !fl_add) {
                Cursor cr0 = db.query("klients",
                        new String[]{"_id"},
                        "sn=? AND misam=?", new String[]{sn4, ms4}, null, null, null);
                if (cr0.moveToFirst()) {
                    ob_kd1 = cr0.getLong(0);
                    db.update("klients", cv_dlt, null, null);
                } else {
                    // No client matched, so the next id from the reserved range is used. Example:
                    // k_m_maxd 29999 is used and becomes 30000, which is at the range top and
                    // below k_m_maxu 45001, so the next new client gets 45001; later ids continue
                    // 45002, 45003, and so on.
                    ob_kd1 = k_m_maxd;
                    k_m_maxd++;
                    if (k_m_maxd >= mx_vl10 && k_m_maxd < k_m_maxu) {
                        k_m_maxd = k_m_maxu;
                    }
                    fl_add = true;
                }
                cr0.close();
            }

            // New clients are inserted before the transaction with dlt 0, and the resolved id is
            // stored on the document for its t_zedd row.
            if (fl_add) {
                ContentValues cvm = new ContentValues();
                cvm.put("_id", ob_kd1);
                cvm.put("sn", sn4);
                cvm.put("name", cr_qvez.getBuyer_nm().trim());
                cvm.put("misam", ms4);
                cvm.put("name_rs", cr_qvez.getBuyer_nm().trim());
                cvm.put("dlt", 0);
                db.insert("klients", null, cvm);
            }
            cr_qvez.setKey_m(ob_kd1);

            // Document goods take their goods id from the goods table by trimmed bar code; a bar
            // code with no row leaves the item's key_p as it was.
            for (Goods1 goods_qv : cr_qvez.getGoods_list()) {

                Cursor cr_qv = db.query("goods",
                        new String[]{"_id"}, "BAR_CODE=?", new String[]{goods_qv.getBar_code().trim()}, null, null, null);
                if (cr_qv.moveToFirst()) {
                    do {
                        goods_qv.setKey_p(cr_qv.getLong(0));
                    } while (cr_qv.moveToNext());
                }
                cr_qv.close();
            }
        }

        // Before the transaction every row of t_qseli, db_qseli, t_zedd and db_zedd gets STATUS -3
        // and cleared flags, so rows beyond those rewritten below stay inactive; because this runs
        // outside the transaction, it remains even when the transaction rolls back.
        ContentValues values = new ContentValues();

        values.put("nsh1", 0);
        values.put("Zd_id", 0);
        values.put("STATUS", -3);
        values.put("rsge", -1);
        values.put("key_srv", 0);
        values.put("srv_rd1", 0);
        values.put("flg_tmp", 0);
        db.update("t_qseli", values, null, null);
        db.update("db_qseli", values, null, null);

        ContentValues values1 = new ContentValues();

        values1.put("nsh1", -1);
        values1.put("STATUS", -3);
        values1.put("rsge", -1);
        values1.put("key_srv", 0);
        values1.put("srv_rd1", 0);
        values1.put("flg_tmp", 0);

        db.update("t_zedd", values1, null, null);
        db.update("db_zedd", values1, null, null);

        // From here all writes belong to one transaction; a return before setTransactionSuccessful
        // lets endTransaction in finally roll back the header, stock and document rows.
        db.beginTransaction();
        try {

            ContentValues cv = new ContentValues();
            cv.put("_id", 1);
            cv.put("rsge", cur_zd.getRsge());
            // The header date is formatted with the dt_format member from DB_DAO, as are the
            // document dates below.
            cv.put("date", dt_format.format(cur_zd.getDate1()));
            cv.put("STATUS", cur_zd.getStatus1());
            cv.put("W_NUMBER", cur_zd.getZd_nom1());
            cv.put("FULL_AMOUNT", cur_zd.getTanxit1());
            cv.put("car", cur_zd.getCar1());
            cv.put("dr_sn", cur_zd.getDr_sn1());
            cv.put("dr_nm", cur_zd.getDr_nm1());
            cv.put("nsh1", 1);
            // update returns the number of changed rows and insert the new row id or -1, so a
            // result of 0 or less after the fallback means neither call wrote the row.
            long result = db.update("st_zedd", cv, "_id=1", null);
            if (result == 0) {
                result = db.insert("st_zedd", null, cv);
            }
            if (result <= 0) {
                return -3;
            }

            // ik1 numbers the t_qseli rows across both loops: stock rows take 1..N with Zd_id 0,
            // and document goods rows continue from N+1. Example: 3 stock goods get ids 1 to 3,
            // then a first document with 2 goods gets ids 4 and 5 with Zd_id 1.
            int ik1 = 1;

            for (Goods1 goods : goods_lst) {
                ContentValues v = new ContentValues();
                v.put("_id", ik1);
                v.put("key_p", goods.getKey_p());
                v.put("Zd_id", 0);
                v.put("nsh1", 1);
                v.put("STATUS", 1);
                v.put("QUANTITY", goods.getRaod());
                v.put("PRICE", goods.getPrice());
                v.put("AMOUNT", goods.getTanxit());
                v.put("rsge", goods.getRsge());
                v.put("flg_tmp", 1);
                n = db.update("t_qseli", v, "_id=" + ik1, null);
                if (n == 0) {
                    n = db.insert("t_qseli", null, v);
                }
                if (n <= 0) {
                    return -7;
                }
                ik1++;
            }

            // izd is both the t_zedd row id and the Zd_id of that document's goods rows, counting
            // from 1 in list order.
            int izd = 1;

            for (Cur_zedd_ob cr_qvez : qvezz) {

                ContentValues cvz = new ContentValues();
                cvz.put("_id", izd);
                cvz.put("key_m", cr_qvez.getKey_m());
                cvz.put("rsge", cr_qvez.getRsge());
                cvz.put("date", dt_format.format(cr_qvez.getDate1()));
                cvz.put("type1", 6);
                // Goods rows of a document with STATUS >= 0 get nsh1 -1, and those of any other
                // status get 0; the document row itself always gets nsh1 1.
                int nsh1 = (cr_qvez.getStatus1() >= 0) ? -1 : 0;
                cvz.put("STATUS", cr_qvez.getStatus1());
                cvz.put("W_NUMBER", cr_qvez.getZd_nom1());
                cvz.put("FULL_AMOUNT", cr_qvez.getTanxit1());
                cvz.put("tanxa", 0);
                cvz.put("nsh1", 1);
                cvz.put("key_dg", 1);
                cvz.put("flg_tmp", 1);
                n = db.update("t_zedd", cvz, "_id=" + izd, null);
                if (n == 0) {
                    n = db.insert("t_zedd", null, cvz);
                }
                if (n <= 0) {
                    return -10;
                }

                for (Goods1 goods_q1 : cr_qvez.getGoods_list()) {

                    ContentValues v = new ContentValues();
                    v.put("_id", ik1);
                    v.put("key_p", goods_q1.getKey_p());
                    v.put("Zd_id", izd);
                    v.put("nsh1", nsh1);
                    v.put("STATUS", 1);
                    v.put("QUANTITY", goods_q1.getRaod());
                    v.put("PRICE", goods_q1.getPrice());
                    v.put("AMOUNT", goods_q1.getTanxit());
                    v.put("rsge", goods_q1.getRsge());
                    v.put("flg_tmp", 1);
                    n = db.update("t_qseli", v, "_id=" + ik1, null);
                    if (n == 0) {
                        n = db.insert("t_qseli", null, v);

                    }
                    if (n <= 0) {
                        return -8;
                    }
                    ik1++;
                }
                izd++;
            }

            db.setTransactionSuccessful();
            // The last write's result is returned: an update count of 1 or the id of an inserted
            // row.
            return n;

        } catch (Exception e) {
            // An exception rolls back the transaction and yields -1; goods, clients and the resets
            // written before the transaction remain.
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces reference data with the given lists. Resets first mark existing rows as absent
     * (dlt1 0, enb1 0, STATUS -3, klients dlt -1, klients_vl arx -1) outside the transaction, and
     * the upserts inside it restore each row the lists contain. Returns an empty string on
     * success, a fixed error message when a write fails, or the exception message, which Throwable
     * allows to be null.
     */
    public String chamot(Cur_zedd_ob cur_zd, ArrayList<Klient_ob> klient_obs,
                         ArrayList<Goods1> Goods_all,
                         ArrayList<List_2_ob> ppjs, ArrayList<List_2_ob> pdgs,
                         ArrayList<Goods1> sk_nashti, ArrayList<List_dc_2> sb_prices,
                         ArrayList<List_dc_2> pric_gr, ArrayList<List_dc_2> pric_grs) {


        String ret_txt = "";

        // These resets are not part of the transaction, so they persist even when the upserts
        // below fail and are rolled back.
        this.db.execSQL("UPDATE pr_jg SET dlt1=0;");
        this.db.execSQL("UPDATE goods_dg SET dlt1=0;");
        this.db.execSQL("UPDATE goods SET dlt1=0;");
        this.db.execSQL("UPDATE datvirtva SET status=-3;");
        // price_sab rows are blanked rather than deleted, so later upserts matched on key_ps can
        // find and refill them.
        this.db.execSQL("UPDATE price_sab SET key_kl='',key_p=0,price=0,k_price=0,enb1=0 WHERE _id>0");
        this.db.execSQL("UPDATE pric_gr SET enb1=0 WHERE _id>0");
        this.db.execSQL("UPDATE pric_grs SET enb1=0 WHERE _id>0");

        ContentValues values = new ContentValues();
        values.put("nsh1", 0);
        values.put("Zd_id", 0);
        values.put("STATUS", -3);
        values.put("rsge", -1);
        values.put("key_srv", 0);
        values.put("srv_rd1", 0);
        values.put("flg_tmp", 0);
        db.update("t_qseli", values, null, null);

        values = new ContentValues();
        values.put("nsh1", -1);
        values.put("STATUS", -3);
        values.put("rsge", -1);
        values.put("key_srv", 0);
        values.put("srv_rd1", 0);
        values.put("flg_tmp", 0);
        db.update("t_zedd", values, null, null);
        db.update("db_qseli", values, null, null);
        db.update("db_zedd", values, null, null);

        ContentValues valgd = new ContentValues();

        valgd.put("price_t", 0);
        valgd.put("raod_t", 0);
        valgd.put("price_db", 0);
        valgd.put("raod_db", 0);
        valgd.put("tanxit_db", 0);
        // Price, quantity and total columns of every goods row are zeroed before the new data is
        // written.
        db.update("goods", valgd, null, null);


        values = new ContentValues();
        values.put("dlt", -1);
        values.put("srv_rd1", 0);
        // Every client is marked dlt -1; only clients written back with dlt 0 from klient_obs
        // survive the delete that follows the transaction.
        db.update("klients", values, null, null);

        ContentValues c_v1 = new ContentValues();

        c_v1.put("key_m", 0);
        c_v1.put("key_dg", 0);
        c_v1.put("vali", 0);
        c_v1.put("arx", -1);

        // All klients_vl rows are detached from their clients (key_m 0) and marked arx -1; the
        // client loop then reuses them in id order.
        db.update("klients_vl", c_v1, null, null);

        long vl_id = 1, vl_id_mx = -1, vl_id1, kl_id = -1;

        // vl_id starts at the lowest existing klients_vl id, so reuse begins with that row.
        Cursor cr75 = db.rawQuery("SELECT MIN(_id) as mid FROM klients_vl", new String[]{});
        if (cr75.moveToFirst()) vl_id = cr75.getLong(0);
        cr75.close();

        db.beginTransaction();
        try {
            // The header row is written only when cur_zd has a nonzero id1; otherwise st_zedd
            // keeps its previous row.
            if (cur_zd.getId1() != 0) {

                ContentValues cv = new ContentValues();
                cv.put("_id", 1);
                cv.put("rsge", cur_zd.getRsge());
                cv.put("date", dt_format.format(cur_zd.getDate1()));
                cv.put("STATUS", cur_zd.getStatus1());
                cv.put("W_NUMBER", cur_zd.getZd_nom1());
                cv.put("FULL_AMOUNT", cur_zd.getTanxit1());
                cv.put("car", cur_zd.getCar1());
                cv.put("dr_sn", cur_zd.getDr_sn1());
                cv.put("dr_nm", cur_zd.getDr_nm1());
                cv.put("nsh1", 1);
                long n = db.update("st_zedd", cv, "_id=1", null);
                if (n == 0) {
                    n = db.insert("st_zedd", null, cv);
                }
                if (n <= 0) {
                    return "შეცდომა ძირითად ცხრილში შენახვისას";
                }
            }

            int ik1 = 1;
            // Each goods row is upserted by its key_p with enb1 1; a key_dg or key_pj of 0 is
            // stored as 1.
            for (Goods1 goods1_all : Goods_all) {

                ContentValues cv_gd1 = new ContentValues();
                cv_gd1.put("_id", goods1_all.getKey_p());
                cv_gd1.put("BAR_CODE", goods1_all.getBar_code());
                cv_gd1.put("W_NAME", goods1_all.getW_name());
                cv_gd1.put("UNIT_ID", goods1_all.getErt_id());
                cv_gd1.put("UNIT_TXT", goods1_all.getErteuli());
                cv_gd1.put("price1", goods1_all.getPrice());
                cv_gd1.put("dgg", goods1_all.getVat_type());
                cv_gd1.put("key_aq", goods1_all.getAqcizi());
                cv_gd1.put("enb1", 1);
                if (goods1_all.getKey_dg() == 0) {
                    cv_gd1.put("key_dg", 1);
                } else {
                    cv_gd1.put("key_dg", goods1_all.getKey_dg());
                }
                if (goods1_all.getKey_pj() == 0) {
                    cv_gd1.put("key_pj", 1);
                } else {
                    cv_gd1.put("key_pj", goods1_all.getKey_pj());
                }

                cv_gd1.put("cona", goods1_all.getCona());
                cv_gd1.put("k_price", goods1_all.getK_Price());
                cv_gd1.put("kuti", goods1_all.getKuti());
                cv_gd1.put("sak_raod", goods1_all.getSak_raod());
                cv_gd1.put("kt_knt", goods1_all.getKt_knt());
                cv_gd1.put("k_prise_sb", goods1_all.getK_prise_sb());
                cv_gd1.put("prise_sb", goods1_all.getPrise_sb());
                cv_gd1.put("fasd_ak", goods1_all.getFasd_ak());

                long rz_saq = db.update("goods", cv_gd1, "_id=" + goods1_all.getKey_p(), null);
                if (rz_saq == 0) {
                    rz_saq = db.insert("goods", null, cv_gd1);
                }
                if (rz_saq <= 0) {
                    return "შეცდომა საქონლის რეგისტრაციისას";
                }
            }

            // Stock rows take t_qseli ids 1, 2, 3 and so on, with QUANTITY from getNashti. Price
            // and pric_mn are also copied onto the goods row; an unmatched goods id changes
            // nothing there and does not stop the load.
            for (Goods1 goods1 : cur_zd.getGoods_list()) {
                ContentValues v = new ContentValues();
                v.put("_id", ik1);
                v.put("key_p", goods1.getKey_p());
                v.put("Zd_id", 0);
                v.put("nsh1", 1);
                v.put("STATUS", 1);
                v.put("QUANTITY", goods1.getNashti());
                v.put("PRICE", goods1.getPrice());
                v.put("AMOUNT", goods1.getTanxit());
                v.put("rsge", goods1.getRsge());
                v.put("key_srv", goods1.getKey_srv());
                v.put("flg_tmp", 1);
                ContentValues vg = new ContentValues();
                vg.put("price1", goods1.getPrice());
                vg.put("pric_mn", goods1.getPric_mn());
                db.update("goods", vg, "_id=" + goods1.getKey_p(), null);

                long n = db.update("t_qseli", v, "_id=" + ik1, null);
                if (n == 0) {
                    n = db.insert("t_qseli", null, v);
                }
                if (n <= 0) {
                    return "შეცდომა საქონლის ნაშთის განახლებისას";
                }
                ik1++;
            }

            // datvirtva rows are keyed by key_p; listed goods get STATUS 1, raod 0 and the given
            // remainder, while unlisted rows keep STATUS -3 from the reset.
            if (sk_nashti.size() > 0) {
                for (Goods1 goods1 : sk_nashti) {
                    ContentValues vdt = new ContentValues();
                    vdt.put("key_p", goods1.getKey_p());
                    vdt.put("STATUS", 1);
                    vdt.put("raod", 0);
                    vdt.put("nashti", goods1.getNashti());
                    vdt.put("PRICE", goods1.getPrice());
                    vdt.put("key_srv", 0);
                    long n = db.update("datvirtva", vdt, "key_p=" + goods1.getKey_p(), null);
                    if (n == 0) {
                        n = db.insert("datvirtva", null, vdt);
                    }
                    if (n <= 0) {
                        return "შეცდომა საწყობის საქონლის ნაშთის განახლებისას";
                    }
                    ik1++;
                }
            }

            for (Klient_ob cr_kl2 : klient_obs) {

                // The client row is upserted by id with dlt 0, which keeps it from the delete
                // after the transaction; the fields read inside try blocks fall back to an empty
                // string or 0 when their getter throws.
                if (kl_id != cr_kl2.getID()) {
                    ContentValues cvm = new ContentValues();
                    cvm.put("_id", cr_kl2.getID());
                    cvm.put("sn", cr_kl2.getSn().trim());
                    cvm.put("name", cr_kl2.getName_ob().trim());
                    cvm.put("misam", cr_kl2.getAdrress().trim());
                    cvm.put("name_rs", cr_kl2.getName_rs().trim());
                    cvm.put("city", cr_kl2.getCity1().trim());
                    cvm.put("tel2", cr_kl2.getTel2().trim());
                    cvm.put("mobile", cr_kl2.getMobile1().trim());
                    cvm.put("srv_rd1", 0);
                    cvm.put("key_rg", cr_kl2.getKey_rg());
                    cvm.put("key_kt2", cr_kl2.getKey_kt2());
                    cvm.put("key_rl", cr_kl2.getKey_rl());
                    cvm.put("shen_my", cr_kl2.getShen_my().trim());
                    cvm.put("shen_srv", cr_kl2.getShen_srv().trim());
                    try {
                        cvm.put("inv_sia", cr_kl2.getInv_sia().trim());
                    } catch (Exception e) {
                        cvm.put("inv_sia", "");
                    }
                    try {
                        cvm.put("sab_fasi", cr_kl2.getSab_fasi());
                    } catch (Exception e) {
                        cvm.put("sab_fasi", 0);
                    }
                    try {
                        cvm.put("sb_price", cr_kl2.getSb_price());
                    } catch (Exception e) {
                        cvm.put("sb_price", 0);
                    }
                    try {
                        cvm.put("key_pgr", cr_kl2.getKey_pgr());
                    } catch (Exception e) {
                        cvm.put("key_pgr", 0);
                    }
                    cvm.put("fasd", cr_kl2.getFasd());
                    cvm.put("dlt", 0);
                    long n = db.update("klients", cvm, "_id=" + cr_kl2.getID(), null);
                    if (n == 0) {
                        n = db.insert("klients", null, cvm);
                    }
                    if (n <= 0) {
                        return "შეცდომა ობიექტების განახლებისას";
                    }
                }

                // existing klients_vl rows are reused in order, new ones are appended
                ContentValues cv_vl = new ContentValues();
                cv_vl.put("key_m", cr_kl2.getID());
                cv_vl.put("key_dg", cr_kl2.getKey_dg());
                cv_vl.put("vali", cr_kl2.getVali());
                cv_vl.put("arx", 0);
                // Each client takes the next klients_vl row. When no row has id vl_id, a new one
                // is inserted and vl_id moves past its id, so the next client again tries an
                // update first. Example: with rows 1 to 3 and four clients, the first three
                // overwrite rows 1 to 3 and the fourth inserts a row.
                long n = db.update("klients_vl", cv_vl, "_id=" + vl_id, null);
                vl_id1 = -1;
                if (n == 0) {
                    vl_id1 = db.insert("klients_vl", null, cv_vl);
                    if (vl_id_mx < 0) vl_id_mx = vl_id1;
                    if (vl_id_mx < vl_id + 1) vl_id = vl_id1 + 1;
                } else vl_id++;
                if (vl_id <= 0 && vl_id1 < 0) {
                    return "შეცდომა ობიექტების ვალების განახლებისას";
                }
            }

            // Product groups are upserted by id and flagged dlt1 1; enb1 is written only when the
            // incoming value is 0, so an incoming 1 leaves the stored enb1 as it is.
            for (List_2_ob cr_dpj2 : ppjs) {

                ContentValues cv_pj = new ContentValues();
                cv_pj.put("_id", cr_dpj2.getID());
                cv_pj.put("name", cr_dpj2.getName());
                cv_pj.put("dlt1", 1);
                if (cr_dpj2.getEnb1() == 0) cv_pj.put("enb1", 0);

                long n = db.update("pr_jg", cv_pj, "_id=" + cr_dpj2.getID(), null);
                if (n == 0) {
                    n = db.insert("pr_jg", null, cv_pj);
                }
                if (n <= 0) {
                    return "შეცდომა საქონლის ჯგუფების განახლებისას";
                }
            }

            // Goods groupings follow the same rule as the product groups above.
            for (List_2_ob cr_dgd2 : pdgs) {

                ContentValues cv_dg = new ContentValues();
                cv_dg.put("_id", cr_dgd2.getID());
                cv_dg.put("name", cr_dgd2.getName());
                cv_dg.put("dlt1", 1);
                if (cr_dgd2.getEnb1() == 0) cv_dg.put("enb1", 0);

                long n = db.update("goods_dg", cv_dg, "_id=" + cr_dgd2.getID(), null);
                if (n == 0) {
                    n = db.insert("goods_dg", null, cv_dg);
                }
                if (n <= 0) {
                    return "შეცდომა საქონლის დაჯგუფების განახლებისას";
                }
            }

            // Price rows are matched on key_ps rather than _id; matched or inserted rows get enb1
            // 1 and key_m 0.
            for (List_dc_2 cr_pssb2 : sb_prices) {

                ContentValues cv_sb_pr = new ContentValues();
                cv_sb_pr.put("key_ps", cr_pssb2.getID());
                cv_sb_pr.put("key_kl", cr_pssb2.getName());
                cv_sb_pr.put("key_p", cr_pssb2.getKey_p());
                cv_sb_pr.put("key_m", 0);
                cv_sb_pr.put("price", cr_pssb2.getPrice());
                cv_sb_pr.put("k_price", cr_pssb2.getK_price());
                cv_sb_pr.put("enb1", 1);

                long n = db.update("price_sab", cv_sb_pr, "key_ps=" + cr_pssb2.getID(), null);
                if (n == 0) {
                    n = db.insert("price_sab", null, cv_sb_pr);
                }
                if (n <= 0) {
                    return "შეცდომა საქონლის დაჯგუფების განახლებისას";
                }
            }

            // Entries with an id of 0 or less are skipped; the others are upserted by id and
            // enabled again after the reset set every row's enb1 to 0.
            for (List_dc_2 cr_pssb2 : pric_gr) {

                ContentValues cv_pric_gr = new ContentValues();
                cv_pric_gr.put("key_gr", cr_pssb2.getKey_gr());
                cv_pric_gr.put("key_p", cr_pssb2.getKey_p());
                cv_pric_gr.put("enb1", 1);
                cv_pric_gr.put("price", cr_pssb2.getPrice());
                cv_pric_gr.put("_id", cr_pssb2.getID());
                if (cr_pssb2.getID() > 0) {
                    long n = db.update("pric_gr", cv_pric_gr, "_id=" + cr_pssb2.getID(), null);
                    if (n == 0) {
                        n = db.insert("pric_gr", null, cv_pric_gr);
                    }
                    if (n <= 0) {
                        return "შეცდომა საქონლის ფასთა ჯგუფის განახლებისას";
                    }
                }
            }

            // Price group names follow the same rule: only ids above 0 are upserted, each with
            // enb1 1.
            for (List_dc_2 cr_pssb2 : pric_grs) {
                if (cr_pssb2.getID() > 0) {
                    ContentValues cv_pric_grs = new ContentValues();
                    cv_pric_grs.put("enb1", 1);
                    cv_pric_grs.put("name", cr_pssb2.getName());
                    cv_pric_grs.put("mokle", cr_pssb2.getMokle());
                    cv_pric_grs.put("_id", cr_pssb2.getID());
                    long n = db.update("pric_grs", cv_pric_grs, "_id=" + cr_pssb2.getID(), null);
                    if (n == 0) {
                        n = db.insert("pric_grs", null, cv_pric_grs);
                    }
                    if (n <= 0) {
                        return "შეცდომა საქონლის ფასთა ჯგუფის სიის განახლებისას";
                    }
                }

            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            // The exception message is returned; finally still ends the transaction without
            // marking it successful, so all its writes roll back while the resets stay applied.
            ret_txt = e.getMessage();
            e.printStackTrace();
            return ret_txt;
        } finally {
            db.endTransaction();
        }

        // This runs after the transaction ends. An early error return or an exception skips it.
        db.delete("klients", "dlt<0", null);
        return ret_txt;
    }

    /**
     * Upserts three lists one row at a time without a transaction: mxare by id, region by key_rg
     * with its key_mx, and momc_kt2 by id with Name_eng. A failure returns an error message at
     * once and keeps the rows already written; success returns an empty string.
     */
    public String save_momc_kt2(ArrayList<List_2_ob> momc_kt2s, ArrayList<Region_ob> rgs1,
                                ArrayList<List_1_ob> mx2) {

        for (List_1_ob mx21 : mx2) {
            ContentValues cv_mx2 = new ContentValues();
            cv_mx2.put("_id", mx21.getID());
            cv_mx2.put("name", mx21.getName());
            // enb1 is sent only when the incoming value is 0, so an update with an incoming 1
            // leaves the stored enb1 unchanged; regions below follow the same rule.
            if (mx21.getEnb1() == 0) cv_mx2.put("enb1", 0);

            long n = db.update("mxare", cv_mx2, "_id=" + mx21.getID(), null);
            if (n == 0) {
                n = db.insert("mxare", null, cv_mx2);
            }
            if (n <= 0) {
                return "შეცდომა რეგიონების სიის განახლებისას";
            }
        }

        for (Region_ob reg11 : rgs1) {
            ContentValues cv_rg2 = new ContentValues();
            cv_rg2.put("_id", reg11.getKey_rg());
            cv_rg2.put("name", reg11.getName());
            cv_rg2.put("key_mx", reg11.getKey_mx());
            if (reg11.getEnb1() == 0) cv_rg2.put("enb1", 0);

            long n = db.update("region", cv_rg2, "_id=" + reg11.getKey_rg(), null);
            if (n == 0) {
                n = db.insert("region", null, cv_rg2);
            }
            if (n <= 0) {
                return "შეცდომა რეგიონების სიის განახლებისას";
            }
        }

        for (List_2_ob momc2 : momc_kt2s) {
            ContentValues cv_kt2 = new ContentValues();
            cv_kt2.put("_id", momc2.getID());
            cv_kt2.put("name", momc2.getName());
            cv_kt2.put("Name_eng", momc2.getName_eng());

            long n = db.update("momc_kt2", cv_kt2, "_id=" + momc2.getID(), null);
            if (n == 0) {
                n = db.insert("momc_kt2", null, cv_kt2);
            }
            if (n <= 0) {
                return "შეცდომა კლიენტთა ტიპების განახლებისას";
            }
        }
        return "";
    }

    /**
     * Refreshes only the header row, goods, stock rows in t_qseli and datvirtva remainders, inside
     * one transaction. Unlike chamot it resets just the t_qseli stock rows and leaves clients,
     * documents and their goods rows in place. Returns an empty string on success, an error
     * message on a failed write, or the exception message.
     */
    public String nsht_gaaxleba(Cur_zedd_ob cur_zd, ArrayList<Goods1> Goods_all, ArrayList<Goods1> sk_nashti) {

        String ret_txt = "";

        ContentValues values = new ContentValues();
        values.put("nsh1", 0);
        values.put("Zd_id", 0);
        values.put("STATUS", -3);
        values.put("rsge", -1);
        values.put("key_srv", 0);
        values.put("srv_rd1", 0);
        values.put("flg_tmp", 0);
        // Only stock rows (Zd_id 0) are reset; document goods rows keep their values and ids.
        db.update("t_qseli", values, "Zd_id=0", null);

        // mn_id is one past the highest t_qseli id still active (status > -3) after that reset, so
        // the new stock rows are numbered after the remaining document goods rows. Example: active
        // rows up to 12 give stock rows 13, 14, and so on.
        long mn_id = 1;

        Cursor cr77 = db.rawQuery("SELECT max(_id) idmx1 FROM t_qseli WHERE status>-3", new String[]{});
        if (cr77.moveToFirst()) mn_id = cr77.getLong(0) + 1;
        cr77.close();

        db.beginTransaction();

        try {
            if (cur_zd.getId1() != 0) {

                ContentValues cv = new ContentValues();
                cv.put("_id", 1);
                cv.put("rsge", cur_zd.getRsge());
                cv.put("date", dt_format.format(cur_zd.getDate1()));
                cv.put("STATUS", cur_zd.getStatus1());
                cv.put("W_NUMBER", cur_zd.getZd_nom1());
                cv.put("FULL_AMOUNT", cur_zd.getTanxit1());
                cv.put("car", cur_zd.getCar1());
                cv.put("dr_sn", cur_zd.getDr_sn1());
                cv.put("dr_nm", cur_zd.getDr_nm1());
                cv.put("nsh1", 1);
                long n = db.update("st_zedd", cv, "_id=1", null);
                if (n == 0) {
                    n = db.insert("st_zedd", null, cv);
                }
                if (n <= 0) {
                    return "შეცდომა ძირითად ცხრილში შენახვისას";
                }
            }

            // Goods are upserted as in chamot, with enb1 1 and 0 mapped to 1 for key_dg and
            // key_pj, but without sak_raod, kt_knt, the sb prices and fasd_ak.
            for (Goods1 goods1_all : Goods_all) {

                ContentValues cv_gd1 = new ContentValues();
                cv_gd1.put("_id", goods1_all.getKey_p());
                cv_gd1.put("BAR_CODE", goods1_all.getBar_code());
                cv_gd1.put("W_NAME", goods1_all.getW_name());
                cv_gd1.put("UNIT_ID", goods1_all.getErt_id());
                cv_gd1.put("UNIT_TXT", goods1_all.getErteuli());
                cv_gd1.put("price1", goods1_all.getPrice());
                cv_gd1.put("dgg", goods1_all.getVat_type());
                cv_gd1.put("key_aq", goods1_all.getAqcizi());
                cv_gd1.put("enb1", 1);
                if (goods1_all.getKey_dg() == 0) {
                    cv_gd1.put("key_dg", 1);
                } else {
                    cv_gd1.put("key_dg", goods1_all.getKey_dg());
                }
                if (goods1_all.getKey_pj() == 0) {
                    cv_gd1.put("key_pj", 1);
                } else {
                    cv_gd1.put("key_pj", goods1_all.getKey_pj());
                }

                cv_gd1.put("cona", goods1_all.getCona());
                cv_gd1.put("k_price", goods1_all.getK_Price());
                cv_gd1.put("kuti", goods1_all.getKuti());

                long rz_saq = db.update("goods", cv_gd1, "_id=" + goods1_all.getKey_p(), null);
                if (rz_saq == 0) {
                    rz_saq = db.insert("goods", null, cv_gd1);
                }
                if (rz_saq <= 0) {
                    return "შეცდომა საქონლის რეგისტრაციისას";
                }
            }

            // These values carry no _id, so the update targets row mn_id while an insert leaves
            // the id to the database; QUANTITY again comes from getNashti, and only price1 is
            // copied onto the goods row.
            for (Goods1 goods1 : cur_zd.getGoods_list()) {
                ContentValues v = new ContentValues();

                v.put("key_p", goods1.getKey_p());
                v.put("Zd_id", 0);
                v.put("nsh1", 1);
                v.put("STATUS", 1);
                v.put("QUANTITY", goods1.getNashti());
                v.put("PRICE", goods1.getPrice());
                v.put("AMOUNT", goods1.getTanxit());
                v.put("rsge", goods1.getRsge());
                v.put("key_srv", goods1.getKey_srv());
                v.put("flg_tmp", 1);
                ContentValues vg = new ContentValues();
                vg.put("price1", goods1.getPrice());
                db.update("goods", vg, "_id=" + goods1.getKey_p(), null);

                long n = db.update("t_qseli", v, "_id=" + mn_id, null);
                if (n == 0) {
                    n = db.insert("t_qseli", null, v);
                }
                if (n <= 0) {
                    return "შეცდომა საქონლის ნაშთის განახლებისას";
                }
                mn_id++;
            }


            // Warehouse remainders are upserted by key_p as in chamot; with no earlier reset here,
            // unlisted datvirtva rows keep their current values.
            if (sk_nashti.size() > 0) {
                for (Goods1 goods1 : sk_nashti) {
                    ContentValues vdt = new ContentValues();
                    vdt.put("key_p", goods1.getKey_p());
                    vdt.put("STATUS", 1);
                    vdt.put("raod", 0);
                    vdt.put("nashti", goods1.getNashti());
                    vdt.put("PRICE", goods1.getPrice());
                    vdt.put("key_srv", 0);
                    long n = db.update("datvirtva", vdt, "key_p=" + goods1.getKey_p(), null);
                    if (n == 0) {
                        n = db.insert("datvirtva", null, vdt);
                    }
                    if (n <= 0) {
                        return "შეცდომა საწყობის საქონლის ნაშთის განახლებისას";
                    }
                }
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            // The exception message becomes the result, and endTransaction in finally rolls back
            // the writes because the transaction was not marked successful.
            ret_txt = e.getMessage();
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return ret_txt;
    }

}
