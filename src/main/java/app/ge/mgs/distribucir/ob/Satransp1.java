/*
 * Holds one record of an id, a status, four strings, a double amount and several int flags, and
 * lets Android pass it between components as a Parcel. Parcel stores values by position, not by
 * name, so writeToParcel and the Parcel constructor must handle the same fields in the same order
 * and with the same types. CREATOR is the entry point the framework calls to rebuild instances on
 * the receiving side.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Satransp1 implements Parcelable {
    /**
     * writeToParcel never writes this field, so a copy rebuilt through CREATOR has date null even
     * when the sender set it.
     */
    private Date date;
    long id1;
    /**
     * corrected and confirmed start at 0 only for objects made with the no-arg constructor; the
     * Parcel constructor overwrites them with the values that were sent.
     */
    private int status,corrected=0, confirmed=0;
    private String zd_nom, car,dr_sn,dr_nm;
    private double tanxit;
    private int key_dg,type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is id1, status, zd_nom, car, dr_sn, dr_nm, tanxit, key_dg, type, corrected,
        // confirmed. A new field must go in at the same position here and in Satransp1(Parcel), or
        // every later read is misaligned and returns wrong values.
        parcel.writeLong(id1);
        parcel.writeInt(status);
        parcel.writeString(zd_nom);
        parcel.writeString(car);
        parcel.writeString(dr_sn);
        parcel.writeString(dr_nm);
        parcel.writeDouble(tanxit);
        parcel.writeInt(key_dg);
        parcel.writeInt(type);
        parcel.writeInt(corrected);
        parcel.writeInt(confirmed);


    }

    public Satransp1() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote, and a string that was written as null
     * comes back as null.
     */
    protected Satransp1(Parcel in) {
        id1 = in.readLong();
        status = in.readInt();
        zd_nom=in.readString();
        car=in.readString();
        dr_sn=in.readString();
        dr_nm=in.readString();
        tanxit=in.readDouble();
        key_dg=in.readInt();
        type=in.readInt();
        corrected = in.readInt();
        confirmed = in.readInt();
    }

    /**
     * Android looks up this static field by name to recreate Satransp1 objects, and arrays of
     * them, from a Parcel.
     */
    public static final Creator<Satransp1> CREATOR = new Creator<Satransp1>() {
        @Override
        public Satransp1 createFromParcel(Parcel in) {
            return new Satransp1(in);
        }

        @Override
        public Satransp1[] newArray(int size) {
            return new Satransp1[size];
        }
    };

    public int getCorrected1() {
        return corrected;
    }

    public void setCorrected1(int corrected) {
        this.corrected = corrected;
    }

    public int getConfirmed1() {
        return confirmed;
    }

    public void setConfirmed1(int confirmed) {
        this.confirmed = confirmed;
    }

    public int getType1() {
        return type;
    }

    public void setType1(int type) {
        this.type = type;
    }

    public int getKey_dg() {
        return key_dg;
    }

    public void setKey_dg(int key_dg) {
        this.key_dg = key_dg;
    }

    public String getZd_nom1() {
        return zd_nom;
    }

    public void setZd_nom1(String zd_nom) {
        this.zd_nom = zd_nom;
    }

    public Date getDate1() {
        return date;
    }

    public void setDate1(Date date) {
        this.date = date;
    }

    public String getCar1() {
        return car;
    }

    public void setCar1(String car) {
        this.car = car;
    }

    public String getDr_nm1() {
        return dr_nm;
    }

    public void setDr_nm1(String dr_nm) {
        this.dr_nm = dr_nm;
    }

    public String getDr_sn1() {
        return dr_sn;
    }

    public void setDr_sn1(String dr_sn) {
        this.dr_sn = dr_sn;
    }

    public long getId1() {
        return id1;
    }

    public void setId1(long id1) {
        this.id1 = id1;
    }

    public int getStatus1() {
        return status;
    }

    public void setStatus1(int status) {
        this.status = status;
    }

    public double getTanxit1() {
        return tanxit;
    }

    public void setTanxit1(double tanxit) {
        this.tanxit = tanxit;
    }

}
