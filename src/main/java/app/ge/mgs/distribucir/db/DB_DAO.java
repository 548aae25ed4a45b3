/*
 * Base data-access helper. Its constructor gets the DBH helper, opens a writable SQLite database
 * and loads the "My_settings" preferences. It also converts dates between the stored yyyy-MM-dd
 * form and the displayed dd.MM.yyyy form, and rounds doubles through formatting. pref and twoDForm
 * are static and are reassigned by every construction, so all instances share the last values set.
 */
package app.ge.mgs.distribucir.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DB_DAO {
    protected static final SimpleDateFormat dt_format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    protected static final SimpleDateFormat geo_format = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
    protected static final SimpleDateFormat geo_full_format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);

    protected static DecimalFormat twoDForm;
    protected static DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();

    protected SQLiteDatabase db;
    /**
     * Static, so any code reading DB_DAO.pref sees the preferences loaded by the most recent
     * constructor.
     */
    public static SharedPreferences pref;
    private final Context mContext;
    private DBH dbHelper;

    public DB_DAO(Context mContext) {
        this.mContext = mContext;
        dbHelper = DBH.getHelper(mContext);
        pref = mContext.getSharedPreferences("My_settings", Context.MODE_PRIVATE);
        symbols.setDecimalSeparator('.');
        twoDForm = new DecimalFormat("0.00", symbols);
        // The database is opened during construction, so db can be used as soon as the object
        // exists; open may throw SQLException.
        open();
    }

    /**
     * Parsing with a ParsePosition returns null instead of throwing when the text does not match
     * day.month.year.
     */
    public Date geo_str_to_date(String str_date) {
        ParsePosition pos = new ParsePosition(0);
        return geo_format.parse(str_date, pos);
    }

    /**
     * Builds a pattern with damr zeros and parses the formatted text back. damr 3 gives "0.000",
     * so 2.34567 becomes 2.346. The '.' separator is what lets new Double read the text.
     */
    public Double my_Dec(Double db_vl, int damr) {
        String txt = "0.";
        for (int i = 1; i <= damr; i++)
            txt += "0";
        DecimalFormat twoDForm = new DecimalFormat(txt, symbols);
        return new Double(twoDForm.format(db_vl));
    }
    /**
     * Uses the static two-decimal format set in the constructor, so 7.128 becomes 7.13.
     */
    public Double my_Dec(Double db_vl) {
        return new Double(twoDForm.format(db_vl));
    }

    public void open() throws SQLException {
        if (dbHelper == null)
            dbHelper = DBH.getHelper(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * When parsing fails, the stack trace is printed and d keeps the current date, so bad input
     * returns today in dd.MM.yyyy.
     */
    public String dt_frm_To_Geo_frm(String dt) {
        Date d = new Date();
        try {
            d = dt_format.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return geo_format.format(d);
    }

    /**
     * The reverse of dt_frm_To_Geo_frm, with the same fallback to today when the text cannot be
     * parsed.
     */
    public String geo_frm_To_dt_frm(String geo_dt) {
        Date d = new Date();
        try {
            d = geo_format.parse(geo_dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt_format.format(d);
    }

    /**
     * Unparsable text yields the current date and time, not null.
     */
    public Date stdt_TO_Dt(String dt) {
        Date d = new Date();
        try {
            d = dt_format.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Returns today minus mns days in dd.MM.yyyy: 0 gives today and a negative value gives a later
     * day.
     */
    public String cr_dt_minus_geo(int mns) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -mns);
        return geo_format.format(cal.getTime());
    }
}
