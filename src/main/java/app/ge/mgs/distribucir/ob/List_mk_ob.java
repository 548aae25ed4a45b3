/*
 * Represents a dated entry made of a serial SN, a name, a Misam text, a comment and three amounts
 * (Tanxit, Tanxa and Vali), plus ID, Key_rl and an Enb1 value, parceled for passing between
 * Android components. Parceling handles ID and then Key_rl before the strings, which differs from
 * the declaration order. Only the order shared by writeToParcel and the Parcel constructor
 * matters. toString builds a display label from the name, the serial and the ID.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

public class List_mk_ob implements Parcelable {

    private long ID;
    private String Date1;
    private String SN;
    private String Name;
    private String Misam;
    private String Coment;
    private double Tanxit;
    private double Tanxa;
    private double Vali;
    /**
     * Enb1 starts at 1 for objects made with the no-argument constructor. Parceled objects take
     * whatever value was written.
     */
    private int Enb1=1;
    private int Key_rl;

    public List_mk_ob() {
    }

    /**
     * Reads follow writeToParcel's order: ID as a long, Key_rl, the five strings, the three
     * doubles, then Enb1.
     */
    protected List_mk_ob(Parcel in) {
        ID = in.readLong();
        Key_rl = in.readInt();
        Date1 = in.readString();
        SN = in.readString();
        Name = in.readString();
        Misam = in.readString();
        Coment = in.readString();
        Tanxit = in.readDouble();
        Tanxa = in.readDouble();
        Vali = in.readDouble();
        Enb1 = in.readInt();
    }

    public static final Creator<List_mk_ob> CREATOR = new Creator<List_mk_ob>() {
        @Override
        public List_mk_ob createFromParcel(Parcel in) {
            return new List_mk_ob(in);
        }

        @Override
        public List_mk_ob[] newArray(int size) {
            return new List_mk_ob[size];
        }
    };

    /**
     * Builds "Name (SN) - ID", trimming the name and the serial. For Name " Tea ", SN "A1 " and ID
     * 5 the result is "Tea (A1) - 5". Name must be non-null, because its trim() sits outside the
     * try blocks and a null Name throws instead of being skipped.
     */
    @Override
    public String toString() {
        String rt1 = Name.trim();
        // a missing SN only leaves out the bracketed part
        try {
            rt1 = rt1 + " (" + SN.trim() + ")";
        } catch (Exception e) {}
        // Appending a long ID does not throw, so this block adds " - ID" in every case. With a
        // null SN the label becomes "Tea - 5".
        try {
            rt1 = rt1 + " - " + ID;
        } catch (Exception e) {}
        return rt1;
    }

    public String getDate1() {
        return Date1;
    }

    public void setDate1(String date1) {
        Date1 = date1;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMisam() {
        return Misam;
    }

    public void setMisam(String misam) {
        Misam = misam;
    }

    public String getComent() {
        return Coment;
    }

    public void setComent(String coment) {
        Coment = coment;
    }

    public double getTanxit() {
        return Tanxit;
    }

    public void setTanxit(double tanxit) {
        Tanxit = tanxit;
    }

    public double getTanxa() {
        return Tanxa;
    }

    public void setTanxa(double tanxa) {
        Tanxa = tanxa;
    }

    public double getVali() {
        return Vali;
    }

    public void setVali(double vali) {
        Vali = vali;
    }

    public int getEnb1() {
        return Enb1;
    }

    public void setEnb1(int enb1) {
        Enb1 = enb1;
    }
    public int getKey_rl() {
        return Key_rl;
    }

    public void setKey_rl(int key_rl) {
        Key_rl = key_rl;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ID);
        dest.writeInt(Key_rl);
        dest.writeString(Date1);
        dest.writeString(SN);
        dest.writeString(Name);
        dest.writeString(Misam);
        dest.writeString(Coment);
        dest.writeDouble(Tanxit);
        dest.writeDouble(Tanxa);
        dest.writeDouble(Vali);
        dest.writeInt(Enb1);
    }


}
