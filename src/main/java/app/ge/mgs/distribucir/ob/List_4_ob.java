/*
 * Holds a row of four text values plus an ID and two integer values, and passes it between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel share one field order: ID,
 * the four texts, Enb1, then rt_vrt1. toString exposes only the first text, so the object can
 * stand in wherever its display text is wanted.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

public class List_4_ob implements Parcelable {
    int ID;
    String txt_1;
    String txt_2;
    String txt_3;
    String txt_4;
    int Enb1;
    /**
     * rt_vrt1 starts at 0 for new objects. Enb1 has no initializer, so it also starts at 0.
     */
    int rt_vrt1=0;

    public List_4_ob() {
    }

    /**
     * The order of reads must match writeToParcel exactly: the int ID, four strings, then two
     * ints.
     */
    protected List_4_ob(Parcel in) {
        ID = in.readInt();
        txt_1 = in.readString();
        txt_2 = in.readString();
        txt_3 = in.readString();
        txt_4 = in.readString();
        Enb1 = in.readInt();
        rt_vrt1 = in.readInt();
    }

    public static final Creator<List_4_ob> CREATOR = new Creator<List_4_ob>() {
        @Override
        public List_4_ob createFromParcel(Parcel in) {
            return new List_4_ob(in);
        }

        @Override
        public List_4_ob[] newArray(int size) {
            return new List_4_ob[size];
        }
    };

    /**
     * Returns txt_1 as it is, so an unset txt_1 yields null rather than an empty string, and txt_2
     * to txt_4 never appear in the text form.
     */
    @Override
    public String toString() {
        return txt_1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(txt_1);
        dest.writeString(txt_2);
        dest.writeString(txt_3);
        dest.writeString(txt_4);
        dest.writeInt(Enb1);
        dest.writeInt(rt_vrt1);
    }

    public int getRt_vrt1() {
        return rt_vrt1;
    }

    public void setRt_vrt1(int rt_vrt1) {
        this.rt_vrt1 = rt_vrt1;
    }

    public int getEnb1() {
        return Enb1;
    }

    /**
     * The field Enb1 differs from the parameter only in the case of its first letter, so no this
     * is needed.
     */
    public void setEnb1(int enb1) {
        Enb1 = enb1;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTxt_1() {
        return txt_1;
    }

    public void setTxt_1(String txt_1) {
        this.txt_1 = txt_1;
    }

    public String getTxt_2() {
        return txt_2;
    }

    public void setTxt_2(String txt_2) {
        this.txt_2 = txt_2;
    }

    public String getTxt_3() {
        return txt_3;
    }

    public void setTxt_3(String txt_3) {
        this.txt_3 = txt_3;
    }

    public String getTxt_4() {
        return txt_4;
    }

    public void setTxt_4(String txt_4) {
        this.txt_4 = txt_4;
    }
}
