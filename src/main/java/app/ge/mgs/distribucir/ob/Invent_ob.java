/*
 * Holds one record of integer keys and text fields and moves it between Android components as a
 * Parcelable. The Parcel constructor, reached through CREATOR, reads fields in the exact order
 * writeToParcel writes them. That order differs from the declaration order, so any change must
 * follow the write sequence rather than the field list. All other methods are getters and setters
 * without validation, and toString reports no field content.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

public class Invent_ob  implements Parcelable{


    /**
     * Id, key_m, key_mo and upd_vl start at 0 explicitly. key_gr, key_gro, key_mn, key_t and
     * key_ch have no initializer and are 0 as well.
     */
    int Id=0;
    int key_m=0;
    int key_mo=0;
    /**
     * Every String field starts as an empty string, so getters on a new object return an empty
     * string rather than null. A null passed to a setter still stays null through a parcel round
     * trip.
     */
    String name="";
    String misam="";
    int  key_gr;
    int  key_gro;
    int key_mn;
    int key_t;
    int key_ch;

    String key_kl="";
    String key_ID="";
    String inv_nom="";
    String inv_id="";
    String inv_nomo="";

    String name_gr="";
    int upd_vl=0;

    String zedd_nom ="";
    String car_nom="";
    String drv_sn="";

    public Invent_ob(){
    }

    /**
     * key_gr and key_gro are read right after inv_nomo, and key_mn, key_t and key_ch come last,
     * mirroring writeToParcel. Reading any field out of turn misreads it and all that follow.
     */
    protected Invent_ob(Parcel in) {
        Id = in.readInt();
        key_m = in.readInt();
        key_mo = in.readInt();
        name = in.readString();
        misam = in.readString();
        key_kl = in.readString();
        key_ID = in.readString();
        inv_nom = in.readString();
        inv_id = in.readString();
        inv_nomo = in.readString();
        key_gr = in.readInt();
        key_gro = in.readInt();
        name_gr = in.readString();
        upd_vl = in.readInt();
        zedd_nom = in.readString();
        car_nom = in.readString();
        drv_sn = in.readString();
        key_mn = in.readInt();
        key_t = in.readInt();
        key_ch = in.readInt();
    }

    /**
     * newArray only allocates; its slots stay null until the caller fills them.
     */
    public static final Creator<Invent_ob> CREATOR = new Creator<Invent_ob>() {
        @Override
        public Invent_ob createFromParcel(Parcel in) {
            return new Invent_ob(in);
        }

        @Override
        public Invent_ob[] newArray(int size) {
            return new Invent_ob[size];
        }
    };

    public int getKey_mo() {
        return key_mo;
    }

    public void setKey_mo(int key_mo) {
        this.key_mo = key_mo;
    }

    public String getInv_id() {
        return inv_id;
    }

    public void setInv_id(String inv_id) {
        this.inv_id = inv_id;
    }

    public String getZedd_nom() {
        return zedd_nom;
    }

    public void setZedd_nom(String zedd_nom) {
        this.zedd_nom = zedd_nom;
    }

    public String getCar_nom() {
        return car_nom;
    }

    public void setCar_nom(String car_nom) {
        this.car_nom = car_nom;
    }

    public String getDrv_sn() {
        return drv_sn;
    }

    public void setDrv_sn(String drv_sn) {
        this.drv_sn = drv_sn;
    }

    public int getKey_mn() {
        return key_mn;
    }

    public void setKey_mn(int key_mn) {
        this.key_mn = key_mn;
    }

    public int getKey_t() {
        return key_t;
    }

    public void setKey_t(int key_t) {
        this.key_t = key_t;
    }

    public int getKey_ch() {
        return key_ch;
    }

    public void setKey_ch(int key_ch) {
        this.key_ch = key_ch;
    }

    public int getUpd_vl() {
        return upd_vl;
    }

    public void setUpd_vl(int upd_vl) {
        this.upd_vl = upd_vl;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public int getId() {
        return Id;
    }

    public String getKey_ID() {
        return key_ID;
    }

    public void setKey_ID(String key_ID) {
        this.key_ID = key_ID;
    }

    /**
     * Id is capitalised, so it is assigned without this; the parameter id does not shadow it.
     */
    public void setId(int id) {
        Id = id;
    }

    public int getKey_m() {
        return key_m;
    }

    public void setKey_m(int key_m) {
        this.key_m = key_m;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMisam() {
        return misam;
    }

    public void setMisam(String misam) {
        this.misam = misam;
    }

    public String getKey_kl() {
        return key_kl;
    }

    public void setKey_kl(String key_kl) {
        this.key_kl = key_kl;
    }

    public String getInv_nom() {
        return inv_nom;
    }

    public void setInv_nom(String inv_nom) {
        this.inv_nom = inv_nom;
    }

    public String getInv_nomo() {
        return inv_nomo;
    }

    public void setInv_nomo(String inv_nomo) {
        this.inv_nomo = inv_nomo;
    }

    public int getKey_gr() {
        return key_gr;
    }

    public void setKey_gr(int key_gr) {
        this.key_gr = key_gr;
    }

    public int getKey_gro() {
        return key_gro;
    }

    public void setKey_gro(int key_gro) {
        this.key_gro = key_gro;
    }

    public String getName_gr() {
        return name_gr;
    }

    public void setName_gr(String name_gr) {
        this.name_gr = name_gr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeInt(key_m);
        dest.writeInt(key_mo);
        dest.writeString(name);
        dest.writeString(misam);
        dest.writeString(key_kl);
        dest.writeString(key_ID);
        dest.writeString(inv_nom);
        dest.writeString(inv_id);
        dest.writeString(inv_nomo);
        dest.writeInt(key_gr);
        dest.writeInt(key_gro);
        dest.writeString(name_gr);
        dest.writeInt(upd_vl);
        dest.writeString(zedd_nom);
        dest.writeString(car_nom);
        dest.writeString(drv_sn);
        dest.writeInt(key_mn);
        dest.writeInt(key_t);
        dest.writeInt(key_ch);
    }
}
