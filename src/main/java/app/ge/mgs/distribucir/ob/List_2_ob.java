/*
 * Carries a small list entry, made of an integer ID, an enb1 value and two names, across Android
 * components as a Parcelable. The Parcel constructor reads ID, enb1, name_eng and name in the same
 * order writeToParcel writes them, and CREATOR rebuilds entries from that stream.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

public class List_2_ob implements Parcelable {
    /**
     * Fields are package-private, so classes in this package can change them without going through
     * the setters.
     */
    int ID;
    int enb1;
    String name_eng;
    String name;

    public List_2_ob() {
    }

    /**
     * Reads are positional and must mirror writeToParcel. Either name comes back null if null was
     * written.
     */
    protected List_2_ob(Parcel p) {
        ID=p.readInt();
        enb1=p.readInt();
        name_eng=p.readString();
        name=p.readString();
    }

    public static final Creator<List_2_ob> CREATOR = new Creator<List_2_ob>() {

        @Override
        public List_2_ob createFromParcel(Parcel source) {
            return new List_2_ob(source);
        }

        @Override
        public List_2_ob[] newArray(int size) {
            return new List_2_ob[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeInt(enb1);
        dest.writeString(name_eng);
        dest.writeString(name);
    }

    public int getEnb1() {
        return enb1;
    }

    public void setEnb1(int enb1) {
        this.enb1 = enb1;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName_eng() {
        return name_eng;
    }

    public void setName_eng(String name_eng) {
        this.name_eng = name_eng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
