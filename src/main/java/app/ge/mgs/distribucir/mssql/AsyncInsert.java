/*
 * Uploads pending clients, zedds and goods from the local DB_zedd store to an SQL Server database
 * over jTDS in the background, then hands a result string to ret_proc. doInBackground opens a new
 * connection for each of five phases, in order. First it reserves ID offsets from the server's
 * current maxima. Next it sends new and edited clients in one transaction, reads the clients'
 * server key_kl back, and sends zedds and their goods in a second transaction. Last it reads
 * server totals for the flagged rows. A phase error ends the run with the exception message, a
 * stage number and the txt_crnt item description, and text columns pass through str_conv, which
 * remaps a block of 33 character codes using GeoT.
 */
package app.ge.mgs.distribucir.mssql;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import app.ge.mgs.distribucir.db.DB_zedd;
import app.ge.mgs.distribucir.interf.Ret_SQL_s_req;
import app.ge.mgs.distribucir.ob.Cur_zedd_ob;
import app.ge.mgs.distribucir.ob.Goods1;
import app.ge.mgs.distribucir.ob.Klient_ob;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * An AsyncTask instance can run only once, so each upload needs a new AsyncInsert, and ret_proc
 * must be assigned before execute because onPostExecute calls it without a null check.
 */
public  class AsyncInsert  extends AsyncTask<String, Void, String> {

	/**
	 * Static, so each new instance's constructor replaces it for all instances; it supplies server
	 * host, port, database, credentials and key_rl.
	 */
	protected static SharedPreferences pref;
	protected static SharedPreferences.Editor edit1;
	/**
	 * Formats each zedd's date1 as a yyyy-MM-dd string for the date1 column.
	 */
	protected final static SimpleDateFormat dt_format=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	/**
	 * Receives one of four results: an error text, the notice that nothing was pending, an empty
	 * string when only clients were sent, or the value atv_shem returns after a full run.
	 */
	public Ret_SQL_s_req ret_proc=null;
	private final Context mContext;
	int rt1;
	/**
	 * Holds the update counts of the most recent executeBatch, checked right after each batch.
	 */
	int[] rez_ret;
	/**
	 * Target values for str_conv, indexed by a character's code minus 4304, so position rather
	 * than value decides the mapping.
	 */
	int[] GeoT=new int[33];

