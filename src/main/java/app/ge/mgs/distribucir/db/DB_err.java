/*
 * Reads and writes an on-device SQLite store for a goods distribution workflow: goods catalogues,
 * lookup lists, clients with balances, document headers in *_zedd tables with their lines in
 * *_qseli tables, and the dabr_kont and datvirtva working tables. Most methods take a numeric mode
 * that picks the table family: for example, 6 picks goods_sh over goods, 14 picks the sh_ tables,
 * and 18, 118, 228 and 1118 pick dabr_kont. Writes mostly update by key and insert when no row
 * changed, and new keys are often computed as MAX(_id)+1. get_zedd finds or creates a draft
 * document, update_chan edits it line by line, save_zedd fixes it with flg_tmp=1, and delete_zedd
 * cancels it with STATUS -3 and a reversed client balance. The st_status and st_rsge preferences
 * are shared state: get_goods and upd_Goods_post_wb_save write them, and getSat reads them.
 */
package app.ge.mgs.distribucir.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.Goods_dg_ob;
import app.ge.mgs.distribucir.ob.Goods_pj_ob;
import app.ge.mgs.distribucir.ob.Klient_ob;
import app.ge.mgs.distribucir.ob.List_1_ob;
import app.ge.mgs.distribucir.ob.List_2_ob;
import app.ge.mgs.distribucir.ob.List_4_ob;
import app.ge.mgs.distribucir.ob.Region_ob;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;

/**
 * Uses the inherited db handle, the pref preferences and the format helpers geo_format, twoDForm,
 * dt_format, geo_full_format and stdt_TO_Dt. The constructor copies several preferences into
 * fields once, so a long-lived instance keeps the values it read at construction.
 */
public class DB_err extends DB_DAO {
    /**
     * Moment this instance was built. getDabr and getDabr_ws use it as the document date when the
     * dbr_date1 preference is off.
     */
    Date dt1;
    /**
     * dt_gad and dt_mit are both parsed from the same st_ch_date preference. getDabr and
     * getDabr_ws use dt_mit when dbr_date1 is on.
     */
    Date dt_gad;
    Date dt_mit;
    /**
     * True when the rlz_type preference is 1, which is also its default. cham_Ws reads that
     * preference again directly rather than using this field.
     */
    boolean rl_fl1;
    boolean fl_sw_srv;
    boolean fl_nulovani;

    public DB_err(Context context) {
        super(context);
        cnt = context;
        dt_gad = geo_str_to_date(pref.getString("st_ch_date", ""));
        dt_mit = geo_str_to_date(pref.getString("st_ch_date", ""));
        rl_fl1 = (pref.getInt("rlz_type", 1) == 1);
        fl_sw_srv = pref.getBoolean("serv", false);
        fl_nulovani = pref.getBoolean("nulovani", false);
        // Captured once here, so documents built later by getDabr carry the construction time, not
        // the time of the call.
        dt1 = new Date();
    }

    Context cnt;

    /**
     * Looks up the message text stored under this id in errors, as written by save_upd_err. When
     * there is no row, or the text is blank after trimming, the result is a fixed prefix followed
     * by the id; for example, id 17 gives a message ending in №17.
     */
    public String get_err_vl(int fnd_err_vl) {
        Cursor cr1 = db.rawQuery("SELECT text1 FROM errors WHERE _id=" + fnd_err_vl, new String[]{});
        String txt_err = "";
        if (cr1.moveToFirst()) {
            txt_err = cr1.getString(0);
        }
        if (txt_err.trim().length() == 0) {
            txt_err = "შეცდომა №" + fnd_err_vl;
        }
        return txt_err;
    }

    /**
     * Upserts a unit name into ert_txts: it updates by _id and inserts only when that matched no
     * row. The row is saved with enb1=1, so it shows up in get_elements(1). The result is the
     * update count (1), the insert row id, or -1 if SQLiteDatabase.insert fails, so callers cannot
     * tell the two success paths apart by value.
     */
    public long save_upd_ert(int id, String name_u) {
        long rt_vl1 = 0;
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("NAME", name_u);
        cv.put("enb1", 1);
        // The WHERE clause uses _id, so an existing unit is renamed and re-enabled in place.
        rt_vl1 = db.update("ert_txts", cv, "_id=" + id, null);
        if (rt_vl1 == 0) {
            rt_vl1 = db.insert("ert_txts", null, cv);
        }
        return rt_vl1;
    }

    /**
     * Same update-then-insert upsert as save_upd_ert, for the errors table that get_err_vl reads.
     * type1 is stored as given.
     */
    public long save_upd_err(int id, String text, int type1) {
        long rt_vl1 = 0;
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("text1", text);
        cv.put("type1", type1);

        rt_vl1 = db.update("errors", cv, "_id=" + id, null);
        if (rt_vl1 == 0) {
            rt_vl1 = db.insert("errors", null, cv);
        }
        return rt_vl1;
    }

    /**
     * Lists goods_dg rows with enb1=1 and dlt1=1, in table order, as id/name pairs.
     */
    public ArrayList<Goods_dg_ob> get_dgs() {
        ArrayList<Goods_dg_ob> get_dgs1 = new ArrayList<Goods_dg_ob>();
        Cursor cr1 = db.rawQuery("SELECT _id,name FROM goods_dg WHERE enb1=1 AND dlt1=1", new String[]{});
        Goods_dg_ob cur_dg;
        while (cr1.moveToNext()) {
            cur_dg = new Goods_dg_ob();
            cur_dg.setKey_dg(cr1.getInt(0));
            cur_dg.setName(cr1.getString(1));
            get_dgs1.add(cur_dg);
        }
        return get_dgs1;
    }

    /**
     * Same as get_dgs, for the pr_jg table.
     */
    public ArrayList<Goods_pj_ob> get_pjs() {
        ArrayList<Goods_pj_ob> get_pjs1 = new ArrayList<Goods_pj_ob>();
        Cursor cr1 = db.rawQuery("SELECT _id,name FROM pr_jg WHERE enb1=1 AND dlt1=1", new String[]{});
        Goods_pj_ob cur_pj;
        while (cr1.moveToNext()) {
            cur_pj = new Goods_pj_ob();
            cur_pj.setKey_pj(cr1.getInt(0));
            cur_pj.setName(cr1.getString(1));
            get_pjs1.add(cur_pj);
        }
        return get_pjs1;
    }

    /**
     * Returns region rows with dlt1=1 whatever their enb1, unlike get_dgs and get_pjs, which also
     * require enb1=1.
     */
    public ArrayList<Region_ob> get_regions() {
        ArrayList<Region_ob> get_mkt2s = new ArrayList<Region_ob>();
        Cursor cr1 = db.rawQuery("SELECT _id,name FROM region WHERE dlt1=1", new String[]{});
        Region_ob momc_kt2s;
        while (cr1.moveToNext()) {
            momc_kt2s = new Region_ob();
            momc_kt2s.setKey_rg(cr1.getInt(0));
            momc_kt2s.setName(cr1.getString(1));
            get_mkt2s.add(momc_kt2s);
        }
        return get_mkt2s;
    }

    /**
     * Inserts a lookup row into the table chosen by par_1: 1 region, 2 momc_kt2, 3 pr_jg, 4
     * goods_dg. The key is picked by hand as the current MAX(_id)+1 (max 7 gives _id 8). The
     * insert row id, or -1 from insert, is returned.
     */
    public long add_object(List_2_ob cr_object, int par_1) {
        long rt_id = 0;
        Cursor cr1 = null;
        String tbl_nm = "";
        String sql1 = "";
        switch (par_1) {
            case 1:
                tbl_nm = "region";
                sql1 = "SELECT MAX(_id) _id FROM region";
                break;
            case 2:
                tbl_nm = "momc_kt2";
                sql1 = "SELECT MAX(_id) _id FROM momc_kt2";
                break;
            case 3:
                tbl_nm = "pr_jg";
                sql1 = "SELECT MAX(_id) _id FROM pr_jg";
                break;
            case 4:
                tbl_nm = "goods_dg";
                sql1 = "SELECT MAX(_id) _id FROM goods_dg";
                break;
        }
        ContentValues cv = new ContentValues();
        cv.put("name", cr_object.getName());
        cv.put("enb1", cr_object.getEnb1());
        // name_eng is written only for mode 2 (momc_kt2); update_object, get_objeqts and
        // get_objeqt follow the same rule.
        if (par_1 == 2) {
            cv.put("name_eng", cr_object.getName_eng());
        }
        // A MAX aggregate returns a row even on an empty table, so the else branch is reached only
        // if the query yields no row at all.
        cr1 = db.rawQuery(sql1, null);
        if (cr1.moveToFirst()) {
            cv.put("_id", cr1.getInt(0) + 1);
        } else {
            cv.put("_id", 1);
        }
        rt_id = db.insert(tbl_nm, null, cv);
        return rt_id;
    }

    /**
     * Updates name and enb1, plus name_eng for mode 2, of the row whose _id is cr_object.getID().
     * It uses the same par_1 mapping as add_object and returns the number of rows changed: 0 when
     * the id is absent or par_1 is outside 1..4.
     */
    public int update_object(List_2_ob cr_object, int par_1) {
        int rt_id = 0;
        ContentValues cv = new ContentValues();
        cv.put("name", cr_object.getName());
        cv.put("enb1", cr_object.getEnb1());
        if (par_1 == 2) {
            cv.put("name_eng", cr_object.getName_eng());
        }

        switch (par_1) {
            case 1:
                rt_id = db.update("region", cv, "_id=" + cr_object.getID(), null);
                break;
            case 2:
                rt_id = db.update("momc_kt2", cv, "_id=" + cr_object.getID(), null);
                break;
            case 3:
                rt_id = db.update("pr_jg", cv, "_id=" + cr_object.getID(), null);
                break;
            case 4:
                rt_id = db.update("goods_dg", cv, "_id=" + cr_object.getID(), null);
                break;
        }

        return rt_id;
    }

    /**
     * Lists rows with dlt1=1 from the table par_1 picks, using the same 1..4 mapping as
     * add_object. With enb5 true, rows whose enb1 is not 1 are left out; with false they are kept,
     * so disabled entries can still be shown and re-enabled.
     */
    public ArrayList<List_2_ob> get_objeqts(int par_1, boolean enb5) {
        ArrayList<List_2_ob> get_mkt2s = new ArrayList<List_2_ob>();
        String dmt_pr3 = "";
        if (enb5) {
            dmt_pr3 = " AND enb1=1";
        }
        String txt_sql = "";
        switch (par_1) {
            case 1:
                txt_sql = "SELECT _id,name,enb1 FROM region WHERE dlt1=1" + dmt_pr3;
                break;
            case 2:
                txt_sql = "SELECT _id,name,enb1,name_eng FROM momc_kt2 WHERE dlt1=1" + dmt_pr3;
                break;
            case 3:
                txt_sql = "SELECT _id,name,enb1 FROM pr_jg WHERE dlt1=1" + dmt_pr3;
                break;
            case 4:
                txt_sql = "SELECT _id,name,enb1 FROM goods_dg WHERE dlt1=1" + dmt_pr3;
                break;
        }
        Cursor cr1 = db.rawQuery(txt_sql, new String[]{});
        List_2_ob momc_kt2s;
        while (cr1.moveToNext()) {
            momc_kt2s = new List_2_ob();
            momc_kt2s.setID(cr1.getInt(0));
            momc_kt2s.setEnb1(cr1.getInt(2));
            momc_kt2s.setName(cr1.getString(1));
            // Column 3 exists only in the momc_kt2 query, so it is read for mode 2 alone.
            if (par_1 == 2) {
                momc_kt2s.setName_eng(cr1.getString(3));
            }
            get_mkt2s.add(momc_kt2s);
        }
        return get_mkt2s;
    }

    /**
     * Fetches one lookup row by _id from the table par_1 selects, passing the id as a bound query
     * argument. Returns null when no row matches.
     */
    public List_2_ob get_objeqt(int crt_id, int par_1) {
        String txt_sql = "";
        switch (par_1) {
            case 1:
                txt_sql = "SELECT _id,name,enb1 FROM region WHERE _id=?";
                break;
            case 2:
                txt_sql = "SELECT _id,name,enb1,name_eng FROM momc_kt2 WHERE _id=?";
                break;
            case 3:
                txt_sql = "SELECT _id,name,enb1 FROM pr_jg WHERE _id=?";
                break;
            case 4:
                txt_sql = "SELECT _id,name,enb1 FROM goods_dg WHERE _id=?";
                break;
        }
        Cursor cr1 = db.rawQuery(txt_sql, new String[]{"" + crt_id});
        List_2_ob momc_kt2s;
        if (cr1.moveToNext()) {
            momc_kt2s = new List_2_ob();
            momc_kt2s.setID(cr1.getInt(0));
            momc_kt2s.setName(cr1.getString(1));
            momc_kt2s.setEnb1(cr1.getInt(2));
            if (par_1 == 2) {
                momc_kt2s.setName_eng(cr1.getString(3));
            }
            return momc_kt2s;
        } else {
            return null;
        }
    }

