/*
 * Holds one record made of identifiers, strings, three double values, a date, a list of Goods1
 * lines and a list of Sub_Waybill entries, and moves it between Android components as a
 * Parcelable. writeToParcel flattens the fields in a fixed sequence. The Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence, so both must be edited together
 * when a field is added, removed or retyped. The remaining methods are getters and setters with no
 * checks or copying.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class Cur_zedd_ob implements Parcelable {

	private long id1 = 0;
	private long rsge = 0;
	private long key_srv = 0;
	/**
	 * status1 has no initializer, so it is 0 on a new object. The strings below are null until
	 * set, unlike address, St_address and comment, which start as empty strings.
	 */
	private int status1;
	private String zd_nom1 ;
	private String car1 ;
	private String dr_sn1 ;
	private String dr_nm1 ;
	private double tanxit1 ;
	private double tanxa1 ;
	/**
	 * fasd_proc starts at 1 rather than 0 only for objects made with the no-argument constructor;
	 * an unparcelled object takes whatever value was written.
	 */
	private double fasd_proc = 1 ;
	private Date  date1 ;
	private long key_m =0 ;
	private long key_dg =0 ;
	private String buyer_tin ;
	private String buyer_nm ;
	private String address = "";
	private String St_address = "";
	private long par_id;
	/**
	 * Both lists start empty and non-null. The list setters replace the reference, so a null
	 * passed there is written by writeTypedList and read back as null.
	 */
	private ArrayList<Goods1>  goods_list=new ArrayList<Goods1> ();
	private String comment ="";
	private int qvez_rd =0;
	private ArrayList<Sub_Waybill> sub_Waybills = new ArrayList<>();
	private int type3 =0;
	private int flg_tmp = 0;
	private int krqt = 0;
	private int promo = 0;

	public Cur_zedd_ob() {
	}

	/**
	 * Reads strictly by position: each read must match the type and place of the write in
	 * writeToParcel, or that field and every later one comes from the wrong bytes.
	 */
	protected Cur_zedd_ob(Parcel in) {
		id1 = in.readLong();
		rsge = in.readLong();
		key_srv = in.readLong();
		status1 = in.readInt();
		zd_nom1 = in.readString();
		car1 = in.readString();
		dr_sn1 = in.readString();
		dr_nm1 = in.readString();
		tanxit1 = in.readDouble();
		tanxa1 = in.readDouble();
		fasd_proc = in.readDouble();
		// A null date written by writeSerializable comes back as null; a non-null one is rebuilt
		// as a new Date through Java serialization.
		date1 = (Date) in.readSerializable();
		key_m = in.readLong();
		key_dg = in.readLong();
		buyer_tin = in.readString();
		buyer_nm = in.readString();
		address = in.readString();
		St_address = in.readString();
		par_id = in.readLong();
		// Builds a new ArrayList and creates each element through Goods1.CREATOR, so the items are
		// new objects, not the ones that were written.
		goods_list = in.createTypedArrayList(Goods1.CREATOR);
		comment = in.readString();
		qvez_rd = in.readInt();
		sub_Waybills = in.createTypedArrayList(Sub_Waybill.CREATOR);
		type3 = in.readInt();
		flg_tmp = in.readInt();
		krqt = in.readInt();
		promo = in.readInt();
	}

	@Override
	public String toString() {
		String rt3 = "";
		try {
			rt3 = zd_nom1;
		}catch (Exception ex){
		}
		return rt3;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeLong(id1);
		parcel.writeLong(rsge);
		parcel.writeLong(key_srv);
		parcel.writeInt(status1);
		parcel.writeString(zd_nom1);
		parcel.writeString(car1);
		parcel.writeString(dr_sn1);
		parcel.writeString(dr_nm1);
		parcel.writeDouble(tanxit1);
		parcel.writeDouble(tanxa1);
		parcel.writeDouble(fasd_proc);
		parcel.writeSerializable(date1);
		parcel.writeLong(key_m);
		parcel.writeLong(key_dg);
		parcel.writeString(buyer_tin);
		parcel.writeString(buyer_nm);
		parcel.writeString(address);
		parcel.writeString(St_address);
		parcel.writeLong(par_id);
		parcel.writeTypedList(goods_list);
		parcel.writeString(comment);
		parcel.writeInt(qvez_rd);
		parcel.writeTypedList(sub_Waybills);
		parcel.writeInt(type3);
		parcel.writeInt(flg_tmp);
		parcel.writeInt(krqt);
		parcel.writeInt(promo);
	}

	public static final Creator<Cur_zedd_ob> CREATOR = new Creator<Cur_zedd_ob>() {
		@Override
		public Cur_zedd_ob createFromParcel(Parcel in) {
			return new Cur_zedd_ob(in);
		}

		@Override
		public Cur_zedd_ob[] newArray(int size) {
			return new Cur_zedd_ob[size];
		}
	};

	public long getkey_srv() {
		return key_srv;
	}

	public void setkey_srv(long key_srv) {
		this.key_srv = key_srv;
	}

	public double getFasd_proc() {
		return fasd_proc;
	}

	public void setFasd_proc(double fasd_proc) {
		this.fasd_proc = fasd_proc;
	}

	public int getPromo() {
		return promo;
	}

	public void setPromo(int promo) {
		this.promo = promo;
	}

	public long getKey_dg() {
		return key_dg;
	}

	public void setKey_dg(long key_dg) {
		this.key_dg = key_dg;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBuyer_nm() {
		return buyer_nm;
	}

	public void setBuyer_nm(String buyer_nm) {
		this.buyer_nm = buyer_nm;
	}

	public String getBuyer_tin() {
		return buyer_tin;
	}

	public void setBuyer_tin(String buyer_tin) {
		this.buyer_tin = buyer_tin;
	}

	public String getCar1() {
		return car1;
	}

	public void setCar1(String car1) {
		this.car1 = car1;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getDate1() {
		return date1;
	}

	public void setDate1(Date date1) {
		this.date1 = date1;
	}

	public String getDr_nm1() {
		return dr_nm1;
	}

	public void setDr_nm1(String dr_nm1) {
		this.dr_nm1 = dr_nm1;
	}

	public String getDr_sn1() {
		return dr_sn1;
	}

	public void setDr_sn1(String dr_sn1) {
		this.dr_sn1 = dr_sn1;
	}

	/**
	 * Returns the stored list itself, so adding or removing items through it changes this object
	 * directly.
	 */
	public ArrayList<Goods1> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<Goods1> goods_list) {
		this.goods_list = goods_list;
	}

	public long getId1() {
		return id1;
	}

	public void setId1(long id1) {
		this.id1 = id1;
	}

	public long getKey_m() {
		return key_m;
	}

	public void setKey_m(long key_m) {
		this.key_m = key_m;
	}

	public long getPar_id() {
		return par_id;
	}

	public void setPar_id(long par_id) {
		this.par_id = par_id;
	}

	public int getQvez_rd() {
		return qvez_rd;
	}

	public void setQvez_rd(int qvez_rd) {
		this.qvez_rd = qvez_rd;
	}

	public long getRsge() {
		return rsge;
	}

	public void setRsge(long rsge) {
		this.rsge = rsge;
	}

	public String getSt_address() {
		return St_address;
	}

	public void setSt_address(String st_address) {
		St_address = st_address;
	}

	public int getStatus1() {
		return status1;
	}

	public void setStatus1(int status1) {
		this.status1 = status1;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this object and what is
	 * written to a parcel later.
	 */
	public ArrayList<Sub_Waybill> getSub_Waybills() {
		return sub_Waybills;
	}

	public void setSub_Waybills(ArrayList<Sub_Waybill> sub_Waybills) {
		this.sub_Waybills = sub_Waybills;
	}

	public double getTanxa1() {
		return tanxa1;
	}

	public void setTanxa1(double tanxa1) {
		this.tanxa1 = tanxa1;
	}

	public double getTanxit1() {
		return tanxit1;
	}

	public void setTanxit1(double tanxit1) {
		this.tanxit1 = tanxit1;
	}

	public int getType3() {
		return type3;
	}

	public void setType3(int type3) {
		this.type3 = type3;
	}

	public int getFlg_tmp() {
		return flg_tmp;
	}

	public void setFlg_tmp(int flg_tmp) {
		this.flg_tmp = flg_tmp;
	}

	public String getZd_nom1() {
		return zd_nom1;
	}

	public void setZd_nom1(String zd_nom1) {
		this.zd_nom1 = zd_nom1;
	}

	public int getKrqt() {
		return krqt;
	}

	public void setKrqt(int krqt) {
		this.krqt = krqt;
	}
}
