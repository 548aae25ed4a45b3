/*
 * Uploads locally stored Goods1 rows to a SQL Server table called datvirtva over jTDS on a
 * background thread, then hands a result string back through ret_proc on the UI thread. Connection
 * settings come from the "My_settings" shared preferences read in the constructor. The key_mt to
 * use is picked first, and the arx reset for key_rl and every insert or update run in one
 * transaction. Local rows are marked as sent before that transaction commits. A second connection
 * then compares the server's quantity total with the uploaded total, and an empty string means
 * success.
 */
package app.ge.mgs.distribucir.mssql;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.ge.mgs.distribucir.db.DB_err;
import app.ge.mgs.distribucir.interf.Ret_SQL_s_req;
import app.ge.mgs.distribucir.ob.Goods1;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The String arguments given to execute are never read, and the result is either an empty string
 * or an error message.
 */
public class Datv_atvirtva extends AsyncTask<String,Void,String> {//AsyncTask-ი <A,B,C> ⇒ "A" სიმრავლისაა დოკუმენტისათის
    //"B" წონის მატარებელია.მაგალითად პროგრესი პროცენტებში
    //"C" დაბრუნებული პასუხი(Return)

    private final Context mContext;
    /**
     * Static fields shared by all instances: each new task reassigns pref from its own Context.
     */
    protected static SharedPreferences pref ;
    protected static SharedPreferences.Editor edit1;

    protected static final SimpleDateFormat dt_format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Called from onPostExecute with no null check, so it must be assigned before the task
     * finishes.
     */
    public Ret_SQL_s_req ret_proc = null;

    /**
     * Stays 1 when neither key_mt query returns a row.
     */
    int mtKey=1;

    /**
     * listRaodSum is built from the local rows after the write loop, and serverRaodSum comes from
     * the verification query; both feed the 0.04 tolerance check.
     */
    double listRaodSum=0;
    double serverRaodSum=0;

    public Datv_atvirtva(Context context) {
        mContext = context;
        pref = mContext.getSharedPreferences("My_settings", Context.MODE_PRIVATE);
    }