    /**
     * Loads one goods row by _id from goods, or from goods_sh when par_1 is 6, and returns null
     * when none matches. If several rows matched, the loop would leave the last one.
     */
    public Goods1 get_cr_goods(long crt_gd_id, int par_1) {
        Goods1 rt_goods = null;
        String db_txt1 = "";
        if (par_1 == 6) {
            db_txt1 = "_sh";
        }
        // Both goods tables are read with this one column layout; only the table suffix changes.
        String txt_sql = "SELECT _id,BAR_CODE,W_NAME,price1,UNIT_ID,UNIT_TXT,dgg,key_aq,key_pj,key_dg,enb1,cona FROM goods" + db_txt1 + " WHERE _id=? ";
        Cursor cr1 = db.rawQuery(txt_sql, new String[]{"" + crt_gd_id});
        while (cr1.moveToNext()) {
            rt_goods = new Goods1();
            rt_goods.setId(cr1.getInt(0));

            rt_goods.setBar_code(cr1.getString(1));
            rt_goods.setW_name(cr1.getString(2));
            rt_goods.setPrice(cr1.getDouble(3));
            rt_goods.setErt_id(cr1.getInt(4));
            rt_goods.setErteuli(cr1.getString(5));
            rt_goods.setVat_type(cr1.getInt(6));
            // Excise is set to 0; column 7 is skipped.
            rt_goods.setAqcizi(0);
            rt_goods.setKey_pj(cr1.getInt(8));
            rt_goods.setKey_dg(cr1.getInt(9));
            rt_goods.setEnb1(cr1.getInt(10));
            rt_goods.setCona(cr1.getDouble(11));
        }
        return rt_goods;
    }

    /**
     * Writes only enb1 for one goods row: mode 5 targets goods and 6 targets goods_sh. Other modes
     * change nothing and return 0. The result is the number of rows updated.
     */
    public int update_Enb1(List_4_ob crt_ob, int par_1) {
        int rt_id = 0;
        ContentValues cv = new ContentValues();
        cv.put("enb1", crt_ob.getEnb1());
        switch (par_1) {
            case 5:
                rt_id = db.update("goods", cv, "_id=" + crt_ob.getID(), null);
                break;
            case 6:
                rt_id = db.update("goods_sh", cv, "_id=" + crt_ob.getID(), null);
                break;
        }

        return rt_id;
    }

    /**
     * Builds display rows for goods in modes 5 (goods) and 6 (goods_sh). Each goods row is
     * left-joined to its unit name, pr_jg name and goods_dg name, and four text fields are filled
     * for showing.
     */
    public ArrayList<List_4_ob> get_4_objeqts(int par_1) {
        ArrayList<List_4_ob> get_objs = new ArrayList<List_4_ob>();
        List_4_ob mList_4_ob;
        String txt_sql = "";
        String db_txt1 = "";
        if (par_1 == 6) {
            db_txt1 = "_sh";
        }
        switch (par_1) {
            case 5:
            case 6:
                // The LEFT JOINs keep goods whose unit, pr_jg or goods_dg key has no match. ifnull
                // turns the missing names into empty text, or into a fixed label for the unit.
                txt_sql = "SELECT a._id,a.enb1,a.W_NAME,a.BAR_CODE,ifnull(d.name,'') name_pj,ifnull(e.name,'') name_dg,a.UNIT_ID,a.UNIT_TXT,ifnull(c.name,'ჩამოტვირთე ერთეულების სია') ert_txt,a.dgg,a.price1 FROM goods" + db_txt1 + " AS a LEFT JOIN ert_txts AS c ON a.UNIT_ID=c._id LEFT JOIN pr_jg AS d ON a.key_pj=d._id LEFT JOIN goods_dg AS e ON a.key_dg=e._id";
                break;
        }
        Cursor cr1 = db.rawQuery(txt_sql, new String[]{});
        while (cr1.moveToNext()) {
            mList_4_ob = new List_4_ob();
            mList_4_ob.setID(cr1.getInt(0));
            mList_4_ob.setEnb1(cr1.getInt(1));
            int ert_id = 0;
            switch (par_1) {
                case 5:
                case 6:
                    // Txt_1 is name and barcode, Txt_2 the pr_jg and goods_dg names, each second
                    // part in parentheses.
                    mList_4_ob.setTxt_1(cr1.getString(2) + " (" + cr1.getString(3) + ")");
                    mList_4_ob.setTxt_2(cr1.getString(4) + " (" + cr1.getString(5) + ")");
                    ert_id = cr1.getInt(6);
                    // For UNIT_ID 99 the free unit text in column 7 is shown; otherwise the joined
                    // unit name in column 8. A dgg of 2 appends one VAT label and any other value
                    // the other. Example: UNIT_ID 3 with dgg 1 yields the ert_txts name, a space
                    // and the second label in parentheses.
                    String vat_nm2 = cr1.getString((ert_id == 99) ? 7 : 8) + " (" + ((cr1.getInt(9) == 2) ? "დაუბეგრავი" : "ჩვეულებრივი") + ")";
                    mList_4_ob.setTxt_3(vat_nm2);
                    // The price becomes text through Double's default formatting: 2.5 gives "2.5"
                    // and 3 gives "3.0".
                    mList_4_ob.setTxt_4("" + cr1.getDouble(10));
                    break;
            }
            get_objs.add(mList_4_ob);
        }
        return get_objs;
    }

    /**
     * Returns id/name pairs. Index 0 is a placeholder with id 0 and a single-space name, so the
     * list has at least one entry. It is followed by the enabled rows of the table vrt1 chooses (1
     * ert_txts, 2 pr_jg, 3 goods_dg, 4 momc_kt2, 5 region). ert_txts is filtered on enb1 alone,
     * the others also on dlt1=1.
     */
    public ArrayList<List_1_ob> get_elements(int vrt1) {
        ArrayList<List_1_ob> get_elmts = new ArrayList<List_1_ob>();
        List_1_ob mList_2_ob = new List_1_ob();
        mList_2_ob.setID(0);
        mList_2_ob.setName(" ");
        get_elmts.add(mList_2_ob);
        Cursor cr1;
        List_1_ob mList_1_ob;
        String txt_sql = "";
        switch (vrt1) {
            case 1:
                // Sorting by name happens in SQL; the placeholder stays first because it is added
                // before any row.
                txt_sql = "SELECT _id,name FROM ert_txts WHERE enb1=1 ORDER BY name";
                break;
            case 2:
                txt_sql = "SELECT _id,name FROM pr_jg WHERE enb1=1 AND dlt1=1 ORDER BY name";
                break;
            case 3:
                txt_sql = "SELECT _id,name FROM goods_dg WHERE enb1=1 AND dlt1=1 ORDER BY name";
                break;
            case 4:
                txt_sql = "SELECT _id,name FROM momc_kt2 WHERE enb1=1 AND dlt1=1 ORDER BY name";
                break;
            case 5:
                txt_sql = "SELECT _id,name FROM region WHERE enb1=1 AND dlt1=1 ORDER BY name";
        }

        cr1 = db.rawQuery(txt_sql, new String[]{});
        while (cr1.moveToNext()) {
            mList_1_ob = new List_1_ob();
            mList_1_ob.setID(cr1.getInt(0));
            mList_1_ob.setName(cr1.getString(1));
            get_elmts.add(mList_1_ob);
        }
        return get_elmts;
    }

    /**
     * Inserts a new goods row into goods, or into goods_sh when par_1 is 6. No _id is supplied, so
     * the returned insert row id identifies the new row (-1 on failure).
     */
    public long add_goods(Goods1 cr_goods, int par_1) {
        long rt_id = 0;
        String tbl_nm = "";
        String db_txt1 = "";
        if (par_1 == 6) {
            db_txt1 = "_sh";
        }
        ContentValues cv = new ContentValues();
        cv.put("W_NAME", cr_goods.getW_name());
        cv.put("BAR_CODE", cr_goods.getBar_code());
        cv.put("UNIT_ID", cr_goods.getErt_id());
        // Unit 99 keeps the typed unit text. Every other unit is stored with an empty one.
        if (cr_goods.getErt_id() == 99) {
            cv.put("UNIT_TXT", cr_goods.getErteuli());
        } else {
            cv.put("UNIT_TXT", "");
        }
        cv.put("dgg", cr_goods.getVat_type());
        cv.put("price1", cr_goods.getPrice());
        cv.put("key_pj", cr_goods.getKey_pj());
        cv.put("key_dg", cr_goods.getKey_dg());
        cv.put("enb1", cr_goods.getEnb1());
        cv.put("cona", cr_goods.getCona());
        // The suffix chosen above is appended to goods, so any par_1 other than 6 writes to goods.
        tbl_nm = "goods" + db_txt1;
        rt_id = db.insert(tbl_nm, null, cv);
        return rt_id;
    }

    /**
     * Rewrites the listed columns of the goods row (goods_sh for par_1 6) whose _id equals
     * cr_goods.getId(). It applies the same unit-99 rule as add_goods and returns the number of
     * rows changed: 0 when the id is not found.
     */
    public int update_goods(Goods1 cr_goods, int par_1) {
        int rt_id = 0;
        String tbl_nm = "";
        String db_txt1 = "";
        if (par_1 == 6) {
            db_txt1 = "_sh";
        }
        ContentValues cv = new ContentValues();
        cv.put("_id", cr_goods.getId());
        cv.put("W_NAME", cr_goods.getW_name());
        cv.put("BAR_CODE", cr_goods.getBar_code());
        cv.put("UNIT_ID", cr_goods.getErt_id());
        if (cr_goods.getErt_id() == 99) {
            cv.put("UNIT_TXT", cr_goods.getErteuli());
        } else {
            cv.put("UNIT_TXT", "");
        }
        cv.put("dgg", cr_goods.getVat_type());
        cv.put("price1", cr_goods.getPrice());
        cv.put("key_pj", cr_goods.getKey_pj());
        cv.put("key_dg", cr_goods.getKey_dg());
        cv.put("enb1", cr_goods.getEnb1());
        cv.put("cona", cr_goods.getCona());
        tbl_nm = "goods" + db_txt1;
        rt_id = db.update(tbl_nm, cv, "_id=" + cr_goods.getId(), null);

        return rt_id;
    }

