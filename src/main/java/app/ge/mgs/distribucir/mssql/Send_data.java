/*
 * Runs on a background thread to push locally stored client records to a SQL Server database over
 * jTDS, using connection settings read from DB_DAO.pref. A first connection reads current maximum
 * keys of several tables for the agent's key_rl and, when there are new clients, works out the
 * next free key_m inside that agent's block of 10000 keys. If that read pass gives no error, a
 * second connection runs one transaction: DB_zedd renumbers the new clients locally, they are
 * inserted, edited clients are updated, and the local rows are marked sent before the commit. Text
 * fields pass through str_conv, which remaps Georgian letter codes with the GeoT table before
 * binding.
 */
package app.ge.mgs.distribucir.mssql;

import android.content.Context;
import android.os.AsyncTask;

import app.ge.mgs.distribucir.db.DB_DAO;
import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.interf.Ret_SQL_s_req;
import app.ge.mgs.distribucir.ob.Klient_ob;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The String params given to execute are never read; all input comes from preferences and the
 * local DB_zedd store.
 */
public class Send_data extends  AsyncTask<String, Void, String> {



private final Context mContext;
    public Ret_SQL_s_req ret_proc=null;
    /**
     * Indexed by character code minus 4304, so it covers codes 4304 through 4336; filled once in
     * the constructor.
     */
    int GeoT[]=new int[33];
    /**
     * Holds the update counts of the latest executeBatch, so when both batches run it keeps only
     * the UPDATE counts.
     */
    int rez_ret[];