	/**
	 * Binds the settings file and fills GeoT; reordering these assignments changes which character
	 * maps to which value.
	 */
	public AsyncInsert(Context context) {
		mContext = context;
	    pref =  context.getSharedPreferences("My_settings",Context.MODE_PRIVATE) ;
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
	
	/**
	 * Runs on a background thread and ignores proc_params. zd_mx1 and qs_mx1 shift local zedd and
	 * goods ids above the server's maxima, and mix_vl, mix_vl2 and max_vl2 bound the keys given to
	 * new clients.
	 */
	@Override
	protected String doInBackground(String... proc_params) {
		String rt_string="";
		String txt_crnt="";
		int rt_cnt=0;
		PreparedStatement stmt_Insert=null;
		PreparedStatement stmt_Pr_req=null;
		Connection con=null;
		long qs_mx1=-1;
		long zd_mx1=-1;
		long sq_db_mx1=-1;
		long zd_db_mx1=-1;
		long mix_vl=-1;
		long mix_vl2=-1;
		long max_vl2=-1;


		// k_rl2 must hold a number: it is spliced as text into every WHERE clause and also parsed
		// with new Integer and new Long.
		String srv_log=pref.getString("srv_user", "");
		String srv_pasv=pref.getString("srv_pass", "");
		String k_rl2=pref.getString("key_rl", "2");
		String bz1=pref.getString("srv_baza", "");
		String tbl_kl="";
		String tbl_zd="";
		String tbl_qs="";
		String tbl_db_zedds="";
		String tbl_db_qseli="";

		String str_serv1="jdbc:jtds:sqlserver://"+pref.getString("srv_IP", "")+":"+pref.getString("srv_port", "")+":/"+pref.getString("srv_baza", "")+";";
		DB_zedd mDB_zedd=new DB_zedd(mContext);
		// array for send to server
		ArrayList<Klient_ob> klients_add=mDB_zedd.getKlients(1);
		// Clients from getKlients(1) are inserted and those from getKlients(2) are updated by
		// key_m; both lists decide whether the client phases run at all.
		ArrayList<Klient_ob> klients_rd=mDB_zedd.getKlients(2);
		
		try {  
			// A ClassNotFoundException from loading the driver is caught at the outer level and
			// reported as stage 3.
			Class.forName("net.sourceforge.jtds.jdbc.Driver");  
			try {
				con = DriverManager.getConnection(str_serv1, srv_log, srv_pasv);
				if (con!=null) {
					tbl_kl=bz1+".dbo.klients";
					tbl_zd=bz1+".dbo.zedds";
					tbl_qs=bz1+".dbo.qseli";
					tbl_db_zedds=bz1+".dbo.db_zedds";
					tbl_db_qseli=bz1+".dbo.db_qseli";
					//==================================== start 1
					String sp_qvr1="UPDATE "+bz1+".dbo.zedds SET srv_rd1=0 WHERE key_rl="+k_rl2+"; "+
					 		"UPDATE "+bz1+".dbo.qseli SET srv_rd1=0 WHERE key_rl="+k_rl2+";";
					// This reset runs in autocommit mode, so it is committed before any insert;
					// clearing srv_rd1 for this key_rl lets the srv_rd1>0 filters in the last
					// phase see only rows flagged afterwards, such as those inserted here with
					// srv_rd1=1.
					stmt_Pr_req = con.prepareStatement(sp_qvr1); 
					stmt_Pr_req.execute();
					// find max id from zedds
					sp_qvr1="SELECT MAX(ID) k_id FROM "+tbl_zd+" WHERE key_rl="+k_rl2;
					stmt_Pr_req = con.prepareStatement(sp_qvr1);
					stmt_Pr_req.setEscapeProcessing(true);
					ResultSet rs1 = stmt_Pr_req.executeQuery(); 
					// MAX over no rows yields SQL NULL, which getLong reads as 0, so an empty
					// table gives zd_mx1=1; the guard below covers a query that returns no row.
					while (rs1.next()) {  
						zd_mx1=rs1.getLong(1)+1;
					}
					if (zd_mx1<1){zd_mx1=1;}
					
					
					//==================================
					sp_qvr1="SELECT MAX(Zd_Id) k_id FROM "+tbl_qs+" WHERE key_rl="+k_rl2;
					stmt_Pr_req = con.prepareStatement(sp_qvr1);
					stmt_Pr_req.setEscapeProcessing(true);
					 rs1 = stmt_Pr_req.executeQuery(); 
					while (rs1.next()) {  
						qs_mx1=rs1.getLong(1)+1;  
					}
					if (qs_mx1<1){qs_mx1=1;}
					// Taking the larger keeps new zedd IDs above both existing zedds IDs and any
					// Zd_Id already used in qseli: MAX(ID)=57 gives 58, MAX(Zd_Id)=60 gives 61, so
					// zd_mx1=61 and a local zedd with id1 1 is sent as ID 62.
					if (zd_mx1<qs_mx1){zd_mx1=qs_mx1;}
					
					//==================================
					qs_mx1=-1;
					sp_qvr1="SELECT MAX(Id) k_id FROM "+tbl_qs+" WHERE key_rl="+k_rl2;
					stmt_Pr_req = con.prepareStatement(sp_qvr1);
					stmt_Pr_req.setEscapeProcessing(true);
					 rs1 = stmt_Pr_req.executeQuery(); 
					while (rs1.next()) {  
						qs_mx1=rs1.getLong(1)+1;  
					}
					if (qs_mx1<1){qs_mx1=1;}
					//==================================
					// find max id from db_zedds
					sp_qvr1="SELECT MAX(ID) k_id FROM "+tbl_db_zedds+" WHERE key_rl="+k_rl2;
					stmt_Pr_req = con.prepareStatement(sp_qvr1);
					stmt_Pr_req.setEscapeProcessing(true);
					rs1 = stmt_Pr_req.executeQuery(); 
					while (rs1.next()) {  
						zd_db_mx1=rs1.getLong(1)+1;
					}
					if (zd_db_mx1<1){zd_db_mx1=1;}
					//==================================
					sp_qvr1="SELECT MAX(Zd_Id) k_id FROM "+tbl_db_qseli+" WHERE key_rl="+k_rl2;
					stmt_Pr_req = con.prepareStatement(sp_qvr1);
					stmt_Pr_req.setEscapeProcessing(true);
					 rs1 = stmt_Pr_req.executeQuery(); 
					while (rs1.next()) {  
						sq_db_mx1=rs1.getLong(1)+1;  
					}
					if (sq_db_mx1<1){sq_db_mx1=1;}
					//==================================
					sq_db_mx1=-1;
					sp_qvr1="SELECT MAX(Id) k_id FROM "+tbl_db_qseli+" WHERE key_rl="+k_rl2;
					stmt_Pr_req = con.prepareStatement(sp_qvr1);
					stmt_Pr_req.setEscapeProcessing(true);
					 rs1 = stmt_Pr_req.executeQuery(); 
					while (rs1.next()) {  
						sq_db_mx1=rs1.getLong(1)+1;  
					}
					//==================================
					if (klients_add.size()>0) {
						// The bounds come from text concatenation, so key_rl 2 gives 20000..29999
						// and key_rl 12 gives 120000..129999, matching max_vl2 =
						// 10000*key_rl+9999.
						sp_qvr1="SELECT MAX(key_m) k_m FROM "+tbl_kl+" WHERE key_m BETWEEN "+ k_rl2 +"0000 AND "+ k_rl2 +"9999";
						stmt_Pr_req = con.prepareStatement(sp_qvr1); 
						stmt_Pr_req.setEscapeProcessing(true);
						 rs1 = stmt_Pr_req.executeQuery(); 
						mix_vl=1;
						// mix_vl starts at 1 and mix_vl2 at 1_000_010; each is replaced by its
						// query's maximum plus one when the query returns a row.
						mix_vl2=1_000_010;
						max_vl2=10_000*(new Long(k_rl2))+9999;
						while (rs1.next()) {  
							mix_vl=rs1.getLong(1)+1;
						}
						// find max keys from db
						long kb_mx1=mDB_zedd.getMax_id_rl(new Long(k_rl2),1);
						// mix_vl becomes the larger of the server's next in-range key and the
						// local getMax_id_rl(...,1) value: server max 20011 gives 20012, and a
						// local 20015 wins.
						if (mix_vl<kb_mx1){mix_vl=kb_mx1;}
						// find max key_m from server
						sp_qvr1="SELECT MAX(key_m) k_m FROM "+tbl_kl;
						stmt_Pr_req = con.prepareStatement(sp_qvr1); 
						stmt_Pr_req.setEscapeProcessing(true);
						 rs1 = stmt_Pr_req.executeQuery(); 
						while (rs1.next()) {  
							mix_vl2=rs1.getLong(1)+1;
						}
						// With max_vl2 29999 and mix_vl 30000, the next line restarts numbering at
						// the larger of mix_vl2 and this local getMax_id_rl(...,2) value.
						long kb_mx2=mDB_zedd.getMax_id_rl(new Long(k_rl2),2);
						// own key range is full: continue after the global maximum
						if (mix_vl>max_vl2){mix_vl=mix_vl2<kb_mx2?kb_mx2:mix_vl2;}

						//=============================================

					}
	 			}
			} catch (SQLException ex) {  
				// Any SQL error here ends the run with stage 1 before anything is sent.
				rt_string= ex.getMessage()+" 1 "+txt_crnt;
				ex.printStackTrace();
			} finally {
				try {   
					// A close failure is rethrown as RuntimeException, which escapes
					// doInBackground instead of becoming a returned message; every phase closes
					// this way.
					if (stmt_Pr_req != null) stmt_Pr_req.close();
					if (con != null) con.close();
				} catch (SQLException ex) { rt_string= ex.getMessage()+" 2 "+txt_crnt; throw new RuntimeException(ex.getMessage()); }
			}   
		} catch (ClassNotFoundException e) { rt_string= e.getMessage()+" 3 "+txt_crnt; e.printStackTrace(); }
		//======================================

		if (rt_string.length()>0){ return  rt_string; }
		//=============== start klient add==================================
		if (klients_add.size()!=0 || klients_rd.size()!=0) {
			if (rt_string.length()==0) {
				try {
					Class.forName("net.sourceforge.jtds.jdbc.Driver");
					con=null;
					stmt_Insert=null;
					try {
						con = DriverManager.getConnection(str_serv1, srv_log, srv_pasv);
						// With autocommit off, the client inserts and updates commit only when the
						// local upd_post_SQl_srv_send(1) returns true; otherwise everything rolls
						// back and the run reports stage 4.
						con.setAutoCommit(false);
						if (con!=null) {
						 	if (klients_add.size()>0) {
								// upd_klient_ids receives the key bounds computed above; a
								// non-empty return is raised as an SQLException, so no client is
								// inserted.
								String rtt1 = mDB_zedd.upd_klient_ids(klients_add,mix_vl,mix_vl2, max_vl2);
								if (rtt1.length() == 0) {
									txt_crnt = "დამატება ";
									klients_add.clear();
									// The new clients are reread after upd_klient_ids, so the
									// batch sends the IDs as that call left them in the local
									// database.
									klients_add = mDB_zedd.getKlients(1);
									// srv_rd1 is fixed at 1 for inserted clients, and key_rl comes
									// from settings rather than from the client.
									String sql_pr1 = "INSERT INTO " + tbl_kl + " (key_m,key_kl,name_m,name_kl,misam,mobile,tel2,key_rl,key_rg,key_kt2,srv_rd1,shen_my) VALUES (?,?,?,?,?,?,?,?,?,?,1,?);";
									stmt_Insert = con.prepareStatement(sql_pr1);
									for (Klient_ob item : klients_add) {
										// txt_crnt is updated per row, so an error message names
										// the last client bound to the batch.
										txt_crnt = "დამატება " + item.getID() + " : " + item.getName_ob() + " : " + item.getName_rs() + " : " + item.getAdrress();
										stmt_Insert.setLong(1, item.getID());
										stmt_Insert.setString(2, item.getSn());
										stmt_Insert.setString(3, str_conv(item.getName_ob()));
										stmt_Insert.setString(4, str_conv(item.getName_rs()));
										stmt_Insert.setString(5, str_conv(item.getAdrress()));
										stmt_Insert.setString(6, str_conv(item.getMobile1()));
										stmt_Insert.setString(7, str_conv(item.getTel2()));
										stmt_Insert.setInt(8, new Integer(k_rl2));
										stmt_Insert.setInt(9, item.getKey_rg());
										stmt_Insert.setInt(10, item.getKey_kt2());
										stmt_Insert.setString(11, str_conv(item.getShen_my()));
										stmt_Insert.addBatch();
									}
									rez_ret = stmt_Insert.executeBatch();
									if (stmt_Insert != null) {
										stmt_Insert.close();
									}
									//******************** kontrol part
									rt_cnt = 0;
									for (int cr_rt : rez_ret) {
										rt_cnt += cr_rt > 0 ? 1 : 0;
									}
									if (rt_cnt != klients_add.size()) {
										con.rollback();
										// The SQLException handler below sets the error text.
										// The finally block still closes the statement
										// and connection.
										throw new SQLException("შეცდომა კლიენტის მონაცემების დამატებისას!");
									}
								} else {
									throw new SQLException(rtt1);
								}
							}
	 						if (klients_rd.size()>0) {
								txt_crnt="რედაქტირება ";
	    	  					// Rows are matched by key_m equal to the client's getID(), and
	    	  					// srv_rd1 is raised by 2 instead of being set.
	    	  					String sql_pr= "UPDATE "+ tbl_kl +" SET key_kl=?,name_m=?,name_kl=?,misam=?,mobile=?,tel2=?," +
	    	  							"key_rl=?,key_rg=?,key_kt2=?,srv_rd1=srv_rd1+2,shen_my=? WHERE key_m=?;";
	    	  					stmt_Insert = con.prepareStatement(sql_pr);
	    	  					for (Klient_ob item : klients_rd) {
	    	  						stmt_Insert.setString(1,item.getSn() );
	    	  						txt_crnt="რედაქტირება "+item.getID()+" : "+item.getName_ob()+" : "+item.getName_rs()+" : "+item.getAdrress();
	    	  						stmt_Insert.setString(2, str_conv(item.getName_ob()));
	    	  						stmt_Insert.setString(3, str_conv(item.getName_rs()));
	    	  						stmt_Insert.setString(4, str_conv(item.getAdrress()));
	    	  						stmt_Insert.setString(5, str_conv(item.getMobile1()));
	    	  						stmt_Insert.setString(6, str_conv(item.getTel2()));
	    	  						stmt_Insert.setInt(7, new Integer(k_rl2));
	    	  						stmt_Insert.setInt(8, item.getKey_rg());
	    	  						stmt_Insert.setInt(9, item.getKey_kt2());
	    	  						stmt_Insert.setString(10, str_conv(item.getShen_my()));
	    	  						stmt_Insert.setLong(11, item.getID());
	    		  					stmt_Insert.addBatch();
	    						}
								rez_ret = stmt_Insert.executeBatch();
								if (stmt_Insert != null) {stmt_Insert.close();}
								//******************** kontrol part
								rt_cnt = 0;
								for (int cr_rt:rez_ret){rt_cnt+=cr_rt>0?1:0;}
								if (rt_cnt!=klients_rd.size()){
									con.rollback();
									throw new SQLException("შეცდომა კლიენტის მონაცემების რედაქტირებისას!");
								}
							}
						}
						//=====================================  
		 				if (mDB_zedd.upd_post_SQl_srv_send(1)) {con.commit(); }else {con.rollback(); throw new SQLException("კლიენტის მონაცემების განახლება ვერ მოხერხდა");}
						
					} catch (SQLException ex) { 
						// This rollback may repeat one done before the throw; its own failure is
						// only printed so the original message is kept.
						try { 
							if (con != null) con.rollback(); 
						} catch (SQLException ex1) {
							ex1.printStackTrace(); 
						} 
						rt_string= ex.getMessage()+" 4 "+txt_crnt;
						ex.printStackTrace();
						
					} finally { 
						try { 
							if (stmt_Insert != null) stmt_Insert.close();
							if (con != null) con.close(); 
						} catch (SQLException ex) { 
							rt_string= ex.getMessage()+" 5 "+txt_crnt;
							throw new RuntimeException(ex.getMessage()); }  
					} 
				} catch (ClassNotFoundException ex) {
					rt_string= ex.getMessage()+" 6 "+txt_crnt;
					ex.printStackTrace();
					
				}
			}
		}
	    // read key_kl of the sent clients back from the server
		if (klients_add.size()!=0 || klients_rd.size()!=0) {
			// The read-back phase runs only when the client phase left rt_string empty, on a new
			// autocommit connection.
			if (rt_string.length()==0) {
				try {  
 					Class.forName("net.sourceforge.jtds.jdbc.Driver");
					con=null;
					stmt_Pr_req=null;
					try {
	 					con = DriverManager.getConnection(str_serv1, srv_log, srv_pasv);
						if (con!=null) {
							String kl_sia="";
							// Both lists are joined with commas; at least one is non-empty here,
							// so cutting the last character only drops the trailing comma, turning
							// 20012,20013, into 20012,20013.
							for (Klient_ob kl_ad1:klients_add){kl_sia+=kl_ad1.getID()+",";}
							for (Klient_ob kl_ad1:klients_rd){ kl_sia+=kl_ad1.getID()+",";}
							kl_sia=kl_sia.substring(0,kl_sia.length()-1);
							String sql_q="SELECT key_m,key_kl FROM "+bz1+".dbo.klients WHERE key_m IN ("+kl_sia+")";
							stmt_Pr_req = con.prepareStatement(sql_q);
		 					ArrayList<Klient_ob> klients_new=new ArrayList<>();
							stmt_Pr_req.setEscapeProcessing(true);
							ResultSet rs1 = stmt_Pr_req.executeQuery();
		 					while (rs1.next()) {
								Klient_ob cr_kl1=new Klient_ob();
								cr_kl1.setID(rs1.getLong(1));
								cr_kl1.setSn(rs1.getString(2));
		 						klients_new.add(cr_kl1);
		 					}
		 					// atv_kl_shem gets the server key_m and key_kl pairs with both sent
		 					// lists; a non-empty return stops the run.
		 					rt_string=mDB_zedd.atv_kl_shem(klients_new,klients_add,klients_rd);
						} 
					}catch (SQLException ex) {
						rt_string= ex.getMessage()+" 7 "+txt_crnt;
						ex.printStackTrace();
					}finally { 
					try { if (stmt_Pr_req != null) stmt_Pr_req.close(); if (con != null) con.close(); } catch (SQLException ex) { rt_string= ex.getMessage()+" 8 "+txt_crnt; throw new RuntimeException(ex.getMessage()); } } 
				} catch (ClassNotFoundException e) { rt_string= e.getMessage()+" 9 "+txt_crnt; e.printStackTrace(); }
				if (rt_string.length()>0){ return  rt_string; }
			}
		}

		//====================== start zedds add ===========================
 		ArrayList<Cur_zedd_ob> zedds_add = mDB_zedd.getZedds(1);
		//===================================
 		ArrayList<Goods1> goods_add=mDB_zedd.get_saqon_srv(1);
 		//=============
      	if (rt_string.length()>0){ return  rt_string; }
		// Nothing pending returns the fixed notice; sending only clients returns an empty string
		// after their phases; otherwise the zedd phase follows.
		if (zedds_add.size()==0 && klients_add.size()==0 && klients_rd.size()==0){return  "ასატვირთი ჩანაწერები არ არის";}
		if (zedds_add.size()==0){return "";}
		//=============================================================
		try{
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			con=null;
			stmt_Insert=null;
			try {
				con = DriverManager.getConnection(str_serv1, srv_log, srv_pasv);
				// Zedds and goods share this transaction; autocommit stays off until the local
				// upd_post_SQl_srv_send(2) decides between commit and rollback.
				con.setAutoCommit(false);
				if (con!=null) {
 	      			 if (zedds_add.size()>0) {
 	      				txt_crnt="ზედნადების დამატება ";
 	      				// notank only decides whether the statement is prepared with
 	      				// RETURN_GENERATED_KEYS; both branches bind the same values.
 	      				boolean notank=Build.VERSION.SDK_INT >= 100;
						String sql_pr= "INSERT INTO "+ tbl_zd +" " +
     							"(ID,key_rl,W_NUMBER,FULL_AMOUNT,COMMENT,STATUS,key_m,date1,tanxa,type1,rsge,dlt1,key_dg,arx,srv_rd1) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,1);";
						if (!notank) {
							stmt_Insert = con.prepareStatement(sql_pr);
							// Items are bound from last to first; since each ID is id1 plus
							// zd_mx1, the order does not change which ID a zedd receives.
							for (int i=zedds_add.size()-1;i>=0;i--) {
								Cur_zedd_ob item = zedds_add.get(i);
								stmt_Insert.setLong(1, item.getId1()+zd_mx1);
								stmt_Insert.setInt(2, new Integer(k_rl2));
								stmt_Insert.setString(3, str_conv(item.getZd_nom1()));
								stmt_Insert.setDouble(4, item.getTanxit1());
								stmt_Insert.setString(5, str_conv(item.getComment()));
								stmt_Insert.setInt(6, item.getStatus1());
								stmt_Insert.setLong(7, item.getKey_m());
								stmt_Insert.setString(8, dt_format.format(item.getDate1()));
								stmt_Insert.setDouble(9, item.getTanxa1());
								stmt_Insert.setInt(10, item.getType3());
								stmt_Insert.setLong(11, item.getRsge());
								// dlt1 is sent as 1 and arx as 0, while srv_rd1 is fixed at 1 in
								// the SQL, marking the row for the final summary.
								stmt_Insert.setInt(12, 1);
								stmt_Insert.setLong(13, item.getKey_dg());
								stmt_Insert.setInt(14, 0);
								stmt_Insert.addBatch();
							}
						}
						else {
 							txt_crnt="ზედნადების დამატება 2 ";
							stmt_Insert = con.prepareStatement(sql_pr,Statement.RETURN_GENERATED_KEYS);
							for (int i=zedds_add.size()-1;i>=0;i--) {
								Cur_zedd_ob item = zedds_add.get(i);

								stmt_Insert.setLong(1, item.getId1()+zd_mx1);
								stmt_Insert.setInt(2, new Integer(k_rl2));
								stmt_Insert.setString(3, str_conv(item.getZd_nom1()));
								stmt_Insert.setDouble(4, item.getTanxit1());
								stmt_Insert.setString(5, str_conv(item.getComment()));
								stmt_Insert.setInt(6, item.getStatus1());
								stmt_Insert.setLong(7, item.getKey_m());
								stmt_Insert.setString(8, dt_format.format(item.getDate1()));
								stmt_Insert.setDouble(9, item.getTanxa1());
								stmt_Insert.setInt(10, item.getType3());
								stmt_Insert.setLong(11, item.getRsge());
								stmt_Insert.setInt(12, 1);
								stmt_Insert.setLong(13, item.getKey_dg());
								stmt_Insert.setInt(14, 0);
								stmt_Insert.addBatch();
							}
 						}
						rez_ret = stmt_Insert.executeBatch();
						// Generated keys, when requested, are only printed to standard output.
						if (notank) {
							ResultSet rs23 = stmt_Insert.getGeneratedKeys();
							while (rs23.next()) {
								ResultSetMetaData rsMetaData = rs23.getMetaData();
								int columnCount = rsMetaData.getColumnCount();
								for (int i = 1; i <= columnCount; i++) {
									String key = rs23.getString(i);
									System.out.println("key " + i + " is " + key);
								}
							}
						}
						if (stmt_Insert != null) {stmt_Insert.close();}
						//******************** kontrol part
						rt_cnt=0;
						for (int cr_rt:rez_ret){rt_cnt+=cr_rt>0?1:0;}
						if (rt_cnt!=zedds_add.size()){
							con.rollback();
							throw new SQLException("შეცდომა ზედნადების მონაცემების დამატებისას!");
						}
					}
	      			 if (goods_add.size()>0) {
 	      				String sql_pr= "INSERT INTO "+tbl_qs+" (ID,Zd_Id,key_rl,key_p,rsge,raod,prise2,tanxa_2,srv_rd1,nsh1,STATUS,arx) VALUES (?,?,?,?,?,?,?,?,?,?,?,?);";
 						txt_crnt="საქონლის დამატება ";
     	  				stmt_Insert = con.prepareStatement(sql_pr);
      	  				for (Goods1 item : goods_add) {
      						stmt_Insert.setLong(1, item.getId()+qs_mx1);
      						// Zd_Id uses the same zd_mx1 offset as the zedd IDs, so with zd_mx1 61
      						// a key_srv of 1 points to ID 62.
      						stmt_Insert.setLong(2, item.getKey_srv()+zd_mx1);
      						stmt_Insert.setInt(3, new Integer(k_rl2));
      						stmt_Insert.setLong(4, item.getKey_p());
      						stmt_Insert.setLong(5, item.getRsge());
      						stmt_Insert.setDouble(6, item.getRaod());
      						stmt_Insert.setDouble(7, item.getPrice());
      						stmt_Insert.setDouble(8, item.getTanxit());
      						stmt_Insert.setInt(9, 1);
      						// nsh1 is -1 when status1 is 0 or more and 0 when it is negative,
      						// while STATUS copies status1 unchanged.
      						stmt_Insert.setInt(10, item.getStatus1()>=0?-1:0);
      						stmt_Insert.setInt(11, item.getStatus1());
      						stmt_Insert.setInt(12, 0);
      						stmt_Insert.addBatch();
    					}
  						rez_ret=stmt_Insert.executeBatch();
						if (stmt_Insert != null) {stmt_Insert.close();}
  						//******************** kontrol part
						rt_cnt=0;
 						for (int cr_rt:rez_ret){rt_cnt+=cr_rt>0?1:0;}
						if (rt_cnt!=goods_add.size()){
							con.rollback();
							throw new SQLException("შეცდომა ზედნადების საქონლის მონაცემების დამატებისას!");
						}
					}
	      			// True from the local update commits both batches; false rolls back and
	      			// reports stage 10.
	      			if (mDB_zedd.upd_post_SQl_srv_send(2)) {con.commit(); }else {con.rollback(); throw new SQLException("შეცდომა მონაცემების განახლებისას");}
  	      		}
			} catch (SQLException ex) {

				try {
					if (con != null) con.rollback();
				} catch (SQLException ex1) {
				ex1.printStackTrace();
				}
				rt_string= ex.getMessage()+" 10 "+txt_crnt;
				ex.printStackTrace();
				
			} finally {
				try {
				if (stmt_Insert != null) stmt_Insert.close();
				if (con != null) con.close(); } catch (SQLException ex) { rt_string= ex.getMessage()+" 11 "+txt_crnt; throw new RuntimeException(ex.getMessage()); } } 

		} catch (ClassNotFoundException ex) { rt_string= ex.getMessage()+" 12 "+txt_crnt; ex.printStackTrace(); }
		if (rt_string.length()>0){ return  rt_string; }
 						
		// The summary phase runs on a new autocommit connection only after the zedd transaction
		// committed.
		try{
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			con=null;
			stmt_Pr_req=null;
			try {
				con = DriverManager.getConnection(str_serv1, srv_log, srv_pasv);
				if (con!=null) {
			    	String tbl_zedds=bz1+".dbo.zedds";
			    	String tbl_qseli=bz1+".dbo.qseli";
			    	String tbl_klients=bz1+".dbo.klients";

			    	double tanxa_g1=0;
				    double tanxa_g2=0;
				    double rd1=0;
		 	        int cnt_rd=0;
				    // ჯამური თანხა
				    String sql_q="SELECT sum(tanxa_2) tanxa_2,sum(tanxa) tanxa,sum(raod) raod,count(id) rd1 " +
  			        		"FROM (SELECT id,sum(tanxa_2) tanxa_2,sum(tanxa) tanxa,sum(raod) raod " +
				    		"FROM (SELECT a.ID,a.tanxa,b.tanxa_2,b.raod FROM "+tbl_zedds+" as a " +
				    		"INNER JOIN "+tbl_qseli+" as b on a.id=b.Zd_Id and a.key_rl=b.key_rl where a.key_rl="+k_rl2+" and a.arx=0 and b.arx=0 " +
							"AND a.srv_rd1>0) as c group by id) as d";
				    // The inner query joins each non-archived flagged zedd to its non-archived
				    // goods by ID=Zd_Id and key_rl and groups per zedd; the outer one sums across
				    // zedds and counts them, returning one row even with no match, with NULL sums
				    // read as 0.
				    stmt_Pr_req = con.prepareStatement(sql_q);
				    stmt_Pr_req.setEscapeProcessing(true);
				    ResultSet rs1 = stmt_Pr_req.executeQuery();
				    while (rs1.next()) {  
				    	// tanxa_2 goes to tanxa_g2, tanxa to tanxa_g1, raod to rd1 and the zedd
				    	// count to cnt_rd, the order atv_shem takes them in.
				    	tanxa_g2=rs1.getDouble(1);
				    	tanxa_g1=rs1.getDouble(2);
				    	rd1=rs1.getDouble(3);
				    	cnt_rd=rs1.getInt(4);
				    }
					// clients of the sent zedds with their server key_kl
					sql_q="SELECT a.key_m,ISNULL(b.key_kl,'') as key_kl FROM (SELECT key_m FROM "+tbl_zedds+" " +
    				"WHERE key_rl="+k_rl2+" AND arx=0 AND srv_rd1>0 GROUP BY key_m) AS a LEFT JOIN "+tbl_klients+" " +
    		        "AS b ON a.key_m=b.key_m ORDER BY a.key_m";
				    // Lists each distinct key_m of the flagged zedds with its server key_kl, or an
				    // empty string through ISNULL when no client row matches, sorted by key_m;
				    // klients_add is cleared and reused to hold them.
				    stmt_Pr_req = con.prepareStatement(sql_q);
				    klients_add.clear();
					stmt_Pr_req.setEscapeProcessing(true);
					rs1 = stmt_Pr_req.executeQuery();
 					while (rs1.next()) {
 						Klient_ob cr_kl1=new Klient_ob();
 						cr_kl1.setID(rs1.getLong(1));
 						cr_kl1.setSn(rs1.getString(2));
 						klients_add.add(cr_kl1);
 					}
 					// atv_shem's return becomes the final result, so even a full run reports
 					// whatever text it produces.
 					rt_string=mDB_zedd.atv_shem(tanxa_g2,tanxa_g1,rd1,cnt_rd,klients_add);

					// ===================================
				}
			} catch (SQLException ex) {
			   rt_string= ex.getMessage()+" 13 "+txt_crnt;
			   ex.printStackTrace();
			} finally { 
			try { if (stmt_Pr_req != null) stmt_Pr_req.close(); if (con != null) con.close(); } catch (SQLException ex) { rt_string= ex.getMessage()+" 14 "+txt_crnt; throw new RuntimeException(ex.getMessage()); } } 
		} catch (ClassNotFoundException ex) { rt_string= ex.getMessage()+" 15 "+txt_crnt; ex.printStackTrace(); }
		return  rt_string; 
	}
	/**
	 * Runs on the UI thread and forwards the result unchanged.
	 */
	@Override
	protected void  onPostExecute(final String rez1) {
		ret_proc.Return_SQL_s_req(rez1);
		
	}

	/**
	 * Applies the default offset 848.
	 */
	protected  String str_conv(String txt){return str_conv(txt,848);}
		/**
		 * Trims the text, with null treated as empty, and replaces each character of code c with 0
		 * <= c-4304 < 33 by GeoT[c-4304]+cor_kod, leaving others unchanged: code 4304 becomes
		 * 192+848=1040, and code 4311 becomes 200+848=1048.
		 */
		protected  String str_conv(String txt ,int cor_kod){
			if (txt==null){txt="";}
		  char[] txt_char=txt.trim().toCharArray();
		  int ck1=0;
		    for(int i3=0;i3<txt_char.length;i3++){
		       ck1=txt_char[i3]-4304;
				 if(ck1>=0 && ck1 <33){
					 txt_char[i3]=(char)(GeoT[ck1]+cor_kod);
				 }
			}
		    return new String(txt_char);
		}


}
