/*
 * Defines the app's local SQLite schema and hands out one shared helper to open it. getHelper
 * lazily builds a single instance over the internal-storage file MyDB2. The Android open helper
 * then calls onCreate for a file with no schema, or onUpgrade when the stored version is below
 * DB_VERSION. onCreate runs a fixed list of CREATE TABLE IF NOT EXISTS statements held in instance
 * fields and seeds one default row into four lookup tables. onUpgrade ignores the version numbers
 * and replays every migration step, nearly each in its own try block, so steps that already took
 * effect fail quietly and the rest still run.
 */
package app.ge.mgs.distribucir.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

 /**
  * Extends SQLiteOpenHelper, so the schema is created or migrated lazily on the first
  * getReadableDatabase or getWritableDatabase call, not when the object is constructed.
  */
 public class DBH extends SQLiteOpenHelper {
	 
	/**
	 * The one-argument constructor passes this name bare, so the platform places the file in the
	 * app's private databases directory. The two-argument constructor prefixes the external
	 * storage directory, which gives a separate file with the same name.
	 */
	private static final String DB_NAME = "MyDB2";
	/**
	 * The helper stores this number in the database file. Raising it makes the next open of an
	 * existing file run onUpgrade. A file already at a higher version makes the helper call
	 * onDowngrade, which this class does not override and whose default throws.
	 */
	private static final int DB_VERSION = 83;


	/**
	 * Filled by getHelper on its first call and then reused, so every later caller gets the helper
	 * built with the first caller's Context.
	 */
	private static DBH instance=null;
	
	/**
	 * Synchronized so two threads calling at once cannot each build a helper. Once instance is
	 * set, the context argument of later calls is ignored. It always builds the internal-storage
	 * variant.
	 */
	public static synchronized DBH getHelper(Context context)
	{		
		if(instance==null)
			instance=new DBH(context);
		return instance;
	}
	
	/**
	 * The int argument is not read; it only selects this overload. The absolute path built from
	 * the external storage directory makes the helper open that file instead of one under the
	 * databases directory. getHelper does not use this constructor, so such a helper is separate
	 * from the shared instance.
	 */
	public DBH(Context context,int v) {		
		super(context, Environment.getExternalStorageDirectory() + File.separator + DB_NAME, null, DB_VERSION);//ON THE SD CARD

	}

	/**
	 * Used by getHelper; the relative name keeps the file in app-private internal storage.
	 */
	public DBH(Context context) {		
		super(context, DB_NAME, null, DB_VERSION);//ON The INTERNAL STORAGE
	}

	

	// ცხრილი klients
	private String createTableText_klients = "create table IF NOT EXISTS klients " 
			+ "(_id int primary key," // 0
			+ "sn NCHAR(15)," // 1
			+ "name NCHAR(100)," // 2
			+ "misam NCHAR(100)," // 3
			+ "name_rs NCHAR(100)," // 4
			+ "sabit int,"// 5 benefisuli, ifina, romlidanac ferebi
			+ "dgg int,"// 6 tu dResasasuli ... 0,1,2,3,4,5,6
			+ "dlt int,"// 7 tu waSulia 0,1
			+ "srv_rd1 int,"// 8 servisiT gafrtxileba 1,2
			+ "mobile NCHAR(40),"// 9 mobiluri
			+ "tel2 NCHAR(40)," // 10 rezerv tel.
			+ "city NCHAR(35),"// 11 qalaqi
			+ "k_n1 long,"// 12 კლიენტის N
			+ "k_n2 long,"// 13 სერვისის N
			+ "key_srv long,"// 14 Tu rs_ano 0
			+ "key_rg int,"// 15
			+ "key_kt2 int,"// 16
			+ "key_rl int,"// 17
			+ "enb1 TINYINT default 1,"// 18
			+ "fasd_proc money default 1,"// 19
			+ "fasd money default 0,"// 20
			+ "shen_my NCHAR(25),"// 21
			+ "shen_srv NCHAR(25)," //22
			+ "inv_sia NCHAR(50)," //23
			+ "sab_fasi int default 0," //24
			+ "sb_price int default 0," //25
			+ "latitude double default 0,"// 26 lokacia
			+ "longitude double default 0,"// 27
			+ "key_pgr int default 0)"; // 28

	
	// ცხრილი ert_txts
    private String createTableText_ert_txts = "create table IF NOT EXISTS ert_txts" +
			" (_id integer primary key," +
			"NAME NCHAR(50)," +
			"enb1 TINYINT default 1);";

	// ცხრილი goods
	private String createTableText_goods = "create table IF NOT EXISTS goods" 
			+ " (_id integer primary key autoincrement," // 0
			+ "BAR_CODE NCHAR(30)," // 1
			+ "W_NAME NCHAR(100)," // 2
			+ "price1 money," // 3 fasi_1
			+ "pric_mn money," // 4 Sutiti fasi
			+ "UNIT_ID int," // 5 erTeuli 1,2,3, ..	
			+ "UNIT_TXT NCHAR(35)," // 6 erTeulis dasaxeleba
			+ "price money," // 7 fasi
			+ "price3 money," // 8 fasi
			+ "dgg int," // 9 dResasasuli ... 0,1,2,3,4,6
			+ "key_aq int," // 10 qveyani ... 1,2,3,4,5,6,
			+ "raod_t money," // 11
			+ "raod_db money," // 12
			+ "tanxit_t money," // 13
			+ "tanxit_db money," // 14
			+ "price_t money," // 15
			+ "price_db money," // 16
			+ "key_pj int," // 17 pasuxismgebeli dajgufeba
			+ "key_dg int," // 18 tu aris Tonirebuli 0,1,2.
			+ "k_price money," // 19 kontoleri fasi.
			+ "kuti money," // 20 da gamoimyeneba qutis Racxi sabumstoSi
						// bol qutebSi striqonebis raodenoba
			+ "enb1 TINYINT default 1," // 21 1-aqtiuri, 0 _aqtiuri
			+ "cona money default 0,"// 22 გაყიდვის ჯამი
			+ "sak_raod money default 1,"// 23 საკონროლო რაოდენობა
			+ "kt_knt int default 0,"// 24 ქონის კოდი
			+ "k_prise_sb money default 0,"// 25 საბაზრო ფასი (k_)
			+ "prise_sb money default 0,"// 26 საბაზრო ფასი
			+ "fasd_ak TINYINT default 0,"// 27 ფასდაკლებაზე ნეშტის ავტომატური გაგზავნა
			+ "dlt1 TINYINT default 1)";// 28 წაშლილია ცხრილიდან YA გაყიდვის

	// ცხრილი goods_sh
	private String createTableText_goods_sh = "create table IF NOT EXISTS goods_sh" + 
			" (_id integer primary key autoincrement," + // 0
			"BAR_CODE NCHAR(30)," + // 1
			"W_NAME NCHAR(100)," + // 2
			"price1 money," + // 3
			"pric_mn money," + // 4
			"UNIT_ID int," + // 5
			"UNIT_TXT NCHAR(35)," + // 6
			"price money," + // 7
			"price3 money," + // 8
			"dgg int," + // 9
			"key_aq int," + // 10
			"raod_t money," + // 11
			"raod_db money," + // 12
			"tanxit_t money," + // 13
			"tanxit_db money," + // 14
			"price_t money," + // 15
			"price_db money," + // 16
			"key_pj int," + // 17
			"key_dg int," + // 18
			"k_price money," + // 19
			"kuti money," + // 20
			"enb1 TINYINT default 1," + // 21
			"cona money default 0)"; // 22

	
	// ცხრილი qseli
	private String createTableText_qseli = "create table IF NOT EXISTS qseli" + 
			" (_id integer primary key autoincrement," + 
			"Zd_id int," + 
			"key_p int," + 
			"PRICE money," + 
			"QUANTITY money," + 
			"AMOUNT money," + 
			"STATUS int);";

	

	// ცხრილი zedd
	private String createTableText_zedd = "create table IF NOT EXISTS zedd" + 
			" (_id integer primary key autoincrement," +
			"rsge long," +
			"W_NUMBER NCHAR(30)," + 
			"FULL_AMOUNT money," + 
			"STATUS int," +
			"key_m int," + //kontragenti
			"date datetime," +
			"type1 int," +// 1 - vachar 2-vachrobac 3-SecvaliT
			"promo int default 0);";// 1 - promo

	// ცხრილი pr_jg
	private String createTableText_pr_jg = "create table IF NOT EXISTS pr_jg" + 
				" (_id integer primary key," + 
				"name NCHAR(50)," +
				"enb1 TINYINT default 1," + 
				"dlt1 TINYINT default 1)";	

		// ცხრილი goods_dg
		private String createTableText_goods_dg = "create table IF NOT EXISTS goods_dg" +
					" (_id integer primary key," + 
					"name NCHAR(50)," +
					"enb1 TINYINT default 1," + 
					"dlt1 TINYINT default 1)";	
		
		// ცხრილი errors
		private String createTableText_errors = "create table IF NOT EXISTS errors" + 
				" (_id integer primary key," + 
				"type1 int," +
				"text1 NCHAR(250))";
		
		//ცხრილი t_zedd
		private String createTableText_t_zedd = "create table IF NOT EXISTS t_zedd" +
				" (_id integer primary key," + 
				"key_m int," +
				"rsge long," +
				"date datetime," + 
				"type1 int," + 
				"STATUS int," +
				"W_NUMBER NCHAR(30)," +
				"FULL_AMOUNT money," +
				"tanxa money," +
				"nsh1 int," + // 1- გად. არ გაჩნდეს ნაშთი 2- 1)-ის შუალედური ვარიანტი 3- 1)-ის დამატებით შექმნას ნაშთი
				"krqt int," +
				"key_srv long default 0," +
				"srv_rd1 int default 1," + // 0 - ქვიტანციის ჩამორთმევა, 1 - მიღებულისკენ
				"k_n1 long," +
				"k_n2 long," +
				"key_dg int," +
				"flg_tmp int default 1," +
				"promo int default 0," +// არააქატიური
				"fasd_proc money default 1)";// ძირითავი ასლი

		// ცხრილი datvirtva
		private String createTableText_datvirtva = "create table IF NOT EXISTS datvirtva" +
				" (key_p integer primary key," +
				"PRICE money," +
				"raod money," +
				"nashti money," +
				"STATUS int," + // STATUS 0-min , STATUS 1-max ... nashti 0 - ficari
				"key_srv long);";
		
		//ცხრილი db_zedd
		private String createTableText_db_zedd = "create table IF NOT EXISTS db_zedd" + 
				" (_id integer primary key," +
				"key_m int," +
				"rsge long," +
				"date datetime," + 
				"type1 int," + 
				"STATUS int," + 
				"W_NUMBER NCHAR(30)," +
				"FULL_AMOUNT money," +
				"tanxa money," +
				"nsh1 int," +
				"krqt int," +
				"key_srv long," +
				"srv_rd1 int," +
				"k_n1 long," +
				"k_n2 long," +
				"key_dg int," +
				"flg_tmp int default 1," +//dawyebulia angareba
				"promo int default 0);";//არააქატიური

		//ცხრილი sh_zedd
				private String createTableText_sh_dd = "create table IF NOT EXISTS sh_zedd" + 
						" (_id integer primary key," +
						"key_m int," +
						"rsge long," +
						"date datetime," + 
						"type1 int," + 
						"STATUS int," + 
						"W_NUMBER NCHAR(30)," +
						"FULL_AMOUNT money," +
						"tanxa money," +
						"nsh1 int," +
						"krqt int," +
						"key_srv long," +
						"srv_rd1 int," +
						"k_n1 long," +
						"k_n2 long," +
						"key_dg int," +
						"flg_tmp int default 1," +//dawyebulia angareba
						"promo int default 0);";//არააქატიური

		///ცხრილი st_zedd
		private String createTableText_st_zedd = "create table IF NOT EXISTS st_zedd" + 
				" (_id integer primary key," +
				"rsge long," +
				"date datetime," + 
				"STATUS int," + 
				"W_NUMBER NCHAR(30)," +
				"FULL_AMOUNT money," +
				"nsh1 int," +
				"car NCHAR(15)," +
				"dr_sn NCHAR(15)," +
				"dr_nm NCHAR(35)," +
				"key_srv long," +
				"srv_rd1 int);";
		
		//ცხრილი t_qseli
		private String createTableText_t_qseli = "create table IF NOT EXISTS t_qseli" + 
				" (_id integer primary key," + 
				"Zd_id int," + 
				"key_p int," + 
				"PRICE money," + 
				"QUANTITY money," + 
				"AMOUNT money," + 
				"STATUS int," +
				"nsh1 int," +// n. STATUS =0
				"rsge long," +// n. STATUS =0
				"key_srv long default 0," +
				"srv_rd1 int default 1," + //0 - ქვიტ. ჩამორთმევა, 1 - მიღ.
				"flg_tmp int default 1," +//dawyebulia angareba
				"type1 int," +
				"price_mn money default 0);";


		//ცხრილი db_qseli
		private String createTableText_db_qseli = "create table IF NOT EXISTS db_qseli" + 
				" (_id integer primary key," + 
				"Zd_id int," + 
				"key_p int," + 
				"PRICE money," + 
				"QUANTITY money," + 
				"AMOUNT money," + 
				"STATUS int," +
				"nsh1 int," +
				"rsge long," +
				"key_srv long," +
				"srv_rd1 int," +
				"flg_tmp int default 1);";//dawyebulia angareba

		//ცხრილი sh_qseli
			private String createTableText_sh_qseli = "create table IF NOT EXISTS sh_qseli" + 
					" (_id integer primary key," + 
					"Zd_id int," + 
					"key_p int," + 
					"PRICE money," + 
					"QUANTITY money," + 
					"AMOUNT money," + 
					"STATUS int," +
					"nsh1 int," +
					"rsge long," +
					"key_srv long," +
					"srv_rd1 int," +
					"flg_tmp int default 1);";//dawyebulia angareba

			
		///ცხრილი st_qseli
		private String createTableText_st_qseli = "create table IF NOT EXISTS st_qseli" + 
				" (_id integer primary key," + 
				"Zd_id int," + 
				"key_p int," + 
				"PRICE money," + 
				"QUANTITY money," +
				"AMOUNT money," + 
				"STATUS int," +
				"nsh1 int," +
				"rsge long," +
				"nashti money);";
				
		
		//ცხრილი klients_vl
		private String createTableText_klients_vl = "create table IF NOT EXISTS klients_vl" + 
			" (_id integer primary key autoincrement," +
			"key_m long,"+//key_m
			"key_dg int,"+//key_dg
			"vali money,"+//valebi kontragentis miuxedavad
			"arx int,"+//archivis axsna
			"k_n1 long,"+
			"k_n2 long);";
		
		
		/**
		 * price_sab as built on a fresh install. On an upgraded file, onUpgrade first creates
		 * price_sab with key_m, key_p, price2, k_price and key_kl, then adds price, enb1 and
		 * key_ps. Such a table also carries price2, which a fresh one lacks, and its columns come
		 * in a different order. Read columns by name, not by cursor position.
		 */
		private String createTableText_price_sab = "CREATE TABLE IF NOT EXISTS price_sab (_id integer primary key autoincrement," + 
				"key_ps int,"+
				"key_m int,"+
				"key_p int,"+
				"price money,"+
				"k_price money,"+
				"key_kl NCHAR(12),"+ //პრაისის ID
				"enb1 TINYINT default 1);";
		
		// ცხრილი pric_grs
		private String createTableText_pric_grs = "CREATE TABLE IF NOT EXISTS pric_grs (_id integer primary key," +
				"name NCHAR(50)," +
				"mokle NCHAR(5)," + //აღწერა
				"enb1 TINYINT default 1);";// აქტიური არააქტიური
		
		/**
		 * onUpgrade creates pric_gr with these same four columns, so fresh and upgraded files
		 * agree on this table.
		 */
		private String createTableText_pric_gr = "CREATE TABLE IF NOT EXISTS pric_gr (_id integer primary key," +
				"key_gr int," +
				"key_p int," +
				"price money," +
				"enb1 TINYINT default 1);";// აქტიური არააქტიური
		
		// ცხრილი momc_kt2
	    private String createTableText_momc_kt2 = "create table IF NOT EXISTS momc_kt2" +
				" (_id integer primary key," +
				"name_eng NCHAR(25)," + // მომწოდებლის კოდი
				"name NCHAR(35)," +
				"enb1 TINYINT default 1," + // 1-აქტიური  0-არაქტიური
				"dlt1 TINYINT default 1)";

		// ცხრილი region
        private String createTableText_region = "create table IF NOT EXISTS region" +
				" (_id integer primary key," +
				"key_mx int," + // შესაბამისი ზონა
				"name NCHAR(35)," +
				"enb1 TINYINT DEFAULT 1," + //1 - აქტიური, 0 - არააქტიური
				"dlt1 TINYINT default 1)";// 1 - მზადაა ამისთვის tablet-ზე, 0 - wasashli

		// ცხრილი mxare
		private String createTableText_mxare = "create table IF NOT EXISTS mxare" +
				" (_id integer primary key," +
				"name NCHAR(35)," +
				"enb1 TINYINT DEFAULT 1);";

		// ცხრილი distrib (მანქანა, წარმომადგენელი,...)
		private String createTableText_distrib = "create table IF NOT EXISTS distrib" +
				" (_id integer primary key," +
				"name NCHAR(50)," +//წარმომადგენლის სახელი
				"enb1 TINYINT DEFAULT 1," +//აქტიური არააქტიური
				"car_nom NCHAR(10)," +//განმალად იგივე ნომერი
				"mdz_pn NCHAR(15)," +//მოძრავი აიფომის ტელეფონი
				"mdz_name NCHAR(30)," +//მოძრავი აიფონის სახელი
				"srv1 NCHAR(30)," +
				"port1 int);";
		
		// ცხრილი dabr_kont
		private String createTableText_dabruneba = "create table IF NOT EXISTS dabr_kont (_id integer primary key," +
				"BAR_CODE NCHAR(30)," +
				"W_NAME NCHAR(100)," + // 2
				"UNIT_txt NCHAR(20)," + // 3
				"UNIT_ID int," + // 4
				"price money," + // 5
				"Vat_type int," + // 6
				"raod money," + // 7
				"tanxit money," + // 8
				"BEGIN_DATE long," + // 9 12345_12_12
				"cr_raod money," + // 10 raod_t
				"cr_tanxiT money," + // 11 tinxit_
				"cr_price money," + // 12 
				"enb1 int default 0," + //------13
				"price1 money," + //--- ორიგინალი (ერთეულზე)
				"key_p int default 0);";
		
		/**
		 * onUpgrade creates dabr_kont_zd with the same columns, so both paths give the same
		 * layout.
		 */
		private String createTableText_dabruneba_zd = "create table IF NOT EXISTS dabr_kont_zd (_id integer primary key," +
				"key_m int," +
				"key_kl NCHAR(12));";// შპს-ს კოდი

	/**
	 * The helper calls this only when the file has no schema yet, inside a transaction it opens.
	 * The CREATE statements are not wrapped in try, so a failure in any of them propagates and the
	 * database is not created. The seed inserts that follow are each wrapped, and their failures
	 * are dropped.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// klients declares _id as int primary key, not integer primary key. In SQLite that makes
		// _id an ordinary unique column rather than an alias of the rowid, so it is not filled in
		// automatically and inserts must supply it.
		db.execSQL(createTableText_klients);
	    db.execSQL(createTableText_ert_txts);
		// money, long and NCHAR(n) are not native SQLite types; SQLite maps them by name rules.
		// money and long get NUMERIC affinity, NCHAR gets TEXT with no length limit, int and
		// TINYINT get INTEGER, and double gets REAL. A money value of 12.50 is stored as REAL
		// 12.5, and 3.0 is stored as INTEGER 3.
		db.execSQL(createTableText_goods);
		// goods_sh repeats goods columns 0 to 22 in the same order, ending at cona. It has no
		// sak_raod, kt_knt, k_prise_sb, prise_sb, fasd_ak or dlt1.
		db.execSQL(createTableText_goods_sh);
		// No table in this schema declares a foreign key. Nothing in SQLite stops a row from
		// holding a key that matches no row elsewhere, so related rows must be inserted and
		// removed together by the calling code.
		db.execSQL(createTableText_qseli);
	    db.execSQL(createTableText_zedd);
	    db.execSQL(createTableText_pr_jg);
		db.execSQL(createTableText_goods_dg);
	    db.execSQL(createTableText_errors);
	    // db_zedd and sh_zedd have identical columns. t_zedd has the same ones plus fasd_proc, and
	    // gives key_srv and srv_rd1 defaults of 0 and 1. Copies between these tables should list
	    // columns, because t_zedd's extra column and the columns added by upgrades change the
	    // order.
	    db.execSQL(createTableText_t_zedd);
		// key_p is declared integer primary key, so it is the rowid and each key_p has one row.
		// Inserting an existing key_p fails unless the insert replaces it.
		db.execSQL(createTableText_datvirtva);
	    db.execSQL(createTableText_db_zedd);
		db.execSQL(createTableText_sh_dd);
	    db.execSQL(createTableText_st_zedd);
	    // db_qseli and sh_qseli have identical columns. t_qseli has the same ones plus type1 and
	    // price_mn, with defaults of 0 and 1 on key_srv and srv_rd1.
	    db.execSQL(createTableText_t_qseli);
		db.execSQL(createTableText_db_qseli);
		db.execSQL(createTableText_sh_qseli);
	    db.execSQL(createTableText_st_qseli);
		// Like goods, goods_sh, qseli, zedd and price_sab, klients_vl uses autoincrement. SQLite
		// never reuses an _id here, even after the highest one is deleted, and it keeps the
		// counter in sqlite_sequence.
		db.execSQL(createTableText_klients_vl);
		db.execSQL(createTableText_price_sab);
		db.execSQL(createTableText_pric_grs);
		db.execSQL(createTableText_pric_gr);
		db.execSQL(createTableText_momc_kt2);
		db.execSQL(createTableText_region);
		db.execSQL(createTableText_mxare);
		db.execSQL(createTableText_distrib);
		db.execSQL(createTableText_dabruneba);
		db.execSQL(createTableText_dabruneba_zd);

		// Each seed insert sets _id to 1. On a fresh file the tables are empty, so the inserts
		// succeed; a failure such as a primary-key conflict is dropped without logging and leaves
		// that table unseeded.
		String query="";

		try
		{
		  // enb1 is set explicitly; dlt1 takes its default of 1, as it also does in the goods_dg,
		  // pr_jg and momc_kt2 seeds below.
		  query="INSERT INTO region (_id,key_mx,name,enb1) VALUES (1,1,'ქ. ქუთაისი',1);";
	      db.execSQL(query);
		}catch(Exception e3){
		  
		}

		try
		{
			query="INSERT INTO goods_dg (_id,name,enb1) VALUES (1,'ძირითადი',1);";
		      db.execSQL(query);
			}catch(Exception e3){
			  
			}
		
		try
		{
		  query="INSERT INTO pr_jg (_id,name,enb1) VALUES (1,'დაუჯგუფებელი',1);";
	      db.execSQL(query);
		}catch(Exception e3){
		  
		}

		try
		{
			// name_eng is not given, so the seeded momc_kt2 row has NULL there.
			query="INSERT INTO momc_kt2 (_id,name,enb1) VALUES (1,'მარკეტი',1);";
		      db.execSQL(query);
			}catch(Exception e3){
			  
			}
	}
	
	/**
	 * oldVersion and newVersion are not read, so the whole body runs on every upgrade, whatever
	 * version the file had. Every step must therefore be repeatable. ALTER TABLE ADD COLUMN on an
	 * existing column throws a duplicate-column error that its catch swallows, and CREATE TABLE IF
	 * NOT EXISTS does nothing for an existing table. Tables created here get their missing columns
	 * from ALTERs further down, so a new step must come after the CREATE of its table.
	 */
	@SuppressWarnings("unused")
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Holds the statement of the current step; it is reassigned before each execSQL.
		String tx=null;
		
		try {

			// Added without the default 1 that onCreate declares. Existing t_zedd rows, and later
			// inserts that omit srv_rd1, get NULL on upgraded files.
			tx = "ALTER TABLE t_zedd ADD COLUMN srv_rd1 int";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		try {

			// Declared int here, which gives INTEGER affinity, while onCreate declares key_srv
			// long (NUMERIC). This ALTER also has no default 0. The same holds for the t_qseli,
			// db_zedd and db_qseli key_srv steps below.
			tx = "ALTER TABLE t_zedd ADD COLUMN key_srv int";
			db.execSQL(tx);
		}catch (Exception e2){
		}	
		
		try {

			// Like the t_zedd step, this adds no default, whereas a fresh t_qseli defaults srv_rd1
			// to 1.
			tx = "ALTER TABLE t_qseli ADD COLUMN srv_rd1 int";
			db.execSQL(tx);
		}catch (Exception e2){
		}
			
		try {

			tx = "ALTER TABLE t_qseli ADD COLUMN key_srv int";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		
		try {

			tx = "ALTER TABLE db_zedd ADD COLUMN srv_rd1 int";
			db.execSQL(tx);
		}catch (Exception e2){
		}
			
		try {

			tx = "ALTER TABLE db_zedd ADD COLUMN key_srv int";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		
		try {

			tx = "ALTER TABLE db_qseli ADD COLUMN srv_rd1 int";
			db.execSQL(tx);
		}catch (Exception e2){
		}
				
		try {

			tx = "ALTER TABLE db_qseli ADD COLUMN key_srv int";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		
		
		try {

			tx = "ALTER TABLE klients ADD COLUMN srv_rd1 int";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		
		try {

			tx = "ALTER TABLE klients ADD COLUMN mobile NCHAR(40)";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		
		try {

			tx = "ALTER TABLE klients ADD COLUMN tel2 NCHAR(40)";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		
		
		try {

			tx = "ALTER TABLE klients ADD COLUMN city NCHAR(35)";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		
		
		try {

			// With DEFAULT 0, SQLite gives existing rows 0 as soon as the column is added. The
			// UPDATE further down also turns any NULL arx into 0 on each upgrade.
			tx = "ALTER TABLE klients_vl ADD COLUMN arx int DEFAULT 0";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		
        try {

			tx = "ALTER TABLE klients_vl ADD COLUMN k_n1 long";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		
        try {

			tx = "ALTER TABLE t_zedd ADD COLUMN k_n1 long";
			db.execSQL(tx);
		}catch (Exception e2){
		}
        
        try {

			tx = "ALTER TABLE db_zedd ADD COLUMN k_n1 long";
			db.execSQL(tx);
		}catch (Exception e2){
		}
        
        try {

			tx = "ALTER TABLE klients ADD COLUMN k_n1 long";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		
		try {

			tx = "ALTER TABLE klients_vl ADD COLUMN k_n2 long";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		
        try {

			tx = "ALTER TABLE t_zedd ADD COLUMN k_n2 long";
			db.execSQL(tx);
		}catch (Exception e2){
		}
        
        try {

			tx = "ALTER TABLE db_zedd ADD COLUMN k_n2 long";
			db.execSQL(tx);
		}catch (Exception e2){
		}
        
        try {

			tx = "ALTER TABLE klients ADD COLUMN k_n2 long";
			db.execSQL(tx);
		}catch (Exception e2){
		}
        
        try {

			tx = "ALTER TABLE goods ADD COLUMN key_pj int";
			db.execSQL(tx);
		}catch (Exception e2){
		}
        
        
        try {

			tx = "ALTER TABLE goods ADD COLUMN pric_mn money";
			db.execSQL(tx);
		}catch (Exception e2){
		}
        
        
        try {

			tx = "ALTER TABLE goods ADD COLUMN key_dg int";
			db.execSQL(tx);
		}catch (Exception e2){
		}
        
        try {

			// With default 1, existing goods rows read dlt1 as 1 right after the column is added.
			tx = "ALTER TABLE goods ADD COLUMN dlt1 TINYINT default 1";
			db.execSQL(tx);
		}catch (Exception e2){
		}
        
        try {

			tx = "ALTER TABLE t_zedd ADD COLUMN key_dg int";
			db.execSQL(tx);
		}catch (Exception e2){
		}
        
        try {

			tx = "ALTER TABLE db_zedd ADD COLUMN key_dg int";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		
        
        try {

			tx = "ALTER TABLE klients ADD COLUMN key_srv long";
			db.execSQL(tx);
		}catch (Exception e2){
		}
        
        
		
		// Both CREATEs share one try. pr_jg is made with name only. goods_dg is made with name and
		// feri, a column onCreate never declares, so feri stays only on files where this statement
		// built goods_dg. enb1 and dlt1 for both tables come from ALTERs further down.
		try {

			tx = "CREATE TABLE IF NOT EXISTS pr_jg (_id integer primary key," + 
				"name NCHAR(50))";
			db.execSQL(tx);
			
			tx = "CREATE TABLE IF NOT EXISTS goods_dg (_id integer primary key," + 
					"name NCHAR(50),feri int)";
			db.execSQL(tx);
		}catch (Exception e2){
		}
		
		// Three statements share one try. If goods already has kuti, the first ALTER throws and
		// the k_price ALTER after it is skipped on that run. The price_sab made here has price2
		// but no price, enb1 or key_ps; those are added below.
		try {

			tx = "CREATE TABLE IF NOT EXISTS price_sab (_id integer primary key autoincrement," +
					"key_m int,"+
					"key_p int,"+
					"price2 money,"+//საკონტროლო ფასი
					"k_price money," + //საბაზისო ფასი
					"key_kl NCHAR(12));";//კლიენტის კოდი
			db.execSQL(tx);
			db.execSQL("ALTER TABLE goods ADD COLUMN kuti money");
			db.execSQL("ALTER TABLE goods ADD COLUMN k_price money");
		}catch (Exception e2){
		}
		
		try
		{
			// Runs on every upgrade and changes nothing once no NULLs remain. It makes rows with a
			// NULL arx match queries that test arx=0.
			tx="UPDATE klients_vl SET arx=0 WHERE arx IS NULL;";
			db.execSQL(tx);
		}catch(Exception e3){
		  
		}

		try
		{
			tx="ALTER TABLE price_sab ADD COLUMN price money;";
			db.execSQL(tx);
		}catch(Exception e3){
		}

		try
		{
			// key_kl is already part of the price_sab created above, so when that CREATE built the
			// table, this ALTER throws and is skipped.
			tx="ALTER TABLE price_sab ADD COLUMN key_kl NCHAR(12);";
			db.execSQL(tx);
		}catch(Exception e3){
		  
		}

		try
		{
		  // name_eng is NCHAR(35) here and NCHAR(25) in onCreate, but SQLite ignores the declared
		  // length, so both store text of any size. dlt1 is added further down.
		  tx="CREATE TABLE IF NOT EXISTS momc_kt2 (_id integer primary key," +
				  "name_eng NCHAR(35)," + //ტიპი
				  "name NCHAR(35),"+
				  "enb1 TINYINT DEFAULT 1);";
	      db.execSQL(tx);
		}catch(Exception e3){
		  
		}


		try
		{
			// Built without dlt1; the region dlt1 step near the end adds it.
			tx="CREATE TABLE IF NOT EXISTS region (_id integer primary key," +
					"key_mx int," + //ზონის ID
					"name NCHAR(35)," +
					"enb1 TINYINT DEFAULT 1);";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="CREATE TABLE IF NOT EXISTS mxare (_id integer primary key," +
					"name NCHAR(35)," +
					"enb1 TINYINT DEFAULT 1);";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// Throws and is skipped when the momc_kt2 CREATE above built the table, because that
			// CREATE already includes enb1.
			tx="ALTER TABLE momc_kt2 ADD COLUMN enb1 TINYINT default 1;";
			db.execSQL(tx);
		}catch(Exception e3){
		  
		}

		try
		{
			tx="ALTER TABLE pr_jg ADD COLUMN enb1 TINYINT default 1;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE goods_dg ADD COLUMN enb1 TINYINT default 1;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE ert_txts ADD COLUMN enb1 TINYINT default 1;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE goods ADD COLUMN enb1 TINYINT default 1;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE price_sab ADD COLUMN enb1 TINYINT default 1;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE klients ADD COLUMN key_rg int;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE klients ADD COLUMN key_kt2 int;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}


		try
		{
			// These goods columns are added without defaults, so existing rows hold NULL until
			// written. SQL SUM skips NULLs, while arithmetic such as raod_t*price_t on a NULL
			// yields NULL.
			tx="ALTER TABLE goods ADD COLUMN raod_db money;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE goods ADD COLUMN raod_t money;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE goods ADD COLUMN tanxit_db money;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE goods ADD COLUMN tanxit_t money;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE goods ADD COLUMN price_db money;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE goods ADD COLUMN price_t money;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE goods ADD COLUMN price money;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
      // Built without cona; the goods_sh cona step further down adds it and zeroes it.
      tx = "create table IF NOT EXISTS goods_sh" +
				" (_id integer primary key autoincrement," + // 0
				"BAR_CODE NCHAR(30)," + // 1
				"W_NAME NCHAR(100)," + // 2
				"price1 money," + // 3
				"pric_mn money," + // 4
				"UNIT_ID int," + // 5
				"UNIT_TXT NCHAR(35)," + // 6
				"price money," + // 7
				"price3 money," + // 8
				"dgg int," + // 9
				"key_aq int," + // 10
				"raod_t money," + // 11
				"raod_db money," + // 12
				"tanxit_t money," + // 13
				"tanxit_db money," + // 14
				"price_t money," + // 15
				"price_db money," + // 16
				"key_pj int," + // 17
				"key_dg int," + // 18
				"k_price money," + // 19
				"kuti money," + // 20
				"enb1 TINYINT default 1)"; // 21

			db.execSQL(tx);

		}catch(Exception e3){
		}

		try
		{
			tx="ALTER TABLE t_zedd ADD COLUMN flg_tmp int default 1;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE t_qseli ADD COLUMN flg_tmp int default 1;";
			db.execSQL(tx);
		}catch(Exception e3){

		}


		try
		{
			tx="ALTER TABLE db_zedd ADD COLUMN flg_tmp int default 1;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}


		try
		{
			// Existing db_zedd rows read promo as 0 once the column is added.
			tx="ALTER TABLE db_zedd ADD COLUMN promo int default 0;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// If sh_zedd does not exist yet, this throws and is skipped. The CREATE below then
			// builds sh_zedd with promo.
			tx="ALTER TABLE sh_zedd ADD COLUMN promo int default 0;";
			db.execSQL(tx);
		}catch(Exception e3){
  
		}

		try
		{
			tx="ALTER TABLE db_qseli ADD COLUMN flg_tmp int default 1;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
	      // Runs after the sh_zedd ALTER above. On a file without sh_zedd, this builds it with
	      // promo already present.
	      tx="create table IF NOT EXISTS sh_zedd" +
					" (_id integer primary key," +
					"key_m int," +
					"rsge long," +
					"date datetime," +
					"type1 int," +
					"STATUS int," +
					"W_NUMBER NCHAR(30)," +
					"FULL_AMOUNT money," +
					"tanxa money," +
					"nsh1 int," +
					"krqt int," +
					"key_srv long," +
					"srv_rd1 int," +
					"k_n1 long," +
					"k_n2 long," +
					"key_dg int," +
					"flg_tmp int default 1," +
					"promo int default 0);";

			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
	      tx= "create table IF NOT EXISTS sh_qseli" +
					" (_id integer primary key," +
					"Zd_id int," +
					"key_p int," +
					"PRICE money," +
					"QUANTITY money," +
					"AMOUNT money," +
					"STATUS int," +
					"nsh1 int," +
					"rsge long," +
					"key_srv long," +
					"srv_rd1 int," +
					"flg_tmp int default 1);";

			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
	      // This CREATE already includes nashti, so the ALTER just below throws and is skipped for
	      // files where this built st_qseli.
	      tx = "create table IF NOT EXISTS st_qseli" +
					" (_id integer primary key," +
					"Zd_id int," +
					"key_p int," +
					"PRICE money," +
					"QUANTITY money," +
					"AMOUNT money," +
					"STATUS int," +
					"nsh1 int," +
					"rsge long," +
					"nashti money);";

			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE st_qseli ADD COLUMN nashti money;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE klients ADD COLUMN enb1 TINYINT default 1;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// Built without srv1 and port1; the two distrib steps further down add them.
			tx="CREATE TABLE IF NOT EXISTS distrib (_id integer primary key," +
					"name NCHAR(50)," +//წარმომადგენლის სახელი
					"enb1 TINYINT DEFAULT 1," +//აქტიური არააქტიური
					"car_nom NCHAR(10)," +//განმალად იგივე ნომერი
					"mdz_pn NCHAR(15)," +//მოძრავი აიფომის ტელეფონი
					"mdz_name NCHAR(30));";//მოძრავი აიფონის სახელი
			db.execSQL(tx);
		}catch(Exception e3){

		}


		try
		{
			tx="ALTER TABLE klients ADD COLUMN key_rl int;";
			db.execSQL(tx);
		}catch(Exception e3){

		}
		try
		{
			tx="ALTER TABLE t_qseli ADD COLUMN type1 int;";
			db.execSQL(tx);
		}catch(Exception e3){

		}
		try
		{
			// The same ALTER appears again near the end. Whichever one runs second throws and is
			// skipped.
			tx="ALTER TABLE t_zedd ADD COLUMN promo int default 0;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// Built without cr_price, price1 and key_p; later steps add those three columns.
			tx="CREATE TABLE IF NOT EXISTS dabr_kont (_id integer primary key," +
					"BAR_CODE NCHAR(30)," +
					"W_NAME NCHAR(100)," + // 2
					"UNIT_txt NCHAR(20)," + // 3
					"UNIT_ID int," + // 4
					"price money," + // 5
					"Vat_type int," + // 6
					"raod money," + // 7
					"tanxit money," + // 8
					"BEGIN_DATE long," + // 9 12345_12_12
					"cr_raod money," + // 10 raod_t
					"cr_tanxiT money," + // 11 tinxit_
					"enb1 int default 0);"; //------12

			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="CREATE TABLE IF NOT EXISTS dabr_kont_zd (_id integer primary key," +
					"key_m int," +
					"key_kl NCHAR(12));";//კლიენტის კოდი
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE dabr_kont ADD COLUMN cr_price money;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE goods_dg ADD COLUMN dlt1 TINYINT default 1;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE pr_jg ADD COLUMN dlt1 TINYINT default 1;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE momc_kt2 ADD COLUMN dlt1 TINYINT default 1;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE region ADD COLUMN dlt1 TINYINT default 1;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// Existing t_qseli rows read price_mn as 0 once this is added.
			tx="ALTER TABLE t_qseli ADD COLUMN price_mn money default 0;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// Existing t_zedd rows read fasd_proc as 1, matching the default onCreate declares.
			tx="ALTER TABLE t_zedd ADD COLUMN fasd_proc money default 1;";
			db.execSQL(tx);
		}catch(Exception e3){

		}
		try
		{
			tx="ALTER TABLE klients ADD COLUMN fasd_proc money default 1;";
			db.execSQL(tx);
		}catch(Exception e3){

		}
		try
		{
			// The UPDATE shares the try with the ALTER, so it runs only on the upgrade that adds
			// cona. Once the column exists, the ALTER throws first and existing cona values are
			// left alone.
			tx="ALTER TABLE goods ADD COLUMN cona money default 0;";
			db.execSQL(tx);
			db.execSQL("UPDATE goods SET cona=0;");
		}catch(Exception e3){

		}

		try
		{
			// Same pattern as goods: the reset to 0 happens only on the upgrade that adds cona to
			// goods_sh.
			tx="ALTER TABLE goods_sh ADD COLUMN cona money default 0;";
			db.execSQL(tx);
			db.execSQL("UPDATE goods_sh SET cona=0;");
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE klients ADD COLUMN shen_my NCHAR(25);";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE klients ADD COLUMN shen_srv NCHAR(25);";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// Same columns and key_p rowid key as the fresh datvirtva, so both paths keep one row
			// per key_p.
			tx="CREATE TABLE IF NOT EXISTS datvirtva (key_p integer primary key," +
					"PRICE money," +
					"raod money," +
					"nashti money," +
					"STATUS int," + // STATUS 0-min , STATUS 1-max ... nashti 0 - ficari
					"key_srv long);";

			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE distrib ADD COLUMN srv1 NCHAR(30);";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE distrib ADD COLUMN port1 int;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// Added without the default 0 that onCreate declares, so existing klients rows have
			// NULL fasd on upgraded files.
			tx="ALTER TABLE klients ADD COLUMN fasd money;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// onCreate gives kt_knt default 0, but this ALTER has none, so existing goods rows
			// read NULL.
			tx="ALTER TABLE goods ADD COLUMN kt_knt int;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// onCreate gives sak_raod default 1, but this ALTER has none, so existing goods rows
			// read NULL rather than 1.
			tx="ALTER TABLE goods ADD COLUMN sak_raod money;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE klients ADD COLUMN inv_sia NCHAR(50);";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// price_sab rows that existed before this step read key_ps as NULL.
			tx="ALTER TABLE price_sab ADD COLUMN key_ps int;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE goods ADD COLUMN k_prise_sb money default 0;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE goods ADD COLUMN fasd_ak TINYINT default 0;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE klients ADD COLUMN sab_fasi int default 0;";
			db.execSQL(tx);
		}catch(Exception e3){

		}
		try
		{
			tx="ALTER TABLE klients ADD COLUMN sb_price int default 0;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE goods ADD COLUMN prise_sb money default 0;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE t_zedd ADD COLUMN promo int default 0;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE zedd ADD COLUMN promo int default 0;";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// double gives REAL affinity. Existing clients read latitude and longitude as 0, so a
			// client with no location shows as 0,0 rather than NULL.
			tx="ALTER TABLE klients ADD COLUMN latitude double default 0";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE klients ADD COLUMN longitude double default 0";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE klients ADD COLUMN key_pgr int default 0";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// price1 has no default, while key_p below defaults to 0, so existing dabr_kont rows
			// read NULL and 0 for these two.
			tx="ALTER TABLE dabr_kont ADD COLUMN price1 money";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx="ALTER TABLE dabr_kont ADD COLUMN key_p int default 0";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// Built without mokle; the last step adds it.
			tx= "CREATE TABLE IF NOT EXISTS pric_grs (_id integer primary key," +
					"name NCHAR(50)," +
					"enb1 TINYINT default 1);";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			tx= "CREATE TABLE IF NOT EXISTS pric_gr (_id integer primary key," +
					"key_gr int," +
					"key_p int," +
					"price money," +
					"enb1 TINYINT default 1);";
			db.execSQL(tx);
		}catch(Exception e3){

		}

		try
		{
			// Last step. Files whose pric_grs came from onCreate already have mokle, so there it
			// throws and is skipped.
			tx="ALTER TABLE pric_grs ADD COLUMN mokle NCHAR(5)";
			db.execSQL(tx);
		}catch(Exception e3){

		}
		}

}
