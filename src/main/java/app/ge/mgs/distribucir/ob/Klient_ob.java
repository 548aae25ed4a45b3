/*
 * Holds one client record as a flat set of strings, numbers and coordinates that Android can pass
 * between components through a Parcel. The Parcel constructor and writeToParcel walk every field
 * in the same order, and CREATOR is the hook the platform uses to rebuild instances from that
 * stream. Apart from parceling, the object is filled and read field by field through plain getters
 * and setters. None of them checks its input or derives a value.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

public class Klient_ob implements Parcelable {

    /**
     * Field initializers apply only to objects built with the no-argument constructor. The Parcel
     * constructor overwrites each field with whatever was written, so a default such as 1 for
     * fasd_proc or key_dg survives a round trip only if it was still 1 when written.
     */
    private long ID=0;
    private String sn="";
    /**
     * String fields with no initializer start as null. writeString accepts null and readString
     * hands null back, so a null stays null across parceling rather than turning into an empty
     * string.
     */
    private String name_ob;
    private String name_rs;
    private String adrress;
    private String city1;
    private String mobile1;
    private String mokle="";
    private String tel2;
    private double vali;
    private double fasd_proc=1;
    private double fasd=0;
    private String Vali_st;
    private int dgg;
    private int dalag1=0;
    private int srv_rd1;
    private long k_n1=0;
    private int key_dg=1;
    private int sabit;
    private int key_rg;
    private int key_kt2;
    private int key_rl;

    private String name_rg;
    private String name_kt2;

    private String shen_my="";
    private String shen_srv="";
    private String inv_sia="";
    private int sb_price=0;
    private int sab_fasi=0;
    private int key_pgr=0;

    /**
     * Coordinates default to 0 and are carried as plain doubles with no range check.
     */
    private double latitude=0;
    private double longitude=0;


    public Klient_ob() {
    }

    /**
     * Rebuilds an object by reading values in exactly the order writeToParcel wrote them. Reads
     * are positional, so adding, removing or reordering a field on only one side shifts every
     * later value into the wrong field or makes a typed read fail.
     */
    protected Klient_ob(Parcel in) {
        ID = in.readLong();
        sn = in.readString();
        name_ob = in.readString();
        name_rs = in.readString();
        adrress = in.readString();
        city1 = in.readString();
        mobile1 = in.readString();
        mokle = in.readString();
        tel2 = in.readString();
        vali = in.readDouble();
        fasd_proc = in.readDouble();
        fasd = in.readDouble();
        Vali_st = in.readString();
        dgg = in.readInt();
        dalag1 = in.readInt();
        srv_rd1 = in.readInt();
        // k_n1, like ID, is a long and must use readLong here and writeLong on the writing side;
        // mixing in an int method on either side misaligns all following fields.
        k_n1 = in.readLong();
        key_dg = in.readInt();
        sabit = in.readInt();
        key_rg = in.readInt();
        key_kt2 = in.readInt();
        key_rl = in.readInt();
        name_rg = in.readString();
        name_kt2 = in.readString();
        shen_my = in.readString();
        shen_srv = in.readString();
        inv_sia = in.readString();
        sb_price = in.readInt();
        sab_fasi = in.readInt();
        key_pgr = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * The platform finds this object by the name CREATOR and uses it to turn a Parcel back into a
     * Klient_ob. newArray returns an array of the given size filled with nulls.
     */
    public static final Creator<Klient_ob> CREATOR = new Creator<Klient_ob>() {
        @Override
        public Klient_ob createFromParcel(Parcel in) {
            return new Klient_ob(in);
        }

        @Override
        public Klient_ob[] newArray(int size) {
            return new Klient_ob[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in the same sequence the Parcel constructor reads them. flags are ignored
     * because nothing written depends on them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ID);
        dest.writeString(sn);
        dest.writeString(name_ob);
        dest.writeString(name_rs);
        dest.writeString(adrress);
        dest.writeString(city1);
        dest.writeString(mobile1);
        dest.writeString(mokle);
        dest.writeString(tel2);
        dest.writeDouble(vali);
        dest.writeDouble(fasd_proc);
        dest.writeDouble(fasd);
        dest.writeString(Vali_st);
        dest.writeInt(dgg);
        dest.writeInt(dalag1);
        dest.writeInt(srv_rd1);
        dest.writeLong(k_n1);
        dest.writeInt(key_dg);
        dest.writeInt(sabit);
        dest.writeInt(key_rg);
        dest.writeInt(key_kt2);
        dest.writeInt(key_rl);
        dest.writeString(name_rg);
        dest.writeString(name_kt2);
        dest.writeString(shen_my);
        dest.writeString(shen_srv);
        dest.writeString(inv_sia);
        dest.writeInt(sb_price);
        dest.writeInt(sab_fasi);
        dest.writeInt(key_pgr);
        // Coordinates are written last, so a field added after them needs its matching read placed
        // after latitude and longitude in the Parcel constructor.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);

    }

    public int getKey_pgr() {
        return key_pgr;
    }

    public void setKey_pgr(int key_pgr) {
        this.key_pgr = key_pgr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getSb_price() {
        return sb_price;
    }

    public void setSb_price(int sb_price) {
        this.sb_price = sb_price;
    }

    public int getSab_fasi() {
        return sab_fasi;
    }

    public void setSab_fasi(int sab_fasi) {
        this.sab_fasi = sab_fasi;
    }

    public String getInv_sia() {
        return inv_sia;
    }

    public void setInv_sia(String inv_sia) {
        this.inv_sia = inv_sia;
    }

    public double getFasd() {
        return fasd;
    }

    public void setFasd(double fasd) {
        this.fasd = fasd;
    }

    public String getShen_my() {
        return shen_my;
    }

    public void setShen_my(String shen_my) {
        this.shen_my = shen_my;
    }

    public String getShen_srv() {
        return shen_srv;
    }

    public void setShen_srv(String shen_srv) {
        this.shen_srv = shen_srv;
    }

    /**
     * Returns only the ID as decimal text, for example ID 1042 gives "1042". Wherever the object
     * is turned into text implicitly, such as in string concatenation, only the number appears and
     * no name.
     */
    @Override
    public String toString() {
        return String.valueOf(ID);
    }

    public double getFasd_proc() {
        return fasd_proc;
    }

    public void setFasd_proc(double fasd_proc) {
        this.fasd_proc = fasd_proc;
    }

    public int getKey_rl() {
        return key_rl;
    }

    public void setKey_rl(int key_rl) {
        this.key_rl = key_rl;
    }


    public int getKey_rg() {
        return key_rg;
    }

    public void setKey_rg(int key_rg) {
        this.key_rg = key_rg;
    }

    public int getKey_kt2() {
        return key_kt2;
    }

    public void setKey_kt2(int key_kt2) {
        this.key_kt2 = key_kt2;
    }

    public String getName_rg() {
        return name_rg;
    }

    public void setName_rg(String name_rg) {
        this.name_rg = name_rg;
    }

    public String getName_kt2() {
        return name_kt2;
    }

    public void setName_kt2(String name_kt2) {
        this.name_kt2 = name_kt2;
    }

    public int getSabit() {
        return sabit;
    }

    public void setSabit(int sabit) {
        this.sabit = sabit;
    }

    public int getKey_dg() {
        return key_dg;
    }

    public void setKey_dg(int key_dg) {
        this.key_dg = key_dg;
    }

    public String getAdrress() {
        return adrress;
    }

    public void setAdrress(String adrress) {
        this.adrress = adrress;
    }

    public String getCity1() {
        return city1;
    }

    public void setCity1(String city1) {
        this.city1 = city1;
    }

    public int getDalag1() {
        return dalag1;
    }

    public void setDalag1(int dalag1) {
        this.dalag1 = dalag1;
    }

    public int getDgg() {
        return dgg;
    }

    public void setDgg(int dgg) {
        this.dgg = dgg;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getK_n1() {
        return k_n1;
    }

    public void setK_n1(long k_n1) {
        this.k_n1 = k_n1;
    }

    public String getMokle() {
        return mokle;
    }

    public void setMokle(String mokle) {
        this.mokle = mokle;
    }

    public String getMobile1() {
        return mobile1;
    }

    public void setMobile1(String mobile1) {
        this.mobile1 = mobile1;
    }

    public String getName_ob() {
        return name_ob;
    }

    public void setName_ob(String name_ob) {
        this.name_ob = name_ob;
    }

    public String getName_rs() {
        return name_rs;
    }

    public void setName_rs(String name_rs) {
        this.name_rs = name_rs;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getSrv_rd1() {
        return srv_rd1;
    }

    public void setSrv_rd1(int srv_rd1) {
        this.srv_rd1 = srv_rd1;
    }

    public String getTel2() {
        return tel2;
    }

    public void setTel2(String tel2) {
        this.tel2 = tel2;
    }

    public double getVali() {
        return vali;
    }

    public void setVali(double vali) {
        this.vali = vali;
    }

    public String getVali_st() {
        return Vali_st;
    }

    /**
     * The parameter differs from the field Vali_st only in the case of its first letter, so this
     * plain assignment already targets the field without this.
     */
    public void setVali_st(String vali_st) {
        Vali_st = vali_st;
    }

}
