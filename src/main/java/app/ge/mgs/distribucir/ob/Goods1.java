/*
 * Describes one item line, made of codes, a barcode, a name, many double values and integer
 * markers, and moves it between Android components as a Parcelable. Its fields are
 * package-private, so classes in this package can read or change them without the getters.
 * writeToParcel and the Parcel constructor share one fixed field order. CREATOR calls that
 * constructor for each element when a Cur_zedd_ob rebuilds its goods_list. The remaining methods
 * are plain getters and setters.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

public class Goods1 implements Parcelable {

	/**
	 * srv_rd1 has no initializer and, like the explicit zeros, starts at 0. status1, Enb1 and
	 * sak_raod start at 1, a default that holds only for objects made with the no-argument
	 * constructor.
	 */
	long id =0;
	long key_p=0;
	/**
	 * key_dg and key_pj are int here, as are the same-named fields of Goods_dg_ob and Goods_pj_ob,
	 * while Cur_zedd_ob keeps its key_dg as a long.
	 */
	int key_dg=0;
	int key_pj =0;
	/**
	 * bar_code and w_name start as null, whereas erteuli starts as an empty string. A null string
	 * is written as null and read back as null.
	 */
	String bar_code ;
	String w_name;
	double raod=0;
	double Pric_mn=0 ;
	double Price =0;
	double Price2 =0;
	double k_Price =0;
	double tanxit=0 ;
	double cona=0;
	double kuti =0 ;
	long rsge = 0;
	int ert_id = 0;
	String erteuli="";
	int vat_type=0;
	int aqcizi=0;
	double nashti=0;
	double cur_price=0 ;
	int status1 = 1;
	long key_srv = 0;
	int srv_rd1 ;
	int Enb1 = 1;
	int monish1 = 0;
	int kt_knt = 0;
	double sak_raod = 1;
	double k_prise_sb = 0;
	double prise_sb= 0;
	int fasd_ak = 0;

	public Goods1() {
	}

	/**
	 * Reads all 31 fields in exactly the order writeToParcel writes them. A type or position
	 * mismatch shifts every later read, so the two methods must change together.
	 */
	protected Goods1(Parcel in) {
		id = in.readLong();
		key_p = in.readLong();
		key_dg = in.readInt();
		key_pj = in.readInt();
		bar_code = in.readString();
		w_name = in.readString();
		raod = in.readDouble();
		Pric_mn = in.readDouble();
		Price = in.readDouble();
		Price2 = in.readDouble();
		k_Price = in.readDouble();
		tanxit = in.readDouble();
		cona = in.readDouble();
		kuti = in.readDouble();
		rsge = in.readLong();
		ert_id = in.readInt();
		erteuli = in.readString();
		vat_type = in.readInt();
		aqcizi = in.readInt();
		nashti = in.readDouble();
		cur_price = in.readDouble();
		status1 = in.readInt();
		key_srv = in.readLong();
		srv_rd1 = in.readInt();
		Enb1 = in.readInt();
		monish1 = in.readInt();
		kt_knt = in.readInt();
		sak_raod = in.readDouble();
		k_prise_sb = in.readDouble();
		prise_sb = in.readDouble();
		fasd_ak = in.readInt();
	}

	/**
	 * Parcel.createTypedArrayList calls createFromParcel once per element. newArray returns an
	 * array whose slots are all null.
	 */
	public static final Creator<Goods1> CREATOR = new Creator<Goods1>() {
		@Override
		public Goods1 createFromParcel(Parcel in) {
			return new Goods1(in);
		}

		@Override
		public Goods1[] newArray(int size) {
			return new Goods1[size];
		}
	};

	public double getPrise_sb() {
		return prise_sb;
	}

	public void setPrise_sb(double prise_sb) {
		this.prise_sb = prise_sb;
	}

	public double getK_prise_sb() {
		return k_prise_sb;
	}

	public void setK_prise_sb(double k_prise_sb) {
		this.k_prise_sb = k_prise_sb;
	}

	public int getFasd_ak() {
		return fasd_ak;
	}

	public void setFasd_ak(int fasd_ak) {
		this.fasd_ak = fasd_ak;
	}

	public int getMonish1() {
		return monish1;
	}

	public void setMonish1(int monish1) {
		this.monish1 = monish1;
	}

	public double getK_Price() {
		return k_Price;
	}

	public void setK_Price(double k_Price) {
		this.k_Price = k_Price;
	}

	public double getKuti() {
		return kuti;
	}

	public void setKuti(double kuti) {
		this.kuti = kuti;
	}

	public double getCona() {
		return cona;
	}

	public void setCona(double cona) {
		this.cona = cona;
	}

	public double getPrice2() {
		return Price2;
	}

	/**
	 * Capitalised fields such as Price2, Enb1 and Pric_mn are assigned without this, because the
	 * lower-case parameter names do not shadow them.
	 */
	public void setPrice2(double price2) {
		Price2 = price2;
	}

	public int getEnb1() {
		return Enb1;
	}

	public void setEnb1(int enb1) {
		Enb1 = enb1;
	}

	public int getKey_pj() {
		return key_pj;
	}

	public void setKey_pj(int key_pj) {
		this.key_pj = key_pj;
	}

	public int getKey_dg() {
		return key_dg;
	}

	public void setKey_dg(int key_dg) {
		this.key_dg = key_dg;
	}

	public double getPric_mn() {
		return Pric_mn;
	}

	public void setPric_mn(double pric_mn) {
		Pric_mn = pric_mn;
	}

	public int getSrv_rd1() {
		return srv_rd1;
	}

	public void setSrv_rd1(int srv_rd1) {
		this.srv_rd1 = srv_rd1;
	}

	public long getKey_srv() {
		return key_srv;
	}

	public void setKey_srv(long key_srv) {
		this.key_srv = key_srv;
	}

	public int getStatus1() {
		return status1;
	}

	public void setStatus1(int status1) {
		this.status1 = status1;
	}

	public double getCur_price() {
		return cur_price;
	}

	public void setCur_price(double cur_price) {
		this.cur_price = cur_price;
	}

	public double getNashti() {
		return nashti;
	}

	public void setNashti(double nashti) {
		this.nashti = nashti;
	}

	public int getAqcizi() {
		return aqcizi;
	}

	public void setAqcizi(int aqcizi) {
		this.aqcizi = aqcizi;
	}

	public String getBar_code() {
		return bar_code;
	}

	public void setBar_code(String bar_code) {
		this.bar_code = bar_code;
	}

	public int getErt_id() {
		return ert_id;
	}

	public void setErt_id(int ert_id) {
		this.ert_id = ert_id;
	}

	public String getErteuli() {
		return erteuli;
	}

	public void setErteuli(String erteuli) {
		this.erteuli = erteuli;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getKey_p() {
		return key_p;
	}

	public void setKey_p(long key_p) {
		this.key_p = key_p;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public double getRaod() {
		return raod;
	}

	public void setRaod(double raod) {
		this.raod = raod;
	}

	public long getRsge() {
		return rsge;
	}

	public void setRsge(long rsge) {
		this.rsge = rsge;
	}

	public double getTanxit() {
		return tanxit;
	}

	public void setTanxit(double tanxit) {
		this.tanxit = tanxit;
	}

	public int getVat_type() {
		return vat_type;
	}

	public void setVat_type(int vat_type) {
		this.vat_type = vat_type;
	}

	public String getW_name() {
		return w_name;
	}

	public void setW_name(String w_name) {
		this.w_name = w_name;
	}

	public int getKt_knt() {
		return kt_knt;
	}

	public void setKt_knt(int kt_knt) {
		this.kt_knt = kt_knt;
	}

	public double getSak_raod() {
		return sak_raod;
	}

	public void setSak_raod(double sak_raod) {
		this.sak_raod = sak_raod;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored. Numbers are written as they are and strings as they are, including nulls.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeLong(id);
		parcel.writeLong(key_p);
		parcel.writeInt(key_dg);
		parcel.writeInt(key_pj);
		parcel.writeString(bar_code);
		parcel.writeString(w_name);
		parcel.writeDouble(raod);
		parcel.writeDouble(Pric_mn);
		parcel.writeDouble(Price);
		parcel.writeDouble(Price2);
		parcel.writeDouble(k_Price);
		parcel.writeDouble(tanxit);
		parcel.writeDouble(cona);
		parcel.writeDouble(kuti);
		parcel.writeLong(rsge);
		parcel.writeInt(ert_id);
		parcel.writeString(erteuli);
		parcel.writeInt(vat_type);
		parcel.writeInt(aqcizi);
		parcel.writeDouble(nashti);
		parcel.writeDouble(cur_price);
		parcel.writeInt(status1);
		parcel.writeLong(key_srv);
		parcel.writeInt(srv_rd1);
		parcel.writeInt(Enb1);
		parcel.writeInt(monish1);
		parcel.writeInt(kt_knt);
		parcel.writeDouble(sak_raod);
		parcel.writeDouble(k_prise_sb);
		parcel.writeDouble(prise_sb);
		parcel.writeInt(fasd_ak);
	}
}
