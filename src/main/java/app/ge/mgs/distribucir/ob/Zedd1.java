/*
 * Holds one record with an id, a Date, a status, four strings and two double amounts, and moves it
 * between Android components through a Parcel. writeToParcel writes each value through its getter,
 * and the Parcel constructor reads the same sequence back, turning the Date into epoch
 * milliseconds and back again. No public constructor is shown, so instances come from CREATOR or
 * from code in this package or in a subclass.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Zedd1 implements Parcelable {

    private long zdId;
    private Date date;
    private int status;
    private String zd_nom, buyerSn,b_name,end_address;
    private double tanxit, tanxa ;

    protected Zedd1(Parcel in) {
        zdId = in.readLong();
        // Rebuilds the Date from the millisecond count that getDate1().getTime() wrote, so after
        // unparcelling date is never null.
        date = new Date(in.readLong());
        status = in.readInt();
        zd_nom = in.readString();
        buyerSn = in.readString();
        b_name = in.readString();
        end_address = in.readString();
        tanxit = in.readDouble();
        tanxa = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Because writes go through the getters, the order here must match the reads in
        // Zedd1(Parcel): id, date millis, status, zd_nom, buyerSn, b_name, end_address, tanxit,
        // tanxa.
        parcel.writeLong(getZd_id1());
        // getDate1() must not be null at this point, because calling getTime() on null throws a
        // NullPointerException.
        parcel.writeLong(getDate1().getTime());
        parcel.writeInt(getStatus1());
        parcel.writeString(getZd_nom1());
        parcel.writeString(getB_sn1());
        parcel.writeString(getB_name1());
        parcel.writeString(getEnd_address1());
        parcel.writeDouble(getTanxit1());
        parcel.writeDouble(getTanxa1());

    }

    /**
     * Android looks up this static field to recreate Zedd1 objects from a Parcel. Since the
     * constructor is protected, this is the usual way to get an instance.
     */
    public static final Creator<Zedd1> CREATOR = new Creator<Zedd1>() {
        @Override
        public Zedd1 createFromParcel(Parcel in) {
            return new Zedd1(in);
        }

        @Override
        public Zedd1[] newArray(int size) {
            return new Zedd1[size];
        }
    };

    public double getTanxa1(){return tanxa;}

    public void setTanxa1(double tx){this.tanxa=tx;}

    @Override
    public int describeContents() {
        return 0;
    }

    public String getB_name1() {
        return b_name;
    }

    public void setB_name1(String b_name) {
        this.b_name = b_name;
    }

    public String getB_sn1() {
        return buyerSn;
    }

    public void setB_sn1(String buyerSn) {
        this.buyerSn = buyerSn;
    }

    public Date getDate1() {
        return date;
    }

    public void setDate1(Date date) {
        this.date = date;
    }

    public String getEnd_address1() {
        return end_address;
    }

    public void setEnd_address1(String end_address) {
        this.end_address = end_address;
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

    public long getZd_id1() {
        return zdId;
    }

    public void setZd_id1(long zdId) {
        this.zdId = zdId;
    }

    public String getZd_nom1() {
        return zd_nom;
    }

    public void setZd_nom1(String zd_nom) {
        this.zd_nom = zd_nom;
    }
}
