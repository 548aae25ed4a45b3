/*
 * Holds a region made of a key_rg key, a key_mx value, a name and an enb1 value, and moves it
 * between Android components as a Parcelable. The Parcel constructor reads the four fields in the
 * order writeToParcel writes them, and CREATOR rebuilds instances from that stream.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

public class Region_ob implements Parcelable {

    int key_rg;
    int key_mx;
    String name;
    /**
     * enb1 defaults to 1 only through the no-argument constructor. The Parcel constructor replaces
     * it with the value that was written.
     */
    int enb1=1;

    /**
     * Reads are positional: key_rg, key_mx, name, enb1, matching writeToParcel one for one.
     */
    protected Region_ob(Parcel in) {
        key_rg = in.readInt();
        key_mx = in.readInt();
        name = in.readString();
        enb1 = in.readInt();
    }

    public Region_ob() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key_rg);
        dest.writeInt(key_mx);
        dest.writeString(name);
        dest.writeInt(enb1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Region_ob> CREATOR = new Creator<Region_ob>() {
        @Override
        public Region_ob createFromParcel(Parcel in) {
            return new Region_ob(in);
        }

        @Override
        public Region_ob[] newArray(int size) {
            return new Region_ob[size];
        }
    };

    public int getEnb1() {
        return enb1;
    }

    public void setEnb1(int enb1) {
        this.enb1 = enb1;
    }


    public int getKey_rg() {
        return key_rg;
    }

    public void setKey_rg(int key_rg) {
        this.key_rg = key_rg;
    }

    public int getKey_mx() {
        return key_mx;
    }

    public void setKey_mx(int key_mx) {
        this.key_mx = key_mx;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
