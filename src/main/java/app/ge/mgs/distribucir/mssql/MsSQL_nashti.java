/*
 * Runs in the background to pull a distribution header, its stock quantities and the full goods
 * list from a SQL Server database over jTDS, then hands them to the local store and sends a result
 * string back through a callback. The constructor must run first, because it fills the character
 * table that str_conv applies to text columns and sets the static preferences that doInBackground
 * reads for connection settings and the stored distribution type. doInBackground reads header rows
 * into mt_mon and saves them to preferences only when their type matches the stored one. It then
 * loads qseli quantities and the goods list into the instance lists and passes mt_mon, goods_all
 * and sk_nashti to DB_Satransp. onPostExecute forwards either that store's answer or the collected
 * error text to ret_proc.
 */
package app.ge.mgs.distribucir.mssql;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.ge.mgs.distribucir.db.DB_Satransp;
import app.ge.mgs.distribucir.interf.Ret_SQL_s_req;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MsSQL_nashti extends AsyncTask<String, Void, String>
{
    /**
     * Static, so every instance shares one formatter; it turns the header date into the
     * day.month.year text saved under st_ch_date.
     */
    protected static final SimpleDateFormat geo_format = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
    /**
     * Receives the final string in onPostExecute, so it must be assigned before the task finishes.
     */
    public  Ret_SQL_s_req ret_proc = null;
    /**
     * Indexed by a character code minus an offset; only indexes 192 to 228 are ever read by
     * str_conv, and any index not overwritten below keeps its own value from the identity loop.
     */
    int[] geoTable=new int[229];
    ArrayList<Goods1> goods_all=new ArrayList<>();
    /**
     * Filled only when the distribution type is 1, from the second qseli query keyed by the
     * header's key_m.
     */
    ArrayList<Goods1> sk_nashti=new ArrayList<>();
    /**
     * Holds the header fields of the last mtavari row read, and receives the first qseli list
     * before being passed to the local store.
     */
    Cur_zedd_ob mt_mon=new Cur_zedd_ob();
    /**
     * Static and reassigned by each constructor call, so all instances read and write the last
     * context's "My_settings" file.
     */
    protected static SharedPreferences preferences;
    protected static SharedPreferences.Editor editor;
    private final Context mContext;
    public  MsSQL_nashti(Context context){
        mContext=context;
        preferences =context.getSharedPreferences("My_settings",Context.MODE_PRIVATE);
        // Identity fill first, so entries skipped in the overrides below still map a code to
        // itself.
        for(int i1=1;i1<229;i1++){
            geoTable[i1]=i1;
        }
        // table offsets 192..228 correspond to source codes 1040..1076 (offset + 848)
        int i3=192;
        geoTable[i3]=4304;// ///////1040
        geoTable[i3+1]=4305;
        geoTable[i3+2]=4306;
        geoTable[i3+3]=4307;
        geoTable[i3+4]=4308;
        geoTable[i3+5]=4309;
        geoTable[i3+6]=4310;
        // Offset 199 (i3+7) is skipped, as are 206, 213 and 226 further down, so a code of 1047
        // becomes character 199 rather than a value in the 4304 run.
        geoTable[i3+8]=4311;/////1048
        geoTable[i3+9]=4312;
        geoTable[i3+10]=4313;
        geoTable[i3+11]=4314;
        geoTable[i3+12]=4315;
        geoTable[i3+13]=4316;
        geoTable[i3+15]=4317;/////1055
        geoTable[i3+16]=4318;
        geoTable[i3+17]=4319;
        geoTable[i3+18]=4320;
        geoTable[i3+19]=4321;
        geoTable[i3+20]=4322;
        geoTable[i3+22]=4323;/////1062
        geoTable[i3+23]=4324;
        geoTable[i3+24]=4325;
        geoTable[i3+25]=4326;
        geoTable[i3+26]=4327;
        geoTable[i3+27]=4328;
        geoTable[i3+28]=4329;
        geoTable[i3+29]=4330;
        geoTable[i3+30]=4331;
        geoTable[i3+31]=4332;
        geoTable[i3+32]=4333;
        geoTable[i3+33]=4334;
        geoTable[i3+35]=4335;
        geoTable[i3+36]=4336;
    }
    @Override
    protected String doInBackground(String... s_get) {

        String st_sql;
        String rezult="";
        String st_car2 = "";
        String st_md2 ="";
        String st_md2_nm ="";
        boolean car_ucxo = false;
        boolean car_ucxo2 = false;
        boolean md_ucxo = false;
        boolean md_ucxo2 = false;
        ArrayList<Goods1> goods1s=new ArrayList<>();
        Connection con = null;
        ResultSet rs = null;
        String srv_user="";
        String srvPass="";
        String baza="";
        String st_string;
        int st_dist_type = 0;
        Statement statement = null;
        boolean stFlag = false;


        // Any driver or SQL failure is caught below and its message collected in rezult, which
        // decides whether the local store is updated.
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            srv_user =preferences.getString("srv_user", "");
            srvPass  =preferences.getString("srv_pass","");
            preferences.getBoolean("saert_pris",false);

            baza =   preferences.getString("srv_baza","");
            // The URL is host:port followed by ":/" and the database name, all taken from
            // preferences with empty defaults.
            st_sql =    "jdbc:jtds:sqlserver://";
            st_sql +=preferences.getString("srv_IP","") + ":";
            st_sql +=preferences.getString("srv_port","") + ":/";
            st_sql += baza+";";
            // Defaults to "2" when no key has been stored; this value selects the mtavari rows
            // and, for type 1, the first qseli query.
            String keyRl =preferences.getString("key_rl","2");
            con = DriverManager.getConnection(st_sql, srv_user, srvPass);

            if (con != null) {
                int rlzType=preferences.getInt("rlz_type",0);
                // Only non-archived rows (arx=0) for the stored key are read.
                st_sql = "SELECT zd_id,date,zd_nom,rsge,name_rl,real_tp,car_nom1,car_nom2,drv1_SN,drv2_SN,misam,key_sk,drv1_nm,drv2_nm,drv1_ucxo,drv2_ucxo,car1_ucxo,car2_ucxo FROM "+ baza+".dbo.mtavari WHERE arx=0 AND key_rl=?";

                PreparedStatement preparedStatement= con.prepareStatement(st_sql);
                preparedStatement.setEscapeProcessing(true);
                preparedStatement.setString(1,keyRl);
                rs = preparedStatement.executeQuery();

                // Each row overwrites the same fields, so when several rows match, the last one
                // wins; with no rows st_dist_type stays 0.
                while (rs.next()) {
                    this.mt_mon.setId1(rs.getLong(1));
                    this.mt_mon.setZd_nom1(str_conv(rs.getString(3)));
                    this.mt_mon.setRsge(rs.getLong(4));
                    this.mt_mon.setComment(str_conv(rs.getString(5)));
                    st_dist_type=rs.getInt(6);
                    this.mt_mon.setCar1(str_conv(rs.getString(7)));
                    st_car2=str_conv(rs.getString(8));
                    this.mt_mon.setDr_sn1(str_conv(rs.getString(9)));
                    this.mt_mon.setDr_nm1(str_conv(rs.getString(13)));
                    st_md2=str_conv(rs.getString(10));
                    this.mt_mon.setAddress(str_conv(rs.getString(11)));
                    this.mt_mon.setKey_m(rs.getInt(12));

                    this.mt_mon.setDate1(rs.getDate(2));
                    st_md2_nm =str_conv(rs.getString(14));

                    md_ucxo=(rs.getInt(15)!=0);
                    md_ucxo2=(rs.getInt(16)!=0);
                    car_ucxo=(rs.getInt(17)!=0);
                    car_ucxo2=(rs.getInt(18)!=0);
                }
                // Compares the fetched type with the stored rlz_type, which defaults to 0, so an
                // empty header result still matches a never-set type.
                if(st_dist_type==rlzType) {

                    editor = preferences.edit();
                    editor.putString("mdg_tin", mt_mon.getDr_sn1());
                    editor.putString("car", mt_mon.getCar1());
                    editor.putString("mdg_tin2", st_md2);
                    editor.putString("car2", st_car2);
                    editor.putString("st_ch_nomeri",mt_mon.getZd_nom1());
                    editor.putString("st_ch_date", geo_format.format(mt_mon.getDate1()));
                    editor.putInt("rlz_type",  st_dist_type);
                    editor.putString("key_sk", String.valueOf(mt_mon.getKey_m()));
                    editor.putString("misam_st", mt_mon.getAddress());
                    editor.putString("mdg_name",mt_mon.getDr_nm1());
                    editor.putString("mdg_name2", st_md2_nm);
                    editor.putBoolean("car_ucxo",car_ucxo);
                    editor.putBoolean("car2_ucxo",car_ucxo2);
                    editor.putBoolean("mdz_ucxo",md_ucxo);
                    editor.putBoolean("mdz_ucxo2",md_ucxo2);
                    // commit writes synchronously, so the values are stored before the quantity
                    // queries start.
                    editor.commit();
                    // The inner query sums raod*nsh1 per key_p and joins it back, so each qseli
                    // row carries its product's total; for example, two rows of one product with
                    // 3*2 and 1*4 both get 10.
                    st_sql = "SELECT a.key_sch,a.key_p,b.raod,a.prise1,a.prise2 FROM "+baza+".dbo.qseli AS a INNER JOIN" +
                            " (SELECT key_p,SUM(raod*nsh1) AS raod FROM "+baza+".dbo.qseli WHERE arx=0 AND key_rl=? AND ID=0 GROUP BY key_p)" +
                            " as b ON a.key_p=b.key_p WHERE a.arx=0 AND a.key_rl=? AND ID=0";
                    preparedStatement= con.prepareStatement(st_sql);
                    preparedStatement.setEscapeProcessing(true);

                    // Type 1 selects the first quantity set by the stored key_rl; any other type
                    // uses the header's key_m for both placeholders.
                    if(st_dist_type==1){
                        preparedStatement.setString(1,keyRl);
                        preparedStatement.setString(2,keyRl);

                    }
                    else{
                        preparedStatement.setString(1,String.valueOf(this.mt_mon.getKey_m()));
                        preparedStatement.setString(2,String.valueOf(this.mt_mon.getKey_m()));
                    }
                    rs= preparedStatement.executeQuery();

                    while (rs.next()) {
                        Goods1 gd1 = new Goods1();
                        gd1.setKey_srv(rs.getLong(1));
                        gd1.setKey_p(rs.getInt(2));
                        gd1.setNashti(rs.getDouble(3));
                        gd1.setPric_mn(rs.getDouble(4));
                        gd1.setPrice(rs.getDouble(5));
                        goods1s.add(gd1);
                    }
                    // Stored on mt_mon instead of an instance list, so the local store receives
                    // this set through the header object.
                    mt_mon.setGoods_list(goods1s);

                    // For type 1 a second set keyed by key_m goes to sk_nashti; for other types
                    // sk_nashti stays empty.
                    if(st_dist_type==1){
                        st_sql = "SELECT a.key_sch,a.key_p,b.raod,a.prise1,a.prise2 FROM "+baza+".dbo.qseli AS a INNER JOIN" +
                                " (SELECT key_p,SUM(raod*nsh1) AS raod FROM "+baza+".dbo.qseli WHERE arx=0 AND key_rl=? AND ID=0 GROUP BY key_p)" +
                                " as b ON a.key_p=b.key_p WHERE a.arx=0 AND a.key_rl=? AND ID=0";
                        preparedStatement= con.prepareStatement(st_sql);
                        preparedStatement.setEscapeProcessing(true);
                        preparedStatement.setString(1,String.valueOf(this.mt_mon.getKey_m()));
                        preparedStatement.setString(2,String.valueOf(this.mt_mon.getKey_m()));
                        rs= preparedStatement.executeQuery();
                        while (rs.next()) {
                            Goods1 gd1 = new Goods1();
                            gd1.setKey_srv(rs.getLong(1));
                            gd1.setKey_p(rs.getInt(2));
                            gd1.setNashti(rs.getDouble(3));
                            gd1.setPric_mn(rs.getDouble(4));
                            gd1.setPrice(rs.getDouble(5));
                            sk_nashti.add(gd1);
                        }
                    }



                }
                else {
                    // distribution type differs from the stored one: refuse the stock-only update
                    return "\u10db\u10d0\u10e0\u10e2\u10dd \u10dc\u10d0\u10e8\u10d7\u10d8\u10e1 \u10d2\u10d0\u10dc\u10d0\u10ee\u10da\u10d4\u10d1\u10d0 \u10d3\u10d0\u10e3\u10e8\u10d5\u10d4\u10d1\u10d4\u10da\u10d8\u10d0. \u10e9\u10d0\u10db\u10dd\u10e2\u10d5\u10d8\u10e0\u10d7\u10d4\u10d7 \u10e9\u10d0\u10dc\u10d0\u10ec\u10d4\u10e0\u10d4\u10d1\u10d8 \u10ee\u10d4\u10da\u10d0\u10ee\u10da\u10d0";
                }
                // Runs only when the types matched, because the other branch has already returned;
                // every product with key_p above 0 is loaded.
                st_sql = "SELECT key_p,BAR_CODE,W_NAME,PRICE,ert_kd,ert,dbg_tp,A_ID,promo,dlt1,PRICE_sb,key_dg,key_pj,cona,kuti,k_price FROM "+baza+".dbo.goods WHERE key_p>0";
                preparedStatement= con.prepareStatement(st_sql);
                preparedStatement.setEscapeProcessing(true);
                rs= preparedStatement.executeQuery();
                while (rs.next()) {
                    Goods1 goods=new Goods1();
                    goods.setKey_p(rs.getLong(1));
                    st_string=  (rs.getString(2));//BAR_CODE
                    goods.setBar_code(str_conv(st_string));
                    st_string=  (rs.getString(3));//W_NAME
                    goods.setW_name(str_conv(st_string));
                    goods.setPrice(rs.getDouble(4));
                    goods.setErt_id(rs.getInt(5));
                    st_string=  (rs.getString(6));
                    goods.setErteuli(str_conv(st_string));
                    goods.setVat_type(rs.getInt(7));//////vat type
                    // The excise value is always set to 0 here, whatever the server holds.
                    goods.setAqcizi(0); ////////aqcize
                    goods.setKey_dg(rs.getInt(12));
                    goods.setKey_pj(rs.getInt(13));
                    goods.setCona(rs.getDouble(14));
                    goods.setKuti(rs.getDouble(15));
                    goods.setK_Price(rs.getDouble(16));
                    goods_all.add(goods);
                }
            }
        } catch (ClassNotFoundException e) {
            rezult=rezult+e.getMessage()+"\n";
            e.printStackTrace();
        } catch (SQLException e) {
            rezult=rezult+e.getMessage()+"\n";
            e.printStackTrace();
        }
        finally {
            try
            {
                if (rs != null) rs.close();
                // stFlag is never set to true, so this close is never reached.
                if (stFlag) statement.close();
                if (con != null) con.close();
            } catch (SQLException e) {
                rezult=rezult+e.getMessage()+"\n";
                // A failure while closing replaces the normal result with an unchecked exception
                // from the background thread.
                throw new RuntimeException(e.getMessage());
            }
        }
        // An empty rezult means no exception was caught; this also holds when getConnection
        // returned null, in which case the store receives the untouched header and empty lists.
        if(rezult.length()==0) {
            DB_Satransp db_satransp = new DB_Satransp(mContext);
            return db_satransp.nsht_gaaxleba(mt_mon, goods_all,sk_nashti);
        }
        else return rezult ;
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the main thread with either the store's message, the collected error text or the
        // refusal string.
        ret_proc.Return_SQL_s_req(s);
    }
    /**
     * Uses 848 as the offset, so source codes 1040 to 1076 fall into table indexes 192 to 228.
     */
    protected String str_conv(String txt){
        return str_conv(txt,848);
    }

    protected String str_conv(String txt,int cor_kod){
        // Null becomes empty, and the text is trimmed before conversion, so leading and trailing
        // spaces never survive.
        txt=(txt==null)?"":txt;
        char[] txt_char=txt.trim().toCharArray();
        for(int i3=0;i3<txt_char.length;i3++){
            // For example, a character with code 1040 gives 1040-848=192, which lies inside the
            // range and is replaced by geoTable[192], 4304; a code of 65 gives a negative value
            // and is kept.
            int ck1=txt_char[i3]-cor_kod;
            if(ck1>191 & ck1 <229){
                txt_char[i3]=(char)geoTable[ck1];}
        }
        return  new String(txt_char);
    }
}
