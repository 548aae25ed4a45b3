/*
 * Carries one record of an id, three strings, two double amounts and two int flags, and lets it
 * travel between Android components through a Parcel. The Parcel constructor and writeToParcel
 * must agree on field order and types: ID, W_Nom, B_Tin, B_Nm, tanxit, Status1, raod_sum, Type1.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

public class Sub_Waybill implements Parcelable {
     /**
      * These fields are package-private, so other classes in this package can read and change them
      * directly, without going through the setters.
      */
     long ID;
     String W_Nom, B_Tin, B_Nm;
     double tanxit, raod_sum;
     int Status1, Type1;

    public Sub_Waybill() {
    }

    protected Sub_Waybill(Parcel in) {
        ID = in.readLong();
        W_Nom = in.readString();
        B_Tin = in.readString();
        B_Nm = in.readString();
        tanxit = in.readDouble();
        // Status1 sits between the two doubles in the stream. If it moves here without the same
        // move in writeToParcel, raod_sum, Type1 and every later read are misaligned.
        Status1 = in.readInt();
        raod_sum = in.readDouble();
        Type1 = in.readInt();
    }

    /**
     * Android uses this static field to rebuild Sub_Waybill objects and arrays from a Parcel.
     */
    public static final Creator<Sub_Waybill> CREATOR = new Creator<Sub_Waybill>() {
        @Override
        public Sub_Waybill createFromParcel(Parcel in) {
            return new Sub_Waybill(in);
        }

        @Override
        public Sub_Waybill[] newArray(int size) {
            return new Sub_Waybill[size];
        }
    };

    public String getB_Nm() {
        return B_Nm;
    }

    public void setB_Nm(String b_Nm) {
        B_Nm = b_Nm;
    }

    public String getB_Tin() {
        return B_Tin;
    }

    public void setB_Tin(String b_Tin) {
        B_Tin = b_Tin;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public double getRaod_sum() {
        return raod_sum;
    }

    public void setRaod_sum(double raod_sum) {
        this.raod_sum = raod_sum;
    }

    public int getStatus1() {
        return Status1;
    }

    public void setStatus1(int status1) {
        Status1 = status1;
    }

    public double getTanxit() {
        return tanxit;
    }

    public void setTanxit(double tanxit) {
        this.tanxit = tanxit;
    }

    public int getType1() {
        return Type1;
    }

    public void setType1(int type1) {
        Type1 = type1;
    }

    public String getW_Nom() {
        return W_Nom;
    }

    public void setW_Nom(String w_Nom) {
        W_Nom = w_Nom;
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(ID);
        parcel.writeString(W_Nom);
        parcel.writeString(B_Tin);
        parcel.writeString(B_Nm);
        parcel.writeDouble(tanxit);
        parcel.writeInt(Status1);
        parcel.writeDouble(raod_sum);
        parcel.writeInt(Type1);
    }
}