    @Override
    protected String doInBackground(String... params) {

        String msError="",message="";
        String SrvBaza,SrvLogin,SrvParol,SQL;


        PreparedStatement stmt = null;
        Connection conn=null;
        ResultSet rs ;



        SrvLogin = pref.getString("srv_user", "");
        SrvParol = pref.getString("srv_pass", "");
        String key_rl = pref.getString("key_rl","2");
        SrvBaza  = pref.getString("srv_baza", "");
        String url_SqlServ="jdbc:jtds:sqlserver://"+pref.getString("srv_IP", "")+":"+pref.getString("srv_port", "")+":/"+pref.getString("srv_baza", "")+";";

        DB_err db_err = new DB_err(mContext);
        ArrayList<Goods1> arrGoods = db_err.get_datvirtva();
        // The rows as stored, written back if the server commit fails.
        ArrayList<Goods1> arrStored = db_err.get_datvirtva();
        // A positive value marks an earlier upload whose server row's key_mt is reused for this
        // batch.
        long maxSrv_id = db_err.get_k_srv();
        String key_sk = pref.getString("key_sk","1");
        Date date = new Date();
        String curr_date = dt_format.format(date);

        // Returns a message before any connection is opened when there is nothing to upload.
        if(arrGoods.size()==0) return "ჩანაწერები ვერ მოინახა";

        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            conn = DriverManager.getConnection(url_SqlServ,SrvLogin,SrvParol);

            // With auto-commit off, the arx reset and all row writes stay uncommitted until the
            // commit inside the local-update branch, so any rollback undoes all of them.
            conn.setAutoCommit(false);

            if (null != conn) {

                msError = "ზედნადებების დამატება ";

                // reuse the key_mt of the last uploaded row, otherwise take the next free one
                if(maxSrv_id>0){
                    // The id is concatenated into the SQL rather than bound, and if several rows
                    // come back, the last one's key_mt wins.
                    SQL = "SELECT key_mt FROM " + SrvBaza+ ".dbo.datvirtva WHERE ID="+maxSrv_id+";";
                    stmt = conn.prepareStatement(SQL);
                    stmt.setEscapeProcessing(true);
                    rs = stmt.executeQuery();
                    while (rs.next()) {
                        mtKey =  rs.getInt(1);
                    }
                }

            }
            if (null != conn && maxSrv_id<=0) {


                // MAX over an empty table yields NULL, which getInt reads as 0, giving mtKey 1; a
                // current maximum of 41 gives 42.
                SQL="SELECT max(key_mt) mt1 FROM " + SrvBaza+ ".dbo.datvirtva;";
                stmt = conn.prepareStatement(SQL);
                stmt.setEscapeProcessing(true);
                rs = stmt.executeQuery();
                while (rs.next()) {
                    mtKey =  rs.getInt(1)+1;
                }
            }
            if (null != conn) {
                // Sets arx to 0 on every server row of this key_rl before the batch is written.
                SQL = "UPDATE " + SrvBaza+ ".dbo.datvirtva SET arx=0 WHERE key_rl=?;";
                if (null != stmt) stmt.close();
                stmt = conn.prepareStatement(SQL);
                stmt.setEscapeProcessing(true);
                stmt.setString(1, key_rl);

                stmt.execute();
                if (null != stmt) {
                    stmt.close();
                }
                msError = "ზედნადებების დამატება 2 ";
            }

            for (Goods1 i : arrGoods){

                if (null != conn) {

                    // A key_srv of zero or less means the row was never uploaded, so it is
                    // inserted, and SCOPE_IDENTITY in the same batch returns its new server id.
                    if(i.getKey_srv()<=0) {//new

                        SQL = "INSERT INTO " + SrvBaza + ".dbo.datvirtva (key_mt,key_sk," +
                                "key_rl,date,key_p,PRICE,raod,STATUS,arx) " +
                                "Values (?,?,?,?,?,?,?,?,?); Select SCOPE_IDENTITY();";


                    }else {
                        SQL = "UPDATE " + SrvBaza + ".dbo.datvirtva SET key_mt=?,key_sk=?,key_rl=?," +
                                "date=?,key_p=?,PRICE=?,raod=?,STATUS=?,arx=? WHERE id=?;";

                    }

                    if (null != stmt) stmt.close();
                    stmt = conn.prepareStatement(SQL);

                    // Parameters 1 to 9 match in both statements, and the UPDATE binds the row id
                    // as the 10th; date is always today's date and arx is always 0.
                    stmt.setInt(1, mtKey);
                    stmt.setString(2, key_sk);
                        stmt.setString(3, key_rl);
                        stmt.setString(4, curr_date);
                        stmt.setLong(5, i.getKey_p());
                        stmt.setDouble(6, i.getPrice());
                        stmt.setDouble(7, i.getRaod());
                        stmt.setInt(8, i.getStatus1());
                        stmt.setInt(9, 0);

                    if(i.getKey_srv()>0) {
                        stmt.setLong(10, i.getKey_srv());
                        stmt.executeUpdate();

                    }else {

                        // If no identity row comes back, key_srv keeps its old value and the next
                        // loop can reject the batch.
                        ResultSet res = stmt.executeQuery();
                        if(res.next()){//data chaanacvleba
                            i.setKey_srv(res.getLong(1));
                        }
                    }
                }
            }
            // Any row still holding key_srv 0 rolls back the whole transaction, so no partial
            // batch is committed.
            for (Goods1 i : arrGoods){
                listRaodSum+=i.getRaod();
                if(i.getKey_srv()==0) {
                    conn.rollback();
                    String error = "შეცდომა დატვირთვის მონაცემების დამატებისას!";
                    return error;
                }
            }

            if (null != conn)
            {

                // The local database is marked as sent before the server commit. If that local
                // update fails, the server work is rolled back; if the commit fails, the local
                // rows get their stored server ids back, so the two sides do not diverge.
                if(db_err.upd_datv_post_SQl_srv_send(arrGoods)){
                    try {
                        conn.commit();
                    } catch (SQLException e) {
                        // Restores the local rows, then rethrows so the outer catch rolls back and
                        // reports the error.
                        db_err.upd_datv_post_SQl_srv_send(arrStored);
                        throw e;
                    }

                }else{
                    conn.rollback();String error = "შეცდომა მონაცემების განახლებისას";return error;
                }

            }


        }catch (SQLException e) {
            try {
                // A rollback failure is only printed, so the original error is still returned.
                if (conn != null) conn.rollback();
            } catch (SQLException etest) {
                etest.printStackTrace();
            }
            // The message joins the driver text, a marker (" 10 " for SQL errors, " 12 " for a
            // missing driver class) and the stage held in msError.
            message += e.getMessage() + " 10 " + msError;
            e.printStackTrace();
            return message;
        }
        catch (ClassNotFoundException e )
        {
            message +=e.getMessage() + " 12 " + msError;
            e.printStackTrace();
            return message;
        }
        finally {
            // Runs on every return path above; a close failure becomes a RuntimeException that
            // replaces the returned string.
            try {
                if(stmt!=null)stmt.close();
                if(conn!=null)conn.close();
            }
            catch (SQLException ex){
                message =ex.getMessage();throw new RuntimeException(message);
            }

        }

        // verify that the server holds the same total quantity as was uploaded
        try{
            // Reached only after a successful commit, because every failure path above returns
            // early.
            conn = DriverManager.getConnection(url_SqlServ,SrvLogin,SrvParol);

            conn.setAutoCommit(true);

            if (null != conn)
            {
                // Sums every arx=0 row of this key_mt, key_sk and key_rl, including rows from
                // earlier uploads that share key_mt.
                SQL = "SELECT SUM(raod) as smraod FROM " + SrvBaza + ".dbo.datvirtva WHERE key_mt=? AND key_sk=? AND key_rl=? AND arx=0;";
                stmt = conn.prepareStatement(SQL);
                stmt.setInt(1, mtKey);
                stmt.setString(2, key_sk);
                stmt.setString(3, key_rl);
                ResultSet rs1 = stmt.executeQuery();
                if (rs1.next()) {
                    serverRaodSum=rs1.getDouble(1);
                }
                // A local total of 10.00 against 9.97 on the server passes, while 9.95 fails.
                if(Math.abs(listRaodSum-serverRaodSum)>0.04){
                    return "შეცდომა დატვირთვის მონაცემების დამატებისას!";
                }

            }

        }catch (SQLException e) {
            // The error is kept and returned at the end, so a failed check still gives a non-empty
            // result.
            message = e.getMessage() + " 10 " + msError;
            e.printStackTrace();

        } finally {
            try {
                if(stmt!=null)stmt.close();
                if(conn!=null)conn.close();
            }
            catch (SQLException ex){   throw new RuntimeException(ex.getMessage()); }

        }
        return message;

    }

    @Override
    protected void onPostExecute(String result) {//"C" დაბრუნებული პასუხი(Return)

        // Runs on the UI thread with either the empty success string or an error message.
        ret_proc.Return_SQL_s_req(result);
    }

}