    /**
     * Upserts a goods_sh row keyed by barcode rather than _id, so every goods_sh row sharing
     * br_kd1 is updated. Returns the updated row count, the new row id after an insert, -1 if the
     * insert fails, or -2 when any exception is thrown.
     */
    public long save_upd_goods(String br_kd1, String name1, int er_id, String er_txt1, int a_id1) {
        long rt_vl1 = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("BAR_CODE", br_kd1);
            cv.put("W_NAME", name1);
            cv.put("UNIT_ID", er_id);
            cv.put("UNIT_TXT", er_txt1);
            cv.put("enb1", 1);
            cv.put("key_aq", a_id1);
            // BAR_CODE is matched as a bound argument. Name, unit and key_aq are overwritten, and
            // enb1 is forced back to 1.
            rt_vl1 = db.update("goods_sh", cv, "BAR_CODE=?", new String[]{String.valueOf(br_kd1)});
            if (rt_vl1 == 0) {
                // These defaults are added after the update attempt, so they apply to new rows and
                // leave the group keys and price of existing rows alone.
                cv.put("key_dg", 1);
                cv.put("key_pj", 1);
                cv.put("price1", 0);
                rt_vl1 = db.insert("goods_sh", null, cv);
            }
        } catch (Exception e) {
            rt_vl1 = -2;
        }
        return rt_vl1;
    }

    /**
     * Loads the goods list for the mode given by par_1. All queries return the same 20 leading
     * columns in the same order, so the shared loop below reads them by index. zd_id is used by
     * mode 14.
     */
    public ArrayList<Goods1> get_goods(int par_1, long zd_id, int key_dg2, String key_kl_sab) {
        ArrayList<Goods1> mGoods1 = new ArrayList<Goods1>();
        String txt_sql = "";
        Cursor cr;
        String db_txt1 = "";
        Integer integer = 0;
        Goods1 cr_pr3;
        switch (par_1) {
            case 11:
                // Mode 11 covers all goods. Column 9 is the net movement per product from t_qseli:
                // SUM(nsh1*QUANTITY) over rows with rsge>=0, so +10 and then an nsh1=-1 line of 3
                // gives 7. The price comes from a line with zd_id=0, STATUS=1 and nsh1=1 when one
                // exists, otherwise from price1.
                txt_sql = "SELECT g._id,g.BAR_CODE,g.W_NAME,ifnull(s.price,g.price1) price,g.pric_mn,g.UNIT_ID,g.UNIT_TXT,g.dgg,g.key_aq,n.rd1,0 id,0 raod,0 price_m,0 tanxa_2,g.enb1,0 rsge,0 status,g.key_pj,g.key_dg,g.kuti FROM goods AS g LEFT JOIN (SELECT key_p,SUM(nsh1*QUANTITY) AS rd1 FROM t_qseli WHERE rsge>=0 GROUP BY key_p) AS n ON g._id=n.key_p LEFT JOIN (SELECT DISTINCT key_p,price FROM t_qseli WHERE zd_id=0 AND status=1 AND nsh1=1) AS s ON g._id=s.key_p ORDER BY g.W_NAME";
                break;
            case 12:
                // Mode 12 lists enabled goods only. Its quantity columns are constants, so amounts
                // come out as 0.
                txt_sql = "SELECT _id,BAR_CODE,W_NAME,price1,pric_mn,UNIT_ID,UNIT_TXT,dgg,key_aq,0 raod,0 id,0 raod,0 price_m,0 tanxa_2,1 enb1,0 rsge,0 status,key_pj,key_dg,kuti FROM goods WHERE enb1=1 ORDER BY W_NAME";
                break;
            case 13:
                // Mode 13 left-joins all goods to their st_qseli line (STATUS>=0 and _id>0). Goods
                // without a line get zeros and id 0, which update_chan treats as a new line.
                txt_sql = "SELECT g._id,g.BAR_CODE,g.W_NAME,ifnull(st.price,g.price1) price,g.pric_mn,g.UNIT_ID,g.UNIT_TXT,g.dgg,g.key_aq,ifnull(st.nashti,0) AS nashti,ifnull(st._id,0) AS id,ifnull(st.QUANTITY,0) AS rd1,ifnull(st.price,0) AS price_c,ifnull(st.AMOUNT,0) AS AMOUNT,g.enb1,ifnull(st.rsge,0) AS rsge,ifnull(st.status,0) AS status,g.key_pj,g.key_dg,g.kuti FROM goods AS g LEFT JOIN (SELECT _id,key_p,PRICE,nashti,QUANTITY,AMOUNT,STATUS,rsge FROM st_qseli WHERE STATUS>=0 and _id>0) AS st ON g._id=st.key_p ORDER BY g.W_NAME";
                break;
            case 14:
                String dm_pr3 = "";
                // Mode 14 reads the lines of a saved document (flg_tmp=1 with the given zd_id) or,
                // with zd_id 0, the open draft whose lines have flg_tmp=0 and zd_id=0. update_chan
                // writes flg_tmp by the same zd_id>0 rule.
                if (zd_id > 0) {
                    dm_pr3 = "flg_tmp=1 AND zd_id=" + zd_id;
                } else {
                    dm_pr3 = "flg_tmp=0 AND zd_id=0";
                }
                // The db_dz_saqon preference picks goods instead of goods_sh as the catalogue;
                // get_zedd makes the same choice when joining lines.
                if (pref.getBoolean("db_dz_saqon", false)) {
                    db_txt1 = "";
                } else {
                    db_txt1 = "_sh";
                }
                txt_sql = "SELECT g._id,g.BAR_CODE,g.W_NAME,ifnull(qs.price,g.price1) price,g.pric_mn,g.UNIT_ID,g.UNIT_TXT,g.dgg,g.key_aq,0 nashti,ifnull(qs._id,0) AS id,ifnull(qs.QUANTITY,0) AS rd1,ifnull(qs.price,0) AS price_c,ifnull(qs.AMOUNT,0) AS AMOUNT,g.enb1,ifnull(qs.rsge,0) AS rsge,ifnull(qs.status,0) AS status,g.key_pj,g.key_dg,g.kuti FROM goods" + db_txt1 + " AS g LEFT JOIN (SELECT _id,key_p,PRICE,QUANTITY,AMOUNT,STATUS,rsge FROM sh_qseli WHERE STATUS>-3 AND " + dm_pr3 + ") AS qs ON g._id=qs.key_p ORDER BY g.W_NAME";

                break;
            case 18:
            case 118:
            case 228:
            case 1118:
                // The dabr_kont modes take enabled rows with raod>0. The extra 21st column,
                // BEGIN_DATE, is read only for these modes.
                txt_sql = "SELECT _id,BAR_CODE,W_NAME,price,0 pric_mn,UNIT_ID,UNIT_txt,Vat_type dgg,0 key_aq,raod nashti,0 id,cr_raod,cr_price,cr_tanxiT,enb1,0 rsge,0 status,0 key_pj,0 key_dg,1 kuti,BEGIN_DATE FROM dabr_kont WHERE enb1=1 AND raod>0";
                break;
            case 22:
                // Mode 22 takes goods with datvirtva nashti above 0 or a positive net t_qseli
                // movement. Column 10 carries the goods _id, which update_chan later matches
                // against datvirtva.key_p.
                txt_sql = "SELECT g._id,g.BAR_CODE,g.W_NAME,g.price1 price,g.price pric_mn,g.UNIT_ID,g.UNIT_TXT,g.dgg,g.key_aq,ifnull(a.nashti,0) as nashti,g._id AS id,ifnull(a.raod,0) raod,ifnull(a.price,g.price) AS price_c,g.rd1 as AMOUNT,1 enb1,0 rsge,ifnull(a.status,0) status,g.key_pj,g.key_dg,g.kuti FROM (SELECT gg.*,ifnull(c.rd1,0) as rd1 FROM goods AS gg LEFT JOIN (SELECT key_p,SUM(nsh1*QUANTITY) AS rd1 FROM t_qseli WHERE rsge>=0 GROUP BY key_p) as c ON gg._id=c.key_p) as g LEFT JOIN (SELECT * FROM datvirtva WHERE status>=0) AS a ON g._id=a.key_p WHERE a.nashti>0 OR g.rd1>0 ORDER BY g.W_NAME";
                break;
            case 111:
                // Mode 111 is mode 11 limited to goods whose net movement is positive.
                txt_sql = "SELECT g._id,g.BAR_CODE,g.W_NAME,ifnull(s.price,g.price1) price,g.pric_mn,g.UNIT_ID,g.UNIT_TXT,g.dgg,g.key_aq,n.rd1,0 id,0 raod,0 price_m,0 tanxa_2,g.enb1,0 rsge,0 status,g.key_pj,g.key_dg,g.kuti FROM goods AS g LEFT JOIN (SELECT key_p,SUM(nsh1*QUANTITY) AS rd1 FROM t_qseli WHERE rsge>=0 GROUP BY key_p) AS n ON g._id=n.key_p LEFT JOIN (SELECT DISTINCT key_p,price FROM t_qseli WHERE zd_id=0 AND status=1 AND nsh1=1) AS s ON g._id=s.key_p WHERE n.rd1>0 ORDER BY g.W_NAME";
                break;
        }
        // Each row passes the enabled-or-quantity filter below before it reaches the result list.
        cr = db.rawQuery(txt_sql, new String[]{});
        while (cr.moveToNext()) {
            cr_pr3 = new Goods1();
            // disabled goods are only listed when they have a quantity
            if (cr.getInt(14) == 1 || cr.getDouble(11) != 0) {
                cr_pr3.setKey_p(cr.getInt(0));
                cr_pr3.setBar_code(cr.getString(1));
                // For dabr_kont modes the id is the dabr_kont row _id (column 0), and the name
                // gets BEGIN_DATE appended in parentheses, read as epoch milliseconds and
                // formatted by geo_format. Other modes use column 10, the line id or 0.
                if (par_1 != 18 && par_1 != 118 && par_1 != 1118 && par_1 != 228) {
                    cr_pr3.setId(cr.getLong(10));
                    cr_pr3.setW_name(cr.getString(2));
                } else {
                    cr_pr3.setId(cr.getLong(0));
                    Date dt4 = new Date(cr.getLong(20));
                    cr_pr3.setW_name(cr.getString(2) + " (" + geo_format.format(dt4) + ")");
                }
                cr_pr3.setPrice(cr.getDouble(3));
                cr_pr3.setPric_mn(cr.getDouble(4));
                cr_pr3.setErt_id(cr.getInt(5));
                cr_pr3.setErteuli(cr.getString(6));
                cr_pr3.setVat_type(cr.getInt(7));
                cr_pr3.setAqcizi(0);
                cr_pr3.setNashti(cr.getDouble(9));
                cr_pr3.setRaod(cr.getDouble(11));
                cr_pr3.setCur_price(cr.getDouble(12));
                // Only modes 11 and 111 compute the amount here; the range test admits 11 alone.
                // The amount is (raod+nashti) times price when raod is 0, otherwise times
                // cur_price, rounded through twoDForm. Their queries give raod and cur_price as 0,
                // so nashti 4 and price 2.5 yield 10.0.
                if ((par_1 > 10 && par_1 < 12) || par_1 == 111) {
                    cr_pr3.setTanxit((Double.valueOf(twoDForm.format(((cr_pr3.getRaod() + cr_pr3.getNashti()) * ((cr_pr3.getRaod() == 0) ? cr_pr3.getPrice() : cr_pr3.getCur_price()))))));
                } else {
                    cr_pr3.setTanxit(cr.getDouble(13));
                }
                cr_pr3.setRsge(cr.getLong(15));
                cr_pr3.setStatus1(cr.getInt(16));
                cr_pr3.setKey_pj(cr.getInt(17));
                cr_pr3.setKey_dg(cr.getInt(18));
                cr_pr3.setKuti(cr.getDouble(19));
                mGoods1.add(cr_pr3);
            }
        }
        // Modes 11, 12 and 111 then retire every st_qseli row (the update has no WHERE clause) to
        // STATUS -3 with zeroed keys. They also reset the st_status and st_rsge preferences that
        // getSat reads, so the st document starts over.
        switch (par_1) {
            case 11:
            case 12:
            case 111:
                ContentValues vl_q1 = new ContentValues();
                vl_q1.put("nsh1", integer);
                vl_q1.put("Zd_id", integer);
                vl_q1.put("STATUS", -3);
                vl_q1.put("key_p", integer);
                vl_q1.put("rsge", integer);
                db.update("st_qseli", vl_q1, null, null);
                SharedPreferences.Editor m_editor = pref.edit();
                m_editor.putInt("st_status", 1);
                m_editor.putLong("st_rsge", 0);
                m_editor.commit();
                break;
        }

        // Modes 11 and 111 rebuild st_qseli from the list inside one transaction. An exception
        // ends the transaction without setTransactionSuccessful, so SQLite rolls the whole batch
        // back.
        if (par_1 == 11 || par_1 == 111) {
            int id_2 = 0;
            // After the reset above no row has STATUS>-3, so this MAX sees no live rows.
            String sb_str1 = "SELECT max(_id) mid FROM st_qseli WHERE STATUS>-3";
            Cursor c_r1 = db.rawQuery(sb_str1, new String[]{});
            long id_saq2 = 1;
            if (c_r1.moveToFirst()) {
                id_saq2 = c_r1.getLong(0) + 1;
            }
            ContentValues vl_q1;
            db.beginTransaction();
            try {
                for (Goods1 cr_g2 : mGoods1) {
                    // Goods whose raod+nashti is not above 0 get no line, so st_qseli holds just
                    // the rows getSat and chan_shemocmeba later look at.
                    if ((cr_g2.getRaod() + cr_g2.getNashti()) > 0) {
                        id_2++;
                        vl_q1 = new ContentValues();
                        vl_q1.put("nsh1", 1);
                        vl_q1.put("STATUS", cr_g2.getStatus1());
                        vl_q1.put("rsge", cr_g2.getRsge());
                        vl_q1.put("_id", id_2);
                        vl_q1.put("key_p", cr_g2.getKey_p());
                        vl_q1.put("nashti", cr_g2.getNashti());
                        vl_q1.put("QUANTITY", cr_g2.getRaod());
                        vl_q1.put("PRICE", cr_g2.getPrice());
                        vl_q1.put("AMOUNT", cr_g2.getTanxit());
                        long n = db.update("st_qseli", vl_q1, "_id=" + id_saq2, null);
                        cr_g2.setId(id_saq2);
                        if (n == 0) {
                            db.insert("st_qseli", null, vl_q1);
                        }
                        id_saq2++;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        return mGoods1;
    }

    /**
     * Saves one edited line for the mode in par_1 and returns true when a row was updated or
     * inserted. zd_id is used by mode 14.
     */
    public boolean update_chan(int par_1, Goods1 cur_goods1, long zd_id, int flg_t1) {
        long n = -1;
        Integer integer = 1;
        switch (par_1) {
            case 11:
            case 12:
            case 13:
                // A line id of 0 means the goods has no st_qseli row yet. The next id is
                // MAX(_id)+1 over live rows, and the Goods1 keeps it for later edits.
                if (cur_goods1.getId() == 0) {
                    String sb_str1 = "SELECT max(_id) mid FROM st_qseli WHERE STATUS>-3";
                    Cursor c_r1 = db.rawQuery(sb_str1, new String[]{});
                    long id_saq2 = 1;
                    if (c_r1.moveToFirst()) {
                        id_saq2 = c_r1.getLong(0) + 1;
                    } else {
                        c_r1 = db.rawQuery("SELECT max(_id) mid FROM st_qseli", new String[]{});
                        if (c_r1.moveToFirst()) {
                            id_saq2 = c_r1.getLong(0) + 1;
                        }
                    }
                    cur_goods1.setId(id_saq2);
                }
                ContentValues vl_q1 = new ContentValues();
                vl_q1.put("nsh1", integer);
                vl_q1.put("STATUS", cur_goods1.getStatus1());
                vl_q1.put("_id", cur_goods1.getId());
                vl_q1.put("key_p", cur_goods1.getKey_p());
                vl_q1.put("QUANTITY", cur_goods1.getRaod());
                vl_q1.put("PRICE", cur_goods1.getCur_price());
                vl_q1.put("AMOUNT", cur_goods1.getTanxit());
                vl_q1.put("nashti", cur_goods1.getNashti());
                // zd_id is written as 0 for st lines, which get_goods mode 13 and getSat read
                // without any document filter.
                vl_q1.put("zd_id", 0);
                vl_q1.put("rsge", cur_goods1.getRsge());
                // Update-then-insert on the id chosen above; n is the row count or the new row id.
                n = db.update("st_qseli", vl_q1, "_id=" + cur_goods1.getId(), null);
                if (n == 0) {
                    n = db.insert("st_qseli", null, vl_q1);
                }
                break;
            case 14:
                if (cur_goods1.getId() == 0) {
                    String sb_str1 = "SELECT max(_id) mid FROM sh_qseli WHERE STATUS>-3";
                    Cursor c_r1 = db.rawQuery(sb_str1, new String[]{});
                    long id_saq2 = 1;
                    if (c_r1.moveToFirst()) {
                        id_saq2 = c_r1.getLong(0) + 1;
                    }
                    cur_goods1.setId(id_saq2);
                }
                vl_q1 = new ContentValues();
                vl_q1.put("nsh1", integer);
                vl_q1.put("STATUS", cur_goods1.getStatus1());
                vl_q1.put("_id", cur_goods1.getId());
                vl_q1.put("zd_id", zd_id);
                vl_q1.put("key_p", cur_goods1.getKey_p());
                vl_q1.put("QUANTITY", cur_goods1.getRaod());
                vl_q1.put("PRICE", cur_goods1.getCur_price());
                vl_q1.put("AMOUNT", cur_goods1.getTanxit());
                // flg_tmp follows the rule get_goods mode 14 filters on: 1 for lines of a saved
                // document, 0 for the open draft.
                vl_q1.put("flg_tmp", (zd_id > 0) ? 1 : 0);
                vl_q1.put("srv_rd1", integer);
                n = db.update("sh_qseli", vl_q1, "_id=" + cur_goods1.getId(), null);
                if (n == 0) {
                    n = db.insert("sh_qseli", null, vl_q1);
                }
                if (zd_id > 0) {
                    // mark the document as changed
                    Cursor c_r1 = db.rawQuery("SELECT status,srv_rd1 FROM sh_zedd WHERE _id=" + zd_id, new String[]{});
                    if (c_r1.moveToFirst()) {
                        vl_q1 = new ContentValues();
                        // The status becomes 10 plus its last digit: 2 becomes 12 and 13 stays 13.
                        // sv_upd_zedd applies the same rule.
                        vl_q1.put("status", 10 + (c_r1.getInt(0) % 10));
                        vl_q1.put("srv_rd1", integer);
                        db.update("sh_zedd", vl_q1, "_id=" + zd_id, null);
                    }
                }
                break;
            case 18:
            case 118:
            case 228:
            case 1118:
                vl_q1 = new ContentValues();
                vl_q1.put("cr_raod", cur_goods1.getRaod());
                vl_q1.put("cr_price", cur_goods1.getCur_price());
                vl_q1.put("cr_tanxiT", cur_goods1.getTanxit());
                // dabr_kont rows are updated here and not inserted, so an unknown id returns
                // false; raod and the other base columns keep the values sv_dabr_kont stored.
                n = db.update("dabr_kont", vl_q1, "_id=" + cur_goods1.getId(), null);
                break;
            case 22:
                ContentValues cvz = new ContentValues();
                cvz.put("raod", cur_goods1.getRaod());
                cvz.put("price", cur_goods1.getCur_price());
                cvz.put("STATUS", integer);
                // Mode 22 matches on key_p because get_goods mode 22 stores the goods _id as the
                // Goods1 id.
                n = db.update("datvirtva", cvz, "key_p=" + cur_goods1.getId(), null);
                break;
        }
        return (n > 0);
    }

    /**
     * Tells whether the current mode has anything to save, meaning a live line whose quantity
     * exceeds 0.01; leftovers such as 0.005 do not count.
     */
    public boolean chan_shemocmeba(int par_1) {
        boolean rt_vl1 = false;
        Cursor cr;
        switch (par_1) {
            case 11:
            case 12:
            case 13:
                // For st lines the opening quantity nashti is added to QUANTITY before the test,
                // as getSat does with a smaller threshold.
                cr = db.rawQuery("SELECT _id FROM st_qseli WHERE QUANTITY+nashti>0.01 AND status>-3", new String[]{});
                if (cr.moveToFirst()) {
                    rt_vl1 = true;
                }
                break;
            case 14:
                cr = db.rawQuery("SELECT _id FROM sh_qseli WHERE QUANTITY>0.01 AND status>-3", new String[]{});
                if (cr.moveToFirst()) {
                    rt_vl1 = true;
                }
                break;
            case 18:
            case 118:
            case 228:
            case 1118:
                // Only enabled dabr_kont rows with a current quantity count.
                cr = db.rawQuery("SELECT _id FROM dabr_kont WHERE cr_raod>0 AND enb1=1", new String[]{});
                if (cr.moveToFirst()) {
                    rt_vl1 = true;
                }
                if (rt_vl1) {
                    Cursor cr1 = db.rawQuery("SELECT _id FROM dabr_kont_zd WHERE key_m>0", new String[]{});
                    if (cr1.moveToFirst()) {
                        rt_vl1 = true;
                    }
                }
                break;
        }
        return rt_vl1;
    }

    /**
     * Assembles the st document: header fields come from saved preferences, and lines come from
     * live st_qseli rows joined to goods.
     */
    public Cur_zedd_ob getSat() {
        Cursor cr;
        Cur_zedd_ob mSat = new Cur_zedd_ob();
        long zd_rsge2 = pref.getLong("st_rsge", 0);
        int zd_status2 = pref.getInt("st_status", 1);

        mSat.setRsge(zd_rsge2);
        // The saved st_status is used only when st_rsge is above 0; get_goods resets that value to
        // 0 and upd_Goods_post_wb_save sets it. Otherwise the status is 1.
        if (zd_rsge2 > 0) {
            mSat.setStatus1(pref.getInt("st_status", 1));
        } else {
            mSat.setStatus1(1);
        }
        // Dr_sn1, Car1 and St_address come straight from the mdg_tin, car and misam_st
        // preferences, with empty text when unset.
        mSat.setDr_sn1(pref.getString("mdg_tin", ""));
        mSat.setCar1(pref.getString("car", ""));
        mSat.setSt_address(pref.getString("misam_st", ""));
        // DateFormat.parse with a ParsePosition returns null instead of throwing when st_date is
        // missing or malformed, so Date1 may be null.
        mSat.setDate1(geo_full_format.parse(pref.getString("st_date", ""), new ParsePosition(0)));
        mSat.setType3(4);
        // Each line's quantity is nashti+QUANTITY. The inner join drops lines whose goods row no
        // longer exists, and the 0.0001 threshold skips zero lines.
        cr = db.rawQuery("SELECT a._id,a.key_p,a.PRICE,a.nashti+a.QUANTITY as nst2,a.AMOUNT,a.STATUS,a.rsge,b.BAR_CODE,b.W_NAME,b.UNIT_ID,b.UNIT_TXT,b.key_aq,b.dgg FROM st_qseli AS a INNER JOIN goods as b ON a.key_p=b._id WHERE a.QUANTITY+a.nashti>0.0001 AND a.status>-3 AND a._id>0", new String[]{});
        ArrayList<Goods1> goods2 = new ArrayList<Goods1>();
        Goods1 goods1;
        while (cr.moveToNext()) {
            goods1 = new Goods1();
            goods1.setId(cr.getInt(0));
            goods1.setKey_p(cr.getInt(1));
            goods1.setPrice(cr.getDouble(2));
            goods1.setRaod(cr.getDouble(3));
            goods1.setTanxit(cr.getDouble(4));
            goods1.setStatus1(cr.getInt(5));
            goods1.setRsge(Math.abs(cr.getLong(6)));

            goods1.setBar_code(cr.getString(7));
            goods1.setW_name(cr.getString(8));
            goods1.setErt_id(cr.getInt(9));
            goods1.setErteuli(cr.getString(10));
            goods1.setAqcizi(0);
            goods1.setVat_type(cr.getInt(12));

            goods2.add(goods1);
        }
        mSat.setGoods_list(goods2);
        return mSat;
    }

    /**
     * Applies the server result for a sent document: rsge and the number w_nom go on the header,
     * and per-line rsge and status go on the lines. The table prefix comes from vrt1: 4 st, 5 db,
     * 1 sh, anything else t. Returns true when each line update matched exactly one row and, for
     * vrt1 4, the header update did too.
     */
    public boolean upd_Goods_post_wb_save(ArrayList<Goods1> rt_goods, long zd_id4, long rsge, String w_nom, int stat, int vrt1) {
        String tbl_pref = "t";
        if (vrt1 == 4) {
            tbl_pref = "st";
        } else if (vrt1 == 5) {
            tbl_pref = "db";
        } else if (vrt1 == 1) {
            tbl_pref = "sh";
        }
        long up_vl1;
        boolean flg_gd = false;
        String pr_nsht1 = "";
        long up_vl2;
        for (Goods1 cr_rt_gd : rt_goods) {
            // Each returned line is first mapped to the local goods _id by its trimmed barcode.
            // One unknown barcode aborts with false before anything is written.
            pr_nsht1 = "SELECT _id FROM goods WHERE BAR_CODE=?";
            Cursor cr = db.rawQuery(pr_nsht1, new String[]{cr_rt_gd.getBar_code().trim()});
            if (cr.moveToFirst()) {
                cr_rt_gd.setKey_p(cr.getLong(0));
            } else {
                return false;
            }
        }

        if (vrt1 != 4) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("rsge", rsge);
                cv.put("W_NUMBER", w_nom);
                // Only the header of the confirmed document gets the new rsge and W_NUMBER.
                up_vl1 = db.update("" + tbl_pref + "_zedd", cv, "_id=" + zd_id4, null);
                up_vl2 = -1;
                for (Goods1 cr_rt_g2 : rt_goods) {
                    // A negative line status retires the line (STATUS -3, nsh1 0, rsge 0). Other
                    // lines are set to STATUS 1 with the rsge given for them.
                    if (cr_rt_g2.getStatus1() < 0) {
                        cv = new ContentValues();
                        cv.put("nsh1", 0);
                        cv.put("STATUS", -3);
                        cv.put("rsge", 0);
                        up_vl2 = db.update("" + tbl_pref + "_qseli", cv, "key_p=? AND Zd_id=?", new String[]{"" + cr_rt_g2.getKey_p(), "" + zd_id4});
                        // A match count other than 1 (none, or two lines for one goods in the
                        // document) stops the loop. With flg_gd set, the transaction is not marked
                        // successful, so the header update above is rolled back too.
                        flg_gd = !(up_vl2 == 1);
                        if (flg_gd) {
                            break;
                        }
                    } else {
                        ContentValues cv1 = new ContentValues();
                        cv1.put("rsge", cr_rt_g2.getRsge());
                        cv1.put("STATUS", 1);
                        cv1.put("nsh1", 1);
                        // Both Zd_id and key_p are matched, so the same goods in another document
                        // of this table is not touched.
                        up_vl2 = db.update("" + tbl_pref + "_qseli", cv1, "key_p=? AND Zd_id=?", new String[]{"" + cr_rt_g2.getKey_p(), "" + zd_id4});
                        flg_gd = !(up_vl2 == 1);
                        if (flg_gd) {
                            break;
                        }
                    }
                }
                if (!flg_gd) {
                    db.setTransactionSuccessful();
                }
            } catch (Exception e) {
                flg_gd = true;
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } else {
            // The st document has a single header, so its lines are matched by key_p alone and the
            // header update below has no WHERE clause.
            ContentValues cvz = new ContentValues();
            cvz.put("rsge", rsge);
            cvz.put("W_NUMBER", w_nom);
            cvz.put("STATUS", stat);

            db.beginTransaction();
            try {
                for (Goods1 cr_rt_g2 : rt_goods) {
                    if (cr_rt_g2.getStatus1() < 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("nsh1", 0);
                        cv.put("Zd_id", 0);
                        cv.put("STATUS", -3);
                        // Retired st lines get rsge -1, the same marker delete_zedd and
                        // clear_db_kont write on retired lines.
                        cv.put("rsge", -1);
                        up_vl2 = db.update("" + tbl_pref + "_qseli", cv, "key_p=?", new String[]{"" + cr_rt_g2.getKey_p()});
                        flg_gd = !(up_vl2 == 1);
                        if (flg_gd) {
                            break;
                        }
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put("rsge", cr_rt_g2.getRsge());
                        up_vl2 = db.update("" + tbl_pref + "_qseli", cv, "key_p=?", new String[]{"" + cr_rt_g2.getKey_p()});
                        flg_gd = !(up_vl2 == 1);
                        if (flg_gd) {
                            break;
                        }
                    }
                }
                if (!flg_gd) {
                    // The header update must change exactly one row; two or more st_zedd rows make
                    // the whole save fail and roll back.
                    up_vl1 = db.update("" + tbl_pref + "_zedd", cvz, null, null);
                    if (up_vl1 != 1) {
                        flg_gd = true;
                    } else {
                        // The preferences are committed inside the transaction just before it is
                        // marked successful, so getSat then reports the new rsge and status.
                        SharedPreferences.Editor m_editor = pref.edit();
                        m_editor.putLong("st_rsge", rsge);
                        m_editor.putInt("st_status", stat);
                        m_editor.commit();
                        db.setTransactionSuccessful();
                    }
                }
            } catch (Exception e) {
                flg_gd = true;
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

        return !flg_gd;
    }

    /**
     * True when t_zedd holds no row with STATUS>=0, nsh1 not 0 and rsge 0; one such row makes it
     * false.
     */
    public boolean autv_qvez_raod_fl() {
        Cursor cr0 = db.query("t_zedd", new String[]{"_id"}, "STATUS>=0 AND nsh1!=0 AND rsge=0", null, null, null, null);
        return !cr0.moveToFirst();
    }

    /**
     * Lists clients with dlt>=0 for the mode in par_1. Mode 0 gives everyone with a balance and
     * region and momc_kt2 names, sorted by name then address. Mode 1 gives clients with an odd
     * positive srv_rd1, mode 3 any positive srv_rd1, and other values an even positive srv_rd1;
     * these modes report a balance of 0 and empty names.
     */
    public ArrayList<Klient_ob> get_Klients(int par_1) {
        ArrayList<Klient_ob> mKlients = new ArrayList<Klient_ob>();
        Cursor cr;
        if (par_1 == 0) {
            // The balance is the sum of klients_vl.vali over rows with arx=0 for each client;
            // clients without such rows get 0 from ifnull.
            cr = db.rawQuery("SELECT a._id,a.sn,a.name_rs,a.name,a.misam,a.dgg,ifnull(b.vali,0) as vali,a.srv_rd1,a.sabit,ifnull(a.key_rg,0) as key_rg,ifnull(a.key_kt2,0) as key_kt2,ifnull(c.name,'') as name_rg,ifnull(d.name,'') as name_kt2 FROM klients AS a LEFT JOIN (SELECT key_m,sum(vali) as vali FROM klients_vl WHERE arx=0 GROUP BY key_m) AS b ON a._id=b.key_m LEFT JOIN region AS c ON a.key_rg=c._id LEFT JOIN momc_kt2 AS d ON a.key_kt2=d._id WHERE a.dlt>=0 ORDER BY a.name,a.misam", new String[]{});
        } else if (par_1 == 1) {
            cr = db.rawQuery("SELECT _id,sn,name_rs,name,misam,dgg,0 vali,srv_rd1,sabit,key_rg,key_kt2,'' as name_rg,'' as name_kt2 FROM klients WHERE dlt>=0 AND srv_rd1>0 AND srv_rd1%2=1 ORDER BY _id", new String[]{});
        } else if (par_1 == 3) {
            cr = db.rawQuery("SELECT _id,sn,name_rs,name,misam,dgg,0 vali,srv_rd1,sabit,key_rg,key_kt2,'' as name_rg,'' as name_kt2 FROM klients WHERE dlt>=0 AND srv_rd1>0 ORDER BY _id", new String[]{});
        } else {
            cr = db.rawQuery("SELECT _id,sn,name_rs,name,misam,dgg,0 vali,srv_rd1,sabit,key_rg,key_kt2,'' as name_rg,'' as name_kt2 FROM klients WHERE dlt>=0 AND srv_rd1>0 AND srv_rd1%2=0", new String[]{});
        }
        Klient_ob cr_kl3;
        while (cr.moveToNext()) {
            cr_kl3 = new Klient_ob();
            cr_kl3.setID(cr.getLong(0));
            cr_kl3.setSn(cr.getString(1));
            cr_kl3.setName_rs(cr.getString(2));
            cr_kl3.setName_ob(cr.getString(3));
            cr_kl3.setAdrress(cr.getString(4));
            cr_kl3.setDgg(cr.getInt(5));
            // Rounds to two decimals: 12.3456 becomes 1234.56, rounds to 1235 and ends as 12.35.
            cr_kl3.setVali((double) Math.round(cr.getDouble(6) * 100) / 100);
            cr_kl3.setSrv_rd1(cr.getInt(7));
            cr_kl3.setSabit(cr.getInt(8));
            cr_kl3.setKey_rg(cr.getInt(9));
            cr_kl3.setKey_kt2(cr.getInt(10));
            cr_kl3.setName_rg(cr.getString(11));
            cr_kl3.setName_kt2(cr.getString(12));
            mKlients.add(cr_kl3);
        }
        return mKlients;
    }

    /**
     * Creates or updates header row zd_id2 of table tbl_pref_zedd with the client keys and
     * srv_rd1=1. A key of 0 or less is left out, so it does not overwrite a stored one. Returns
     * false only when the insert path fails; a matched update returns true.
     */
    public boolean sv_upd_zedd(long zd_id2, String tbl_pref, long key_m21, long key_m22) {
        long rs1;
        int st1;
        boolean rt_vl1 = true;
        ContentValues cvz = new ContentValues();
        cvz.put("_id", zd_id2);
        if (key_m21 > 0) {
            cvz.put("key_m", key_m21);
        }
        if (key_m22 > 0) {
            cvz.put("k_n2", key_m22);
        }
        rs1 = 0;
        st1 = 0;
        // The current rsge and STATUS are read first; a missing row leaves both at 0.
        Cursor cr = db.rawQuery("SELECT rsge,STATUS FROM " + tbl_pref + "_zedd WHERE _id=" + zd_id2, new String[]{});
        if (cr.moveToFirst()) {
            rs1 = cr.getLong(0);
            st1 = cr.getInt(1);
        }
        // A header that already has an rsge gets status 10 plus its last digit, so 1 becomes 11. A
        // new or unsent header keeps its status.
        if (rs1 > 0) {
            cvz.put("STATUS", 10 + (st1 % 10));
        }
        cvz.put("srv_rd1", 1);
        long n = db.update("" + tbl_pref + "_zedd", cvz, "_id=" + zd_id2, null);
        if (n == 0) {
            n = db.insert("" + tbl_pref + "_zedd", null, cvz);
            rt_vl1 = n > 0;
        }
        return rt_vl1;
    }

    /**
     * Loads a document header and its lines. par_1 values 1 and 14 use the sh tables; other values
     * use the plain _zedd and _qseli names. With zd_id2 0, a draft is found or created first.
     */
    public Cur_zedd_ob get_zedd(long zd_id2, int par_1) {
        String tbl_pref1 = "";
        switch (par_1) {
            case 1:
            case 14:
                tbl_pref1 = "sh";
                break;
        }
        Cur_zedd_ob cr_zd = new Cur_zedd_ob();

        Cursor cr;
        // no id given: reuse the open document, recycle a deleted one or create a new one
        if (zd_id2 == 0) {
            // The open draft is the header with STATUS>=0 and flg_tmp=0; save_zedd and
            // clear_db_kont take a header out of this set by setting flg_tmp=1.
            cr = db.rawQuery("SELECT _id FROM " + tbl_pref1 + "_zedd WHERE STATUS>=0 AND flg_tmp=0", null);
            if (cr.moveToFirst()) {
                zd_id2 = cr.getLong(0);
            } else {
                // Failing that, a header with STATUS below -3 is reused and reset to an empty
                // draft with its client keys cleared.
                cr = db.rawQuery("SELECT _id FROM " + tbl_pref1 + "_zedd WHERE STATUS<-3", null);
                if (cr.moveToFirst()) {
                    zd_id2 = cr.getLong(0);
                    db.execSQL("UPDATE " + tbl_pref1 + "_zedd SET flg_tmp=0,STATUS=0,rsge=0,key_m=0,k_n2=0,type1=1 WHERE _id=" + zd_id2);
                } else {
                    // Otherwise a new header gets MAX(_id)+1 (41 after 40) and is inserted with
                    // status 0 and flg_tmp 0, so the next call finds it as the open draft.
                    cr = db.rawQuery("SELECT max(_id) FROM " + tbl_pref1 + "_zedd", null);
                    if (cr.moveToFirst()) {
                        zd_id2 = cr.getLong(0) + 1;
                    } else {
                        zd_id2 = 1;
                    }
                    db.execSQL("INSERT INTO " + tbl_pref1 + "_zedd (_id,rsge,status,key_m,k_n2,type1,flg_tmp) VALUES (" + zd_id2 + ",0,0,0,0,1,0)");
                }

            }
        }
        switch (par_1) {
            case 11:
            case 12:
            case 13:
                cr = db.rawQuery("", new String[]{});
                break;
            case 18:
            case 118:
            case 228:
            case 1118:
                cr = db.rawQuery("", new String[]{});
                break;
            case 14:
                // Mode 14 joins both clients of the document, key_m and k_n2, with their region
                // names; the LEFT JOINs keep the header when a client is missing.
                cr = db.rawQuery("SELECT a.key_m,a.rsge,a.date,a.type1,a.status,a.W_NUMBER,a.k_n2,ifnull(b.misam,'') misam_k1,ifnull(c.misam,'') misam_k2,ifnull(r1.name,'') name_r1,ifnull(r2.name,'') name_r2,a.flg_tmp FROM " + tbl_pref1 + "_zedd as a LEFT JOIN klients as b ON a.key_m=b._id LEFT JOIN klients as c ON a.k_n2=c._id LEFT JOIN region as r1 ON b.key_rg=r1._id LEFT JOIN region AS r2 ON c.key_rg=r2._id WHERE a._id=" + zd_id2, new String[]{});
                break;
            default:
                // Other modes inner-join the main client, so a header without a matching client
                // yields no row.
                String sb_str1 = "SELECT a.key_m,a.rsge,a.date,a.type1,a.STATUS,a.W_NUMBER,a.FULL_AMOUNT,b.sn,b.name,b.misam,b.dgg,a.key_dg,a.tanxa,b.key_rg,ifnull(c.name,'') as name_rg,a.krqt,a.promo FROM " + tbl_pref1 + "_zedd a INNER JOIN klients b ON a.key_m=b._id LEFT JOIN region AS c ON b.key_rg=c._id WHERE a._id=" + zd_id2;
                cr = db.rawQuery(sb_str1, new String[]{});
                break;
        }
        // When the header query returns no row, cr_zd keeps its defaults and Id1 is not set, but
        // the line list below is still filled for zd_id2.
        if (cr.moveToFirst()) {
            cr_zd.setId1(zd_id2);
            cr_zd.setKey_m(cr.getLong(0));
            cr_zd.setRsge(cr.getLong(1));
            // The date is parsed through stdt_TO_Dt for every mode except 14.
            if (par_1 != 14) {
                cr_zd.setDate1(stdt_TO_Dt(cr.getString(2)));
            }
            switch (par_1) {
                case 11:
                case 12:
                case 13:
                    cr_zd.setType3(4);
                    break;
                case 14:
                    cr_zd.setType3(1);
                    break;
                default:
                    cr_zd.setType3(cr.getInt(3));
                    break;
            }
            cr_zd.setStatus1(cr.getInt(4));
            cr_zd.setZd_nom1(cr.getString(5));
            if (par_1 == 14) {
                // In mode 14, Par_id carries the second client key k_n2, St_address the first
                // client's address and Address the second client's.
                cr_zd.setPar_id(cr.getInt(6));

                // With region_add_address on, region names come first and are joined to the
                // address with ". ", so region R and address A give "R. A".
                if (pref.getBoolean("region_add_address", false)) {
                    cr_zd.setSt_address(cr.getString(9));
                    cr_zd.setAddress(cr.getString(10));
                }
                if (cr_zd.getSt_address().length() > 0) {
                    cr_zd.setSt_address(cr_zd.getSt_address() + ". ");
                }
                if (cr_zd.getAddress().length() > 0) {
                    cr_zd.setAddress(cr_zd.getAddress() + ". ");
                }
                cr_zd.setSt_address(cr_zd.getSt_address() + cr.getString(7));
                cr_zd.setAddress(cr_zd.getAddress() + cr.getString(8));
                cr_zd.setFlg_tmp(cr.getInt(11));
            } else {
                cr_zd.setTanxit1(cr.getDouble(6));
                cr_zd.setBuyer_tin(cr.getString(7));
                cr_zd.setBuyer_nm(cr.getString(8));
                // Same region prefix rule as mode 14, skipped when the region name is blank after
                // trimming.
                if (pref.getBoolean("region_add_address", false)) {
                    if (cr.getString(14).trim().length() > 0) {
                        cr_zd.setAddress(cr.getString(14).trim() + ". " + cr.getString(9));
                    } else {
                        cr_zd.setAddress(cr.getString(9));
                    }
                } else {
                    cr_zd.setAddress(cr.getString(9));
                }
                cr.getInt(10);
                cr_zd.setKey_dg(cr.getInt(11));
                cr_zd.setTanxa1(cr.getDouble(12));
                cr_zd.setKrqt(cr.getInt(15));
                cr_zd.setPromo(cr.getInt(16));
            }
        }
        String tbl_pref2;
        // Same catalogue choice as get_goods mode 14, so lines join to the table their goods came
        // from.
        if (pref.getBoolean("db_dz_saqon", false)) {
            tbl_pref2 = "";
        } else {
            tbl_pref2 = "_sh";
        }
        ArrayList<Goods1> gd_s = new ArrayList<Goods1>();
        Goods1 cr_gd;
        // Lines are selected by Zd_id with no STATUS filter; the inner join drops lines whose
        // goods row is missing.
        String sb_str1 = "SELECT a._id,a.key_p,a.PRICE,a.QUANTITY,a.AMOUNT,a.STATUS,a.rsge,b.BAR_CODE,b.W_NAME,b.UNIT_ID,b.UNIT_TXT,b.dgg,b.key_aq,b.key_dg FROM " + tbl_pref1 + "_qseli AS a INNER JOIN goods" + tbl_pref2 + " AS b ON a.key_p=b._id WHERE a.Zd_id=" + zd_id2;
        Cursor cr_gd33 = db.rawQuery(sb_str1, new String[]{});
        while (cr_gd33.moveToNext()) {
            cr_gd = new Goods1();
            cr_gd.setId(cr_gd33.getLong(0));
            cr_gd.setKey_p(cr_gd33.getLong(1));
            cr_gd.setPrice(cr_gd33.getDouble(2));
            cr_gd.setRaod(cr_gd33.getDouble(3));
            cr_gd.setTanxit(cr_gd33.getDouble(4));
            cr_gd.setStatus1(cr_gd33.getInt(5));
            cr_gd.setRsge(cr_gd33.getLong(6));
            cr_gd.setBar_code(cr_gd33.getString(7));
            cr_gd.setW_name(cr_gd33.getString(8));
            cr_gd.setErt_id(cr_gd33.getInt(9));
            // Free unit text is kept only for unit 99, matching how add_goods stores it.
            if (cr_gd33.getInt(9) == 99) {
                cr_gd.setErteuli(cr_gd33.getString(10));
            } else {
                cr_gd.setErteuli("");
            }
            cr_gd.setAqcizi(0);
            cr_gd.setKey_dg(cr_gd33.getInt(13));
            gd_s.add(cr_gd);
        }
        cr_zd.setGoods_list(gd_s);
        return cr_zd;
    }

    /**
     * Merges one goods line into the dabr_kont stock by goods key and price. An enabled row with
     * the same key_p and price gets the quantity and amount added: stored 3 and 30 plus incoming 2
     * and 20 gives 5 and 50. Otherwise a new row is created with _id ch_id_db_knt.
     */
    public long sv_dabr_kont2(Goods1 cr1, long ch_id_db_knt) {
        long rt_vl1 = 0, dt_bg1 = 0, cr_id1 = 0;
        double raod1 = 0, tanxit1 = 0;
        try {
            // key_p and price are placed into the SQL text, and the price is matched by numeric
            // equality with the stored value.
            String str1 = "SELECT _id,BEGIN_DATE,raod,tanxit FROM dabr_kont WHERE enb1=1 AND key_p=" + cr1.getKey_p() + " AND price=" + cr1.getPrice();
            Cursor cr = db.rawQuery(str1, new String[]{});
            if (cr.moveToFirst()) {
                cr_id1 = cr.getLong(0);
                dt_bg1 = cr.getLong(1);
                raod1 = cr.getDouble(2);
                tanxit1 = cr.getDouble(3);
            }
        } catch (Exception e) {
            rt_vl1 = -2;
            e.printStackTrace();
            return rt_vl1;
        }

        try {
            ContentValues cv = new ContentValues();
            if (cr_id1 > 0) {
                cv.put("_id", cr_id1);
                cv.put("raod", cr1.getRaod() + raod1);
                cv.put("tanxit", cr1.getTanxit() + tanxit1);
                // BEGIN_DATE keeps the later of the stored value and the incoming rsge; get_goods
                // reads it back as epoch milliseconds.
                cv.put("BEGIN_DATE", (cr1.getRsge() > dt_bg1) ? cr1.getRsge() : dt_bg1);
            } else {
                cr_id1 = ch_id_db_knt;
                cv.put("_id", cr_id1);
                cv.put("key_p", cr1.getKey_p());
                cv.put("raod", cr1.getRaod());
                cv.put("tanxit", cr1.getTanxit());
                cv.put("BEGIN_DATE", cr1.getRsge());
                cv.put("Vat_type", cr1.getVat_type());
                cv.put("enb1", 1);
                cv.put("BAR_CODE", cr1.getBar_code());
                cv.put("W_NAME", cr1.getW_name());
                cv.put("UNIT_ID", cr1.getErt_id());
                cv.put("UNIT_TXT", cr1.getErteuli());
                cv.put("price1", cr1.getPric_mn());
                cv.put("price", cr1.getPrice());
                cv.put("cr_raod", 0);
                cv.put("cr_tanxiT", 0);
                // The caller's id counter moves on only when a new row is used.
                ch_id_db_knt = ch_id_db_knt + 1;
            }
            // Update then insert: for a merged row the update hits the existing _id, while for a
            // new row the insert creates it when the update matched nothing.
            rt_vl1 = db.update("dabr_kont", cv, "_id=" + cr_id1, null);
            if (rt_vl1 == 0) {
                rt_vl1 = db.insert("dabr_kont", null, cv);
            }
        } catch (Exception e) {
            rt_vl1 = -2;
        }
        // On success the counter, advanced or not, is returned so the caller can pass it to the
        // next call. -2 signals an exception, and 0 or -1 a write that changed nothing.
        if (rt_vl1 > 0) {
            rt_vl1 = ch_id_db_knt;
        }
        return rt_vl1;
    }

    /**
     * Like sv_dabr_kont2, but matches rows by barcode, name, Vat_type, unit and price instead of
     * key_p, and new rows store neither key_p nor price1. The return value follows the same
     * counter rules.
     */
    public long sv_dabr_kont(Goods1 cr1, long ch_id_db_knt) {
        long rt_vl1 = 0, dt_bg1 = 0, cr_id1 = 0;
        double raod1 = 0, tanxit1 = 0;
        try {
            String str1 = "SELECT _id,BEGIN_DATE,raod,tanxit FROM dabr_kont WHERE enb1=1 AND BAR_CODE=? AND W_NAME=? AND Vat_type=" + cr1.getVat_type() + " AND UNIT_ID=" + cr1.getErt_id() + " AND price=" + cr1.getPrice();
            Cursor cr = db.rawQuery(str1, new String[]{String.valueOf(cr1.getBar_code()), String.valueOf(cr1.getW_name())});
            if (cr.moveToFirst()) {
                cr_id1 = cr.getLong(0);
                dt_bg1 = cr.getLong(1);
                raod1 = cr.getDouble(2);
                tanxit1 = cr.getDouble(3);
            }
        } catch (Exception e) {
            rt_vl1 = -2;
            e.printStackTrace();
            return rt_vl1;
        }

        try {
            ContentValues cv = new ContentValues();
            if (cr_id1 > 0) {
                cv.put("_id", cr_id1);
                cv.put("raod", cr1.getRaod() + raod1);
                cv.put("tanxit", cr1.getTanxit() + tanxit1);
                cv.put("BEGIN_DATE", (cr1.getRsge() > dt_bg1) ? cr1.getRsge() : dt_bg1);
            } else {
                cr_id1 = ch_id_db_knt;
                cv.put("_id", cr_id1);
                cv.put("raod", cr1.getRaod());
                cv.put("tanxit", cr1.getTanxit());
                cv.put("BEGIN_DATE", cr1.getRsge());
                cv.put("Vat_type", cr1.getVat_type());
                cv.put("enb1", 1);

                cv.put("BAR_CODE", cr1.getBar_code());
                cv.put("W_NAME", cr1.getW_name());
                cv.put("UNIT_ID", cr1.getErt_id());
                cv.put("UNIT_TXT", cr1.getErteuli());
                cv.put("price", cr1.getPrice());
                cv.put("cr_raod", 0);
                cv.put("cr_tanxiT", 0);
                ch_id_db_knt = ch_id_db_knt + 1;
            }
            rt_vl1 = db.update("dabr_kont", cv, "_id=" + cr_id1, null);
            if (rt_vl1 == 0) {
                rt_vl1 = db.insert("dabr_kont", null, cv);
            }
        } catch (Exception e) {
            rt_vl1 = -2;
        }
        if (rt_vl1 > 0) {
            rt_vl1 = ch_id_db_knt;
        }
        return rt_vl1;
    }


    /**
     * Resets working data for a mode. Modes 11-13 zero QUANTITY on st_qseli and keep nashti; 22
     * clears datvirtva quantities and server keys.
     */
    public void clear_db_kont(int vrt1, int vrt55) {
        switch (vrt1) {
            case 11:
            case 12:
            case 13:
                db.execSQL("UPDATE st_qseli SET QUANTITY=0");
                break;
            case 14:
                // Mode 14 retires only the open draft (flg_tmp=0) and its lines, and sets
                // flg_tmp=1 so get_zedd no longer picks them as the draft. Saved documents keep
                // their state.
                db.execSQL("UPDATE sh_zedd SET STATUS=-3,nsh1=0,srv_rd1=0,flg_tmp=1 WHERE flg_tmp=0");
                db.execSQL("UPDATE sh_qseli SET STATUS=-3,nsh1=0,srv_rd1=0,Zd_id=0,rsge=-1,flg_tmp=1 WHERE flg_tmp=0");
                break;
            case 18:
            case 118:
            case 228:
            case 1118:
                // For dabr_kont modes, vrt55 sets the depth: 3 clears current quantities only, 2
                // also disables every row, and 1 additionally clears the chosen client in
                // dabr_kont_zd.
                if (vrt55 == 3) {
                    db.execSQL("UPDATE dabr_kont SET cr_price=0,cr_raod=0,cr_tanxit=0");
                }
                if (vrt55 > 0 && vrt55 < 3) {
                    db.execSQL("UPDATE dabr_kont SET enb1=0,cr_price=0,cr_raod=0,cr_tanxit=0");
                }
                if (vrt55 == 1) {
                    db.execSQL("UPDATE dabr_kont_zd SET key_m=0,key_kl=''");
                }
                break;
            case 22:
                db.execSQL("UPDATE datvirtva SET raod=0,key_srv=0");
                break;
        }
    }

    /**
     * Returns the client key saved by sv_dabr_kont_zd, or 0 when none is saved or no dabr_kont row
     * is enabled.
     */
    public long get_db_knt_zd() {
        long rt55 = 0;
        Cursor cr = db.rawQuery("SELECT key_m FROM dabr_kont_zd", new String[]{});
        if (cr.moveToFirst()) {
            try {
                rt55 = cr.getInt(0);
            } catch (Exception e) {
            }
        }
        if (rt55 > 0) {
            // A stored client is reported only while at least one dabr_kont row is enabled.
            cr = db.rawQuery("SELECT _id FROM dabr_kont WHERE enb1=1", new String[]{});
            if (!cr.moveToFirst()) {
                rt55 = 0;
            }
        }
        return rt55;
    }

    /**
     * Stores the chosen client (key_m and trimmed sn) in the single dabr_kont_zd row with _id 1.
     * Returns the update count, the insert row id, or -2 on an exception.
     */
    public long sv_dabr_kont_zd(Klient_ob cur_kl) {
        long rt_vl1;

        try {
            ContentValues cv = new ContentValues();
            cv.put("_id", 1);
            cv.put("key_m", cur_kl.getID());
            cv.put("key_kl", cur_kl.getSn().trim());
            rt_vl1 = db.update("dabr_kont_zd", cv, "_id=1", null);
            if (rt_vl1 == 0) {
                rt_vl1 = db.insert("dabr_kont_zd", null, cv);
            }
        } catch (Exception e) {
            rt_vl1 = -2;
        }

        return rt_vl1;
    }

    /**
     * Builds a type 5 document from the current dabr_kont quantities. The client comes from
     * dabr_kont_zd, and each group of goods key and descriptors becomes one line.
     */
    public Cur_zedd_ob getDabr_ws() {
        Cursor cr, cr3, cr2, cr4;
        ArrayList<Goods1> mgoods1 = new ArrayList<Goods1>();
        Goods1 cr_g1;
        cr = db.rawQuery("SELECT * FROM (SELECT key_p,COUNT(key_p) rd1 FROM dabr_kont WHERE enb1=1 AND cr_raod>0 GROUP BY key_p) a WHERE rd1>1", new String[]{});

        Cur_zedd_ob rt_zd1 = new Cur_zedd_ob();
        cr2 = db.rawQuery("SELECT _id,key_m,key_kl FROM dabr_kont_zd WHERE _id=1", new String[]{});
        if (cr2.moveToFirst()) {
            // If no client row is found below, the header fields set inside that branch stay
            // unset, while the lines are still filled.
            rt_zd1.setKey_m(cr2.getInt(1));
        }
        String st1 = "SELECT a.sn,a.misam,a.dgg,a.city,IFNULL(b.name,'') name_ct FROM klients a LEFT JOIN region b ON a.key_rg=b._id WHERE a._id=" + rt_zd1.getKey_m();
        cr4 = db.rawQuery(st1, new String[]{});
        if (cr4.moveToFirst()) {
            rt_zd1.setBuyer_tin(cr4.getString(0));
            rt_zd1.setRsge(0);
            rt_zd1.setType3(5);
            rt_zd1.setStatus1(1);
            if (pref.getBoolean("region_add_address", false)) {
                if (cr4.getString(4).trim().length() > 0) {
                    rt_zd1.setAddress(cr4.getString(4).trim() + ". " + cr4.getString(1));
                } else {
                    rt_zd1.setAddress(cr4.getString(1));
                }
            } else {
                rt_zd1.setAddress(cr4.getString(1));
            }
        }

        rt_zd1.setKey_dg(0);

        // dbr_date1 chooses between the st_ch_date value read at construction and the construction
        // time itself.
        if (pref.getBoolean("dbr_date1", false)) {
            rt_zd1.setDate1(dt_mit);
        } else {
            rt_zd1.setDate1(dt1);
        }
        // The cr_raod>0 condition makes each group sum positive, so the division below is never by
        // zero.
        cr3 = db.rawQuery("SELECT BAR_CODE,W_NAME,UNIT_ID,UNIT_TXT,vat_type,sum(cr_raod) raod,sum(cr_tanxit) tanxit,AVG(price1) price1,key_p FROM dabr_kont WHERE enb1=1 AND cr_raod>0 GROUP BY key_p,BAR_CODE,W_NAME,UNIT_ID,UNIT_TXT,vat_type", new String[]{});
        while (cr3.moveToNext()) {
            cr_g1 = new Goods1();
            cr_g1.setRsge(0);
            cr_g1.setW_name(cr3.getString(1));
            cr_g1.setBar_code(cr3.getString(0));
            int ert3 = cr3.getInt(2);
            // Id receives the unit id here, not a row key.
            cr_g1.setId(ert3);
            if (ert3 == 99) {
                cr_g1.setErteuli(cr3.getString(3));
            }
            cr_g1.setErt_id(ert3);
            cr_g1.setVat_type(cr3.getInt(4));
            cr_g1.setRaod(cr3.getDouble(5));
            cr_g1.setTanxit(cr3.getDouble(6));
            // The price is amount over quantity rounded to cents: 10 over 3 units gives 3.333...
            // and then 3.33. Pric_mn is the rounded average of price1.
            cr_g1.setPrice((double) Math.round((cr_g1.getTanxit() / cr_g1.getRaod()) * 100) / 100);
            cr_g1.setPric_mn((double) Math.round(cr3.getDouble(7) * 100) / 100);
            cr_g1.setKey_p(cr3.getInt(8));
            cr_g1.setStatus1(1);
            mgoods1.add(cr_g1);
        }
        rt_zd1.setGoods_list(mgoods1);
        return rt_zd1;
    }

    /**
     * Same as getDabr_ws, but it groups without key_p, so rows of different goods keys with
     * identical descriptors merge into one line. The price is not rounded (10 over 3 stays
     * 3.333...), and key_p and Pric_mn are not set.
     */
    public Cur_zedd_ob getDabr() {
        Cursor cr3, cr2, cr4;
        Cur_zedd_ob rt_zd1 = new Cur_zedd_ob();
        cr2 = db.rawQuery("SELECT _id,key_m,key_kl FROM dabr_kont_zd WHERE _id=1", new String[]{});
        if (cr2.moveToFirst()) {
            rt_zd1.setKey_m(cr2.getInt(1));
        }
        String st1 = "SELECT a.sn,a.misam,a.dgg,a.city,IFNULL(b.name,'') name_ct FROM klients a LEFT JOIN region b ON a.key_rg=b._id WHERE a._id=" + rt_zd1.getKey_m();
        cr4 = db.rawQuery(st1, new String[]{});
        if (cr4.moveToFirst()) {
            rt_zd1.setBuyer_tin(cr4.getString(0));
            rt_zd1.setRsge(0);
            rt_zd1.setType3(5);
            rt_zd1.setStatus1(1);
            if (pref.getBoolean("region_add_address", false)) {
                if (cr4.getString(4).trim().length() > 0) {
                    rt_zd1.setAddress(cr4.getString(4).trim() + ". " + cr4.getString(1));
                } else {
                    rt_zd1.setAddress(cr4.getString(1));
                }
            } else {
                rt_zd1.setAddress(cr4.getString(1));
            }
        }

        rt_zd1.setKey_dg(0);

        if (pref.getBoolean("dbr_date1", false)) {
            rt_zd1.setDate1(dt_mit);
        } else {
            rt_zd1.setDate1(dt1);
        }
        ArrayList<Goods1> mgoods1 = new ArrayList<Goods1>();
        Goods1 cr_g1;
        cr3 = db.rawQuery("SELECT BAR_CODE,W_NAME,UNIT_ID,UNIT_TXT,vat_type,sum(cr_raod) raod,sum(cr_tanxit) tanxit FROM dabr_kont WHERE enb1=1 AND cr_raod>0 GROUP BY BAR_CODE,W_NAME,UNIT_ID,UNIT_TXT,vat_type", new String[]{});
        while (cr3.moveToNext()) {
            cr_g1 = new Goods1();
            cr_g1.setRsge(0);
            cr_g1.setW_name(cr3.getString(1));
            cr_g1.setBar_code(cr3.getString(0));
            int ert3 = cr3.getInt(2);
            cr_g1.setId(ert3);
            if (ert3 == 99) {
                cr_g1.setErteuli(cr3.getString(3));
            }
            cr_g1.setErt_id(ert3);
            cr_g1.setVat_type(cr3.getInt(4));
            cr_g1.setRaod(cr3.getDouble(5));
            cr_g1.setTanxit(cr3.getDouble(6));
            cr_g1.setPrice(cr_g1.getTanxit() / cr_g1.getRaod());
            cr_g1.setStatus1(1);
            mgoods1.add(cr_g1);
        }
        rt_zd1.setGoods_list(mgoods1);
        return rt_zd1;
    }

    /**
     * Stock report per goods. Each t_qseli row with nsh1=1 and STATUS>=0 gives the price and the
     * quantity held, and rows with nsh1=-1 are summed as outgoing quantity and amount. For
     * example, stock 10 with outgoing lines of 2 and 3 gives nashti 10 and raod 5.
     */
    public ArrayList<Goods1> get_nashti() {
        ArrayList<Goods1> mGoods1 = new ArrayList<Goods1>();
        String txt_sql = "";
        Cursor cr;
        Goods1 cr_pr3;
        // The INNER JOIN keeps only goods with at least one stock row; a goods with two such rows
        // appears twice.
        txt_sql = "SELECT g._id,g.BAR_CODE,g.W_NAME,g.key_pj,st.price,st.QUANTITY as nashti,ifnull(n.raod,0) as raod,ifnull(n.tanxit,0) as tanxit,g.cona FROM goods AS g INNER JOIN (SELECT * FROM t_qseli WHERE nsh1=1 AND STATUS>=0) as st ON g._id=st.key_p LEFT JOIN (SELECT key_p,sum(QUANTITY) as raod,sum(AMOUNT) as tanxit FROM t_qseli WHERE nsh1=-1 AND STATUS>=0 GROUP BY key_p) as n ON g._id=n.key_p ORDER BY g.W_NAME";
        cr = db.rawQuery(txt_sql, new String[]{});
        while (cr.moveToNext()) {
            cr_pr3 = new Goods1();
            cr_pr3.setKey_p(cr.getInt(0));
            cr_pr3.setBar_code(cr.getString(1));
            cr_pr3.setW_name(cr.getString(2));
            cr_pr3.setKey_pj(cr.getInt(3));
            cr_pr3.setKey_dg(1);
            cr_pr3.setPrice(cr.getDouble(4));
            cr_pr3.setNashti(cr.getDouble(5));
            cr_pr3.setRaod(cr.getDouble(6));
            cr_pr3.setTanxit(cr.getDouble(7));
            cr_pr3.setCona(cr.getDouble(8));
            mGoods1.add(cr_pr3);
        }
        return mGoods1;
    }

    /**
     * Deletes tables by depth, and the cases fall through. Mode 3 removes catalogues, lookup
     * lists, documents and dabr_kont data, then continues into 2, which deletes clients, and into
     * 1, which deletes client balances. Other values delete nothing and return true.
     */
    public boolean clear_bz1(int pr11) {
        boolean rt_vl33 = true;
        switch (pr11) {
            case 3:
                rt_vl33 = db.delete("goods", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("pr_jg", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("goods_sh", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("qseli", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("zedd", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("goods_dg", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("t_zedd", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("db_zedd", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("sh_zedd", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("st_zedd", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("t_qseli", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("db_qseli", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("sh_qseli", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("st_qseli", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("price_sab", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("momc_kt2", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("region", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("mxare", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("distrib", "_id>=0", null) >= 0 && rt_vl33;

                rt_vl33 = db.delete("dabr_kont", "_id>=0", null) >= 0 && rt_vl33;
                rt_vl33 = db.delete("dabr_kont_zd", "_id>=0", null) >= 0 && rt_vl33;
            case 2:
                rt_vl33 = db.delete("klients", "_id>=0", null) >= 0 && rt_vl33;
            case 1:
                rt_vl33 = db.delete("klients_vl", "_id>=0", null) >= 0 && rt_vl33;
                break;
        }
        return rt_vl33;
    }

    /**
     * Fixes a document by setting flg_tmp=1 on its lines and header, so get_zedd stops treating it
     * as the open draft. vrt1 4 uses st, 5 db, 1 and 14 sh, and other values t.
     */
    public boolean save_zedd(long zd_id2, int vrt1) {
        String tbl_pref = "t";
        if (vrt1 == 4) {
            tbl_pref = "st";
        } else if (vrt1 == 5) {
            tbl_pref = "db";
        } else if (vrt1 == 1) {
            tbl_pref = "sh";
        } else if (vrt1 == 14) {
            tbl_pref = "sh";
        }
        ContentValues values = new ContentValues();
        values.put("flg_tmp", 1);
        boolean rt5 = true;
        db.beginTransaction();
        try {
            // Lines are matched by Zd_id; the header update runs only after at least one line
            // changed.
            long no_sq_up = db.update("" + tbl_pref + "_qseli", values, "Zd_id=" + zd_id2, null);
            // A document with no lines returns false. Returning inside the try still runs
            // endTransaction without success, so no change survives.
            if (no_sq_up == 0) {
                rt5 = false;
                return rt5;
            }
            no_sq_up = db.update("" + tbl_pref + "_zedd", values, "_id=" + zd_id2, null);
            if (no_sq_up == 0) {
                rt5 = false;
                return rt5;
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            rt5 = false;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return rt5;
    }

    public boolean datv_shemocmeba() {
        boolean rt_vl1 = false;
        return rt_vl1;
    }

    public void sv_datvirtva() {
    }

    /**
     * Rows to send: active rows with a positive quantity, plus rows already given a server key.
     */
    public ArrayList<Goods1> get_datvirtva() {
        Cursor cr_0;
        ArrayList<Goods1> rt_goods = new ArrayList<Goods1>();
        String txt_sql = "SELECT key_p,PRICE,raod,nashti,STATUS,key_srv FROM datvirtva WHERE (status>=0 AND raod>0) OR key_srv>0";
        Goods1 cr_pr3;
        cr_0 = db.rawQuery(txt_sql, new String[]{});
        while (cr_0.moveToNext()) {
            cr_pr3 = new Goods1();
            cr_pr3.setKey_p(cr_0.getInt(0));
            cr_pr3.setPrice(cr_0.getDouble(1));
            cr_pr3.setRaod(cr_0.getDouble(2));
            cr_pr3.setNashti(cr_0.getDouble(3));
            cr_pr3.setStatus1(cr_0.getInt(4));
            cr_pr3.setKey_srv(cr_0.getLong(5));
            rt_goods.add(cr_pr3);
        }
        return rt_goods;
    }

    /**
     * Stores the server key for this goods' datvirtva row. Returns true when no row matched key_p
     * and false when at least one row was updated.
     */
    public boolean upd_datv(Goods1 item) {
        ContentValues cv = new ContentValues();
        cv.put("key_srv", item.getKey_srv());
        if (db.update("datvirtva", cv, "key_p=" + item.getKey_p(), null) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Stores server keys for a batch and returns false at the first goods with no datvirtva row.
     * Earlier updates stay, as no transaction wraps them.
     */
    public boolean upd_datv_post_SQl_srv_send(ArrayList<Goods1> datv_g1) {
        ContentValues cv;
        for (Goods1 item : datv_g1) {
            cv = new ContentValues();
            cv.put("key_srv", item.getKey_srv());
            if (db.update("datvirtva", cv, "key_p=" + item.getKey_p(), null) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Highest server key among active rows with a positive quantity; the aggregate returns a
     * single row, so the loop runs once.
     */
    public long get_k_srv() {
        Cursor cr;
        long rt_vl1 = 0;
        String txt_sql = "SELECT max(key_srv) srv1 FROM datvirtva WHERE status>=0 AND raod>0";
        cr = db.rawQuery(txt_sql, new String[]{});
        while (cr.moveToNext()) {
            rt_vl1 = cr.getLong(0);
        }
        return rt_vl1;
    }

    /**
     * Subtracts sm_tnx from the client's balance row for key_dg k_dg1, creating the row if needed.
     * An archived row (arx not 0) counts as 0 and is reopened with arx 0: vali 100 with arx 0 and
     * sm_tnx 30 gives 70, but with arx 1 it gives -30. Returns true when the write succeeded and
     * was committed.
     */
    public boolean vl_upd(Double sm_tnx, long cr_kl, int k_dg1) {
        // Balance rows are keyed by client (key_m) and key_dg; if several match, the first one
        // returned is used.
        Cursor cr7 = db.rawQuery("SELECT _id,vali,arx FROM klients_vl WHERE key_dg=" + k_dg1 + " AND key_m=" + cr_kl, null);
        long vl_id1 = 0;
        double vl11 = 0;
        boolean flg_gd3 = false;
        if (cr7.moveToFirst()) {
            flg_gd3 = true;
            vl_id1 = cr7.getLong(0);
            if (cr7.getInt(2) == 0) {
                vl11 = cr7.getDouble(1);
            }
        }
        ContentValues cv_kl1 = new ContentValues();
        cv_kl1.put("key_m", cr_kl);
        cv_kl1.put("key_dg", k_dg1);
        cv_kl1.put("vali", vl11 - sm_tnx);
        cv_kl1.put("arx", 0);
        db.beginTransaction();
        try {
            long up_vl1;
            if (flg_gd3) {
                up_vl1 = db.update("klients_vl", cv_kl1, "_id=" + vl_id1, null);
            } else {
                up_vl1 = db.insert("klients_vl", null, cv_kl1);
            }
            if (up_vl1 > 0) {
                db.setTransactionSuccessful();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Cancels a document: the header and lines get STATUS -3, and for t and db documents the
     * client balance is reversed. par_1 2, 3 and 6 use the t tables, 5 the db tables, and 1 the sh
     * tables without a balance change.
     */
    public boolean delete_zedd(long id1, int par_1) {
        String tbl_pref = "";
        boolean flg_vl = false;
        Cursor cr7, cr9;
        ContentValues cv_kl1;
        long vl_id1 = 0, up_vl1;
        int k_m3 = 0, k_dg5 = 1;
        double vl_old = 0, tnx_zd = 0, tnx_gad = 0;
        boolean flg_gd3 = false;
        switch (par_1) {
            case 2:
                tbl_pref = "t";
                flg_vl = true;
                break;
            case 3:
                tbl_pref = "t";
                flg_vl = true;
                break;
            case 5:
                tbl_pref = "db";
                flg_vl = true;
                break;
            case 1:
                tbl_pref = "sh";
                break;
            case 6:
                tbl_pref = "t";
                flg_vl = true;
                break;
        }
        cv_kl1 = new ContentValues();
        // reverse the document's effect on the client's balance
        if (flg_vl) {
            // Client, FULL_AMOUNT, tanxa and key_dg come from the header; a missing header leaves
            // client 0, both amounts 0 and key_dg 1.
            cr9 = db.rawQuery("SELECT key_m,FULL_AMOUNT,tanxa,key_dg FROM " + tbl_pref + "_zedd WHERE _id=" + id1, null);
            if (cr9.moveToFirst()) {
                k_m3 = cr9.getInt(0);
                tnx_zd = cr9.getDouble(1);
                tnx_gad = cr9.getDouble(2);
                k_dg5 = cr9.getInt(3);
            }
            cr7 = db.rawQuery("SELECT _id,vali,arx FROM klients_vl WHERE key_dg=" + k_dg5 + " AND key_m=" + k_m3, null);
            if (cr7.moveToFirst()) {
                flg_gd3 = true;
                vl_id1 = cr7.getLong(0);
                if (cr7.getInt(2) == 0) {
                    vl_old = cr7.getDouble(1);
                }
            }

            cv_kl1.put("key_m", k_m3);
            cv_kl1.put("key_dg", k_dg5);
            // db documents add FULL_AMOUNT and subtract tanxa, and the others do the opposite.
            // With balance 50, FULL_AMOUNT 100 and tanxa 40, this gives 110 for db and -10 for t.
            if (tbl_pref.equals("db")) {
                cv_kl1.put("vali", vl_old + tnx_zd - tnx_gad);
            } else {
                cv_kl1.put("vali", vl_old - tnx_zd + tnx_gad);
            }
            cv_kl1.put("arx", 0);
        }
        ContentValues cvz = new ContentValues();
        cvz.put("STATUS", -3);
        cvz.put("nsh1", 0);
        cvz.put("srv_rd1", 0);
        ContentValues cv1 = new ContentValues();
        cv1.put("nsh1", 0);
        cv1.put("Zd_id", 0);
        cv1.put("STATUS", -3);
        cv1.put("rsge", -1);
        cv1.put("srv_rd1", 0);
        db.beginTransaction();
        try {
            up_vl1 = db.update("" + tbl_pref + "_zedd", cvz, "_id=" + id1, null);
            if (up_vl1 == 1) {
                // Lines are retired only when FULL_AMOUNT is non-zero, and then at least one must
                // change or the delete rolls back. For sh documents tnx_zd stays 0, so their lines
                // are left untouched.
                if (tnx_zd != 0) {
                    up_vl1 = db.update("" + tbl_pref + "_qseli", cv1, "zd_id=" + id1, null);
                    if (up_vl1 < 1) {
                        return false;
                    }
                }
                if (flg_vl) {
                    if (flg_gd3) {
                        up_vl1 = db.update("klients_vl", cv_kl1, "_id=" + vl_id1, null);
                    } else {
                        up_vl1 = db.insert("klients_vl", null, cv_kl1);
                    }
                }
                // For sh documents up_vl1 is still the header count of 1, so they commit. A return
                // inside the try without setTransactionSuccessful rolls back.
                if (up_vl1 > 0) {
                    db.setTransactionSuccessful();
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public boolean zedd_st_update(long mcur_zd4_id, int i, String t) {
        boolean flag = false;

        return flag;
    }

    public boolean zedd_gauq(long mcur_zd4_id, String t) {
        boolean flag = false;

        return flag;
    }

    /**
     * Returns active t_zedd documents, newest id first, each with its live lines, or an empty list
     * when st_zedd has no row. Type 6 documents get the st_zedd rsge as Par_id; others get 0.
     */
    public ArrayList<Cur_zedd_ob> get_data() {

        Cursor crst = db.rawQuery("SELECT rsge FROM st_zedd", new String[]{});
        long st_id;
        if (crst.moveToFirst()) {
            st_id = crst.getLong(0);
        } else {
            return new ArrayList<Cur_zedd_ob>();
        }
        // The inner join keeps only documents whose client still exists.
        Cursor cr = db.rawQuery("SELECT a._id,a.key_m,a.rsge,a.date,a.type1,a.STATUS,a.W_NUMBER,a.FULL_AMOUNT,b.sn,a.tanxa,a.key_dg,a.key_srv FROM t_zedd as a INNER JOIN klients as b ON a.key_m=b._id WHERE a.STATUS>=0 ORDER BY a._id DESC", null);
        ArrayList<Cur_zedd_ob> mZedds = new ArrayList<Cur_zedd_ob>();
        Cur_zedd_ob cr_zd3;
        Goods1 cr_goods;

        while (cr.moveToNext()) {
            cr_zd3 = new Cur_zedd_ob();
            cr_zd3.setId1(cr.getLong(0));
            cr_zd3.setKey_m(cr.getLong(1));
            cr_zd3.setRsge(cr.getLong(2));
            cr_zd3.setDate1(stdt_TO_Dt(cr.getString(3)));
            cr_zd3.setType3(cr.getInt(4));
            cr_zd3.setStatus1(cr.getInt(5));
            cr_zd3.setZd_nom1(cr.getString(6));
            cr_zd3.setTanxit1(cr.getDouble(7));
            cr_zd3.setBuyer_tin(cr.getString(8));
            cr_zd3.setTanxa1(cr.getDouble(9));
            cr_zd3.setKey_dg(cr.getInt(10));
            cr_zd3.setkey_srv(cr.getLong(11));
            if (cr_zd3.getType3() == 6) {
                cr_zd3.setPar_id(st_id);
            } else {
                cr_zd3.setPar_id(0);
            }
            ArrayList<Goods1> goods3 = new ArrayList<Goods1>();
            String txt_tbl = "t";

            // The join to goods drops lines whose product row is missing, and STATUS>-3 leaves out
            // retired lines.
            Cursor cr_saq = db.rawQuery("SELECT a._id,a.key_p,a.PRICE,a.QUANTITY,a.AMOUNT,a.STATUS,a.key_srv FROM " + txt_tbl + "_qseli AS a INNER JOIN goods AS b ON a.key_p=b._id WHERE a.STATUS>-3 AND a.Zd_id=?", new String[]{String.valueOf(cr.getLong(0))});
            while (cr_saq.moveToNext()) {
                cr_goods = new Goods1();
                cr_goods.setId(cr_saq.getLong(0));
                cr_goods.setKey_p(cr_saq.getLong(1));
                cr_goods.setPrice(cr_saq.getDouble(2));
                cr_goods.setRaod(cr_saq.getDouble(3));
                cr_goods.setTanxit(cr_saq.getDouble(4));
                cr_goods.setStatus1(cr_saq.getInt(5));
                cr_goods.setKey_srv(cr_saq.getLong(6));
                goods3.add(cr_goods);
            }
            cr_saq.close();
            cr_zd3.setGoods_list(goods3);
            mZedds.add(cr_zd3);
        }
        return mZedds;
    }


    /**
     * Same modes and filters as get_Klients, adding key_rl, shen_my, shen_srv and the mobile
     * number.
     */
    public ArrayList<Klient_ob> getKlients(int srv_rd3) {
        ArrayList<Klient_ob> mKlients = new ArrayList<Klient_ob>();
        Cursor cr;
        if (srv_rd3 == 0) {
            cr = db.rawQuery("SELECT a._id,a.sn,a.name_rs,a.name,a.misam,a.dgg,ifnull(b.vali,0) as vali,a.srv_rd1,a.sabit,ifnull(a.key_rg,0) as key_rg,ifnull(a.key_kt2,0) as key_kt2,ifnull(c.name,'') as name_rg,ifnull(d.name,'') as name_kt2,a.key_rl,a.shen_my,a.shen_srv,a.mobile FROM klients AS a LEFT JOIN (SELECT key_m,sum(vali) as vali FROM klients_vl WHERE arx=0 GROUP BY key_m) AS b ON a._id=b.key_m LEFT JOIN region AS c ON a.key_rg=c._id LEFT JOIN momc_kt2 AS d ON a.key_kt2=d._id WHERE a.dlt>=0 ORDER BY a.name,a.misam", new String[]{});
        } else if (srv_rd3 == 1) {
            cr = db.rawQuery("SELECT _id,sn,name_rs,name,misam,dgg,0 vali,srv_rd1,sabit,key_rg,key_kt2,'' as name_rg,'' as name_kt2,key_rl,shen_my,shen_srv,mobile FROM klients WHERE dlt>=0 AND srv_rd1>0 AND srv_rd1%2=1 ORDER BY _id", new String[]{});
        } else if (srv_rd3 == 3) {
            cr = db.rawQuery("SELECT _id,sn,name_rs,name,misam,dgg,0 vali,srv_rd1,sabit,key_rg,key_kt2,'' as name_rg,'' as name_kt2,key_rl,shen_my,shen_srv,mobile FROM klients WHERE dlt>=0 AND srv_rd1>0 ORDER BY _id", new String[]{});
        } else {
            cr = db.rawQuery("SELECT _id,sn,name_rs,name,misam,dgg,0 vali,srv_rd1,sabit,key_rg,key_kt2,'' as name_rg,'' as name_kt2,key_rl,shen_my,shen_srv,mobile FROM klients WHERE dlt>=0 AND srv_rd1>0 AND srv_rd1%2=0", new String[]{});
        }
        Klient_ob cr_kl3;
        while (cr.moveToNext()) {
            cr_kl3 = new Klient_ob();
            cr_kl3.setID(cr.getLong(0));
            cr_kl3.setSn(cr.getString(1));
            cr_kl3.setName_rs(cr.getString(2));
            cr_kl3.setName_ob(cr.getString(3));
            cr_kl3.setAdrress(cr.getString(4));
            cr_kl3.setDgg(cr.getInt(5));
            cr_kl3.setVali((double) Math.round(cr.getDouble(6) * 100) / 100);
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
            mKlients.add(cr_kl3);
        }
        return mKlients;
    }

    /**
     * The rsge of the first st_zedd row, or -1 when the table is empty.
     */
    public long get_satr_id() {
        long pr_id2 = -1;
        String sb_str1 = "SELECT rsge FROM st_zedd";
        Cursor c_r3 = db.rawQuery(sb_str1, new String[]{});
        if (c_r3.moveToFirst()) {
            pr_id2 = c_r3.getLong(0);
        }
        return pr_id2;
    }

    /**
     * Imports documents and lines fetched from the server into t_zedd and t_qseli inside one
     * transaction, shifting server ids into the free local range. zedds must not be empty, since
     * its last element is read first; an empty goods1s is allowed. Returns the last write result,
     * or -1 when a write fails or an exception occurs.
     */
    public long cham_Ws(ArrayList<Cur_zedd_ob> zedds, ArrayList<Goods1> goods1s) {
        ContentValues v;
        long gd_id2;
        long zd_id2;
        long n = -1;
        // The server keys of the last entries serve as base offsets, and every new id is computed
        // relative to them.
        long min_zd = zedds.get(zedds.size() - 1).getkey_srv();
        long min_sq = 0;
        if (goods1s.size() > 0) {
            min_sq = goods1s.get(goods1s.size() - 1).getKey_srv();
        }
        long id_zd22 = 1;
        Cursor c_r1, c_r3, c_r2;

        // The next free ids are MAX+1 over live rows, so MAX 10 gives 11.
        String sb_str1 = "SELECT max(_id) mid FROM t_qseli WHERE STATUS>-3";
        c_r3 = db.rawQuery(sb_str1, new String[]{});
        long id_saq2 = 1;
        if (c_r3.moveToFirst()) {
            id_saq2 = c_r3.getLong(0) + 1;
        }
        sb_str1 = "SELECT max(Zd_id) mid FROM t_qseli WHERE STATUS>-3";
        c_r1 = db.rawQuery(sb_str1, new String[]{});
        if (c_r1.moveToFirst()) {
            id_zd22 = c_r1.getLong(0) + 1;
        }
        sb_str1 = "SELECT max(_id) mid FROM t_zedd WHERE STATUS>-3";
        c_r2 = db.rawQuery(sb_str1, new String[]{});
        long id_zd2 = 1;
        if (c_r2.moveToFirst()) {
            id_zd2 = c_r2.getLong(0) + 1;
        }
        // The document base is the larger of the next header id and the next Zd_id used by lines,
        // so imported documents collide with neither.
        id_zd2 = (id_zd2 > id_zd22) ? id_zd2 : id_zd22;

        db.beginTransaction();
        try {
            // server ids are shifted into the free local id range
            for (Goods1 goods_q1 : goods1s) {
                v = new ContentValues();
                // Example: line key_srv 503 with min_sq 500 and id_saq2 11 gives _id 15. The
                // line's getId holds the server document key, shifted like the headers: with
                // min_zd 205 and id_zd2 9, 207 maps to 12, the same id its header gets below.
                gd_id2 = goods_q1.getKey_srv() - min_sq + id_saq2 + 1;
                zd_id2 = goods_q1.getId() - min_zd + id_zd2 + 1;
                v.put("_id", gd_id2);
                v.put("key_p", goods_q1.getKey_p());
                v.put("Zd_id", zd_id2);
                // nsh1 -1 marks these as outgoing lines, which get_nashti sums as raod and tanxit.
                v.put("nsh1", -1);
                v.put("STATUS", 1);
                v.put("QUANTITY", goods_q1.getRaod());
                v.put("PRICE", goods_q1.getPrice());
                v.put("AMOUNT", goods_q1.getTanxit());
                v.put("srv_rd1", 1);
                v.put("key_srv", 0);
                v.put("rsge", 0);

                n = db.update("t_qseli", v, "_id=" + gd_id2, null);
                if (n == 0) {
                    n = db.insert("t_qseli", null, v);
                }
                // Returning here skips setTransactionSuccessful, so endTransaction rolls back
                // everything imported so far.
                if (n <= 0) {
                    return -1;
                }
            }

            for (Cur_zedd_ob cr_zd : zedds) {
                ContentValues cvz = new ContentValues();
                long rs5_gad = cr_zd.getkey_srv();
                cr_zd.setId1(rs5_gad - min_zd + id_zd2 + 1);
                cvz.put("_id", cr_zd.getId1());
                cvz.put("key_m", cr_zd.getKey_m());
                // A date that cannot be formatted is skipped, which leaves the column out of the
                // row.
                try {
                    cvz.put("date", dt_format.format(cr_zd.getDate1()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // rlz_type 1 stores type 6 with STATUS 2, which get_data links to the st document
                // through Par_id. Other settings store type 2 with STATUS 1.
                if (pref.getInt("rlz_type", 1) == 1) {
                    cvz.put("type1", 6);
                    cvz.put("STATUS", 2);
                } else {
                    cvz.put("type1", 2);
                    cvz.put("STATUS", 1);
                }
                cvz.put("FULL_AMOUNT", cr_zd.getTanxit1());
                // tanxa starts equal to FULL_AMOUNT, so delete_zedd's reversal, which moves the
                // balance by their difference, is 0 for an imported document left as is.
                cvz.put("tanxa", cr_zd.getTanxit1());
                cvz.put("nsh1", 1);
                cvz.put("krqt", 0);
                cvz.put("key_dg", cr_zd.getKey_dg());
                cvz.put("fasd_proc", 1);
                cvz.put("promo", cr_zd.getPromo());
                cvz.put("key_srv", 0);
                cvz.put("srv_rd1", 1);
                cvz.put("rsge", 0);
                cvz.put("W_NUMBER", "");
                // Headers use the same update-then-insert on the shifted id as the lines above.
                n = db.update("t_zedd", cvz, "_id=" + cr_zd.getId1(), null);
                if (n == 0) {
                    n = db.insert("t_zedd", null, cvz);
                }
                if (n <= 0) {
                    return -1;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            n = -1;
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return n;
    }
}