    /**
     * The context is kept for the DB_zedd instance that doInBackground opens.
     */
    public Send_data(Context context) {
        super();
        mContext = context;
    // codes for the 33 Georgian letters starting at U+10D0, shifted by cor_kod in str_conv
    GeoT[0]=192;
    GeoT[1]=193;
    GeoT[2]=194;
    GeoT[3]=195;
    GeoT[4]=196;
    GeoT[5]=197;
    GeoT[6]=198;
    GeoT[7]=200;
    GeoT[8]=201;
    GeoT[9]=202;
    GeoT[10]=203;
    GeoT[11]=204;
    GeoT[12]=205;
    GeoT[13]=207;
    GeoT[14]=208;
    GeoT[15]=209;
    GeoT[16]=210;
    GeoT[17]=211;
    GeoT[18]=212;
    GeoT[19]=214;
    GeoT[20]=215;
    GeoT[21]=216;
    GeoT[22]=217;
    GeoT[23]=218;
    GeoT[24]=219;
    GeoT[25]=220;
    GeoT[26]=221;
    GeoT[27]=222;
    GeoT[28]=223;
    GeoT[29]=224;
    GeoT[30]=225;
    GeoT[31]=227;
    GeoT[32]=228;
}
    @Override
    protected String doInBackground(String... params) {
        String rt_string = "";
        DB_zedd mDB_zedd= new DB_zedd(mContext);

        // key_rl defaults to "2" and is spliced straight into SQL text and later parsed as a
        // number, so it must hold digits.
        String srv_log = DB_DAO.pref.getString("srv_user", "");
        String srv_pasv = DB_DAO.pref.getString("srv_pass", "");
        String k_rl2 = DB_DAO.pref.getString("key_rl", "2");
        String bz1 =DB_DAO.pref.getString("srv_baza", "");
        String str_serv1 ="jdbc:jtds:sqlserver://"+
                DB_DAO.pref.getString("srv_IP", "")+":"+DB_DAO.pref.getString("srv_port", "")+":/"+DB_DAO.pref.getString("srv_baza", "")+";";
        // The list read with 1 feeds the INSERT batch, the list read with 2 feeds the UPDATE
        // batch.
        ArrayList<Klient_ob> klients_add=mDB_zedd.getKlients(1);
        ArrayList<Klient_ob> klients_rd=mDB_zedd.getKlients(2);

        // -1 marks a value not read yet; after the first pass only mix_vl, mix_vl2 and max_vl2 are
        // used.
        long mix_vl=-1,mix_vl2=-1,max_vl2=-1,zd_mx1=-1,sq_mx1=-1,zd_db_mx1=-1,sq_db_mx1=-1,sq_db_mx11=-1;

        try {
            // Loading the jTDS class registers the driver with DriverManager; if it is absent the
            // message goes to rt_string.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = null;PreparedStatement stmt = null;
            try {
                con = DriverManager.getConnection(str_serv1, srv_log , srv_pasv);
                if (con != null) {
                    //ZEDD
                    stmt = con.prepareStatement("SELECT MAX(ID) k_id FROM "
                            +bz1+".dbo.zedds WHERE key_rl="+k_rl2);
                        stmt.setEscapeProcessing(true);
                    ResultSet rs= stmt.executeQuery();
                    // MAX over no rows gives NULL, which getLong reads as 0, so the result is 1;
                    // the check below lifts anything lower to 1.
                    while(rs.next()) { zd_mx1=rs.getLong(1)+1;}
                    if (zd_mx1 < 1) {zd_mx1 = 1;}
                    //SQl
                    stmt = con.prepareStatement("SELECT MAX(Zd_Id) k_id FROM "
                            +bz1+".dbo.qseli WHERE key_rl="+k_rl2);
                    stmt.setEscapeProcessing(true);
                    rs= stmt.executeQuery();
                    while(rs.next()) { sq_mx1=rs.getLong(1)+1;}
                    if (sq_mx1 < 1) {sq_mx1 = 1;}
                    // The value is reset and reread from the Id column, with no floor applied this
                    // time.
                    sq_mx1=-1;
                    stmt = con.prepareStatement("SELECT MAX(Id) k_id FROM "
                            +bz1+".dbo.qseli WHERE key_rl="+k_rl2);
                    stmt.setEscapeProcessing(true);
                    rs= stmt.executeQuery();
                    while(rs.next()) { sq_mx1=rs.getLong(1)+1;}
                    //Db_ZEDD
                    stmt = con.prepareStatement("SELECT MAX(ID) k_id FROM "
                            +bz1+".dbo.db_zedds WHERE key_rl="+k_rl2);
                    stmt.setEscapeProcessing(true);
                    rs= stmt.executeQuery();
                    while(rs.next()) { zd_db_mx1=rs.getLong(1)+1;}
                    if (zd_db_mx1 < 1) {zd_db_mx1 = 1;}
                    //DB_qseli
                    stmt = con.prepareStatement("SELECT MAX(Zd_Id) k_id FROM "
                            +bz1+".dbo.db_qseli WHERE key_rl="+k_rl2);
                    stmt.setEscapeProcessing(true);
                    rs= stmt.executeQuery();
                    while(rs.next()) { sq_db_mx1=rs.getLong(1)+1;}
                    if (sq_db_mx1 < 1) {sq_db_mx1 = 1;}
                    stmt = con.prepareStatement("SELECT MAX(Id) k_id FROM "
                            +bz1+".dbo.db_qseli WHERE key_rl="+k_rl2);
                    stmt.setEscapeProcessing(true);
                    rs= stmt.executeQuery();
                    while(rs.next()) { sq_db_mx11=rs.getLong(1)+1;}
                    //klientebi
                    if(klients_add.size()>0) {
                        // The bounds are built by appending digits to key_rl: for "2" they are
                        // 20000 and 29999, the same block as key_rl*10000 to key_rl*10000+9999.
                        stmt = con.prepareStatement("SELECT MAX(key_m) k_m FROM "
                                +bz1+".dbo.klients WHERE key_m BETWEEN "+k_rl2+"0000 AND "+k_rl2+"9999");
                        stmt.setEscapeProcessing(true);
                        rs= stmt.executeQuery();
                        mix_vl=1;mix_vl2=1000010;
                        max_vl2=new Long(k_rl2)*10000+9999;
                        // Example with key_rl 2: no keys in the block gives 0+1=1, a maximum of
                        // 20500 gives 20501, a maximum of 29999 gives 30000.
                        while(rs.next()) { mix_vl=rs.getLong(1)+1;}
                        max_vl2=new Long(k_rl2)*10000+10;
                        // Here max_vl2 is the floor 20010, so the empty-block result 1 becomes
                        // 20010 while 20501 is kept.
                        if (mix_vl<max_vl2) {mix_vl=new Long(k_rl2)*10000+10;}
                        stmt = con.prepareStatement("SELECT MAX(key_m) k_m FROM "
                                +bz1+".dbo.klients");
                        stmt.setEscapeProcessing(true);
                        rs= stmt.executeQuery();
                        // The 1000010 default survives only if no row comes back; otherwise this
                        // is the global maximum plus one.
                        while(rs.next()) { mix_vl2=rs.getLong(1)+1;}
                        // max_vl2 now becomes the top of the block, 29999 for key_rl 2, and is
                        // passed to upd_klient_ids.
                        max_vl2=new Long(k_rl2)*10000+9999;
                        // the agent's own key range is full: continue after the global maximum
                        if (mix_vl>new Long(k_rl2)*10000+9999) {
                            // In the 30000 example the key continues from the global maximum plus
                            // one.
                            mix_vl=mix_vl2;
                        }


                    }



                    }
                } catch (SQLException e) {
                    // Any SQL error in this read pass is kept and returned below, before anything
                    // is written.
                    rt_string=e.getMessage() ;
                    e.printStackTrace();
                } finally {
                    try {
                        if (stmt != null) stmt.close();
                        if (con != null) con.close();
                    } catch (SQLException e) {
                        e.getMessage();
                        // A failure while closing is rethrown unchecked, so the task ends with an
                        // exception rather than a message.
                        throw new RuntimeException(e.getMessage());
                    }
                }


        } catch (ClassNotFoundException e) { rt_string=e.getMessage() ;e.printStackTrace();}
    // A first-pass error stops the task here, so no insert or update is attempted.
    if (rt_string.length()>0)
    {
        return rt_string;
    }

    if ((klients_add.size()!=0||klients_rd.size()!=0)&&rt_string.length()==0) {
        try {Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = null;PreparedStatement stmt = null;String rtt1="";
            try {
                con = DriverManager.getConnection(str_serv1, srv_log, srv_pasv);
                if (con != null) {
                    // With autocommit off, inserts, updates and the local sent mark commit or roll
                    // back as one unit.
                    con.setAutoCommit(false);
                    if(klients_add.size()>0) {
                        // Local keys are renumbered first from the three bounds; a non-empty
                        // result skips the INSERT batch.
                        rtt1=mDB_zedd.upd_klient_ids(klients_add,mix_vl,mix_vl2,max_vl2);
                        if (rtt1.length()==0) {
                    // The list is reloaded so the batch binds the rows as the local store holds
                    // them after renumbering.
                    klients_add.clear();klients_add=mDB_zedd.getKlients(1);
                    // Ten columns are bound; the rest take fixed literal defaults, with srv_rd1
                    // starting at 1.
                    String SQL = "INSERT INTO "+bz1+".dbo.klients (key_m,key_kl,name_m,name_kl,misam,mobile,tel2,key_rl,key_rg,key_kt2,srv_rd1,dlt1,probl,"
                            +"red1,city,ors,sam,otx,xut,par,sab,kv,key_new,kat2,key_rls) "
                            +"VALUES (?,?,?,?,?,?,?,?,?,?,1,0,0,0,'',0,0,0,0,0,0,0,0,0,'');";
                    stmt = con.prepareStatement(SQL);
                    for (Klient_ob element : klients_add) {
                        stmt.setLong(1, element.getID());stmt.setString(2, element.getSn());
                        stmt.setString(3,str_conv(element.getName_ob()) );stmt.setString(4, str_conv(element.getName_rs()));
                        stmt.setString(5,  str_conv(element.getAdrress()));stmt.setString(6, str_conv(element.getMobile1()));
                        // new Integer throws NumberFormatException when key_rl is not numeric.
                        stmt.setString(7,  str_conv(element.getTel2()));stmt.setInt(8, new Integer(k_rl2));
                        stmt.setInt(9, element.getKey_rg());stmt.setInt(10, element.getKey_kt2());
                        stmt.addBatch();
                    }
                    // All queued rows are sent as one batch and their counts kept in rez_ret.
                    rez_ret=stmt.executeBatch();
                    if (stmt != null) stmt.close();
                        }

                    }
                    if(klients_rd.size()>0) {
                        // Rows are matched by key_m equal to the local ID, and each update raises
                        // srv_rd1 by 2.
                        String SQL = "UPDATE "+bz1+".dbo.klients SET key_kl=?,name_m=?,name_kl=?,"
                                +"misam=?,mobile=?,tel2=?,key_rl=?,key_rg=?,key_kt2=?,srv_rd1=srv_rd1+2 "
                                +"WHERE key_m=?;";
                        stmt = con.prepareStatement(SQL);
                        for (Klient_ob element : klients_rd) {
                            stmt.setString(1, element.getSn());stmt.setString(2,str_conv(element.getName_ob()));
                            stmt.setString(3,  str_conv(element.getName_rs()));stmt.setString(4,  str_conv(element.getAdrress()));
                            stmt.setString(5,  str_conv(element.getMobile1()));stmt.setString(6,  str_conv(element.getTel2()));
                            stmt.setInt(7, new Integer(k_rl2));stmt.setInt(8, element.getKey_rg());
                            stmt.setInt(9, element.getKey_kt2());stmt.setLong(10, element.getID());
                            stmt.addBatch();
                        }
                        rez_ret=stmt.executeBatch();
                        if (stmt != null) stmt.close();

                    }

                }
                // Local rows are marked only after both batches; if marking fails the server
                // changes are rolled back and a RuntimeException leaves doInBackground, since the
                // catch below takes only SQLException.
                if(!mDB_zedd.upd_post_SQl_srv_send(1)) {
                    con.rollback();
                    throw new RuntimeException("კლიენტის მონაცემების განახლება ვერ მოხერხდა");
                }
                // Nothing reaches the server table for good until this commit.
                con.commit();
            } catch (SQLException e) {
                // Any SQL error undoes the whole transaction; e.toString() puts the exception
                // class name in front of the message.
                try {if (con != null) con.rollback(); } catch (SQLException ex) {ex.printStackTrace();}
                rt_string=e.toString();
                e.printStackTrace();
            } finally {
                try {
                    if (stmt != null) stmt.close();
                    if (con != null) con.close();
                } catch (SQLException e) {  e.getMessage();throw new RuntimeException(e.getMessage());
                }
            }
        } catch (ClassNotFoundException e) { e.getMessage();e.printStackTrace();}



    }

    // A null result means neither pass had an SQL error; a database error in the send pass is
    // returned as its message.
    return rt_string.length()>0 ? rt_string : null;
    }
    /**
     * Uses the default offset 848.
     */
    protected String str_conv(String txt){return str_conv(txt,848);}
    /**
     * A null text becomes empty and is trimmed; each code from 4304 to 4336 becomes
     * GeoT[code-4304]+cor_kod, and other characters stay as they are. Example: 4304 gives
     * GeoT[0]=192, plus 848 is 1040; 4311 gives GeoT[7]=200, so 1048.
     */
    protected String str_conv(String txt,int cor_kod){
        if(txt==null){txt="";}
        txt=txt.trim();
        char[] txt_char=txt.toCharArray();
        for(int i=0;i<txt_char.length;i++){
            // The two checks keep the index inside the 33-entry table.
            if((((int)txt_char[i])-4304)>=0&&(((int)txt_char[i])-4304)<33){
                txt_char[i]=(char) (GeoT[((int)txt_char[i])-4304]+cor_kod);
            }
        }
        return new String(txt_char);
    }
}
