/*
 * Holds one lookup entry of ID, name and enabled flag and moves it between components as a
 * Parcelable, with toString giving the name so list adapters show it.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lookup entry (ID, name, enabled flag) carried as a Parcelable. Spinners show its name.
 */
public class List_1_ob implements Parcelable {
    int ID;
    String Name;
    /**
     * Defaults to 1 and has no setter, so only a parcel can change it.
     */
    int Enb1 = 1;

    public List_1_ob() {
    }

    protected List_1_ob(Parcel in) {
        // Reads must follow the write order in writeToParcel: ID, name, then flag.
        ID = in.readInt();
        Name = in.readString();
        Enb1 = in.readInt();
    }

    public static final Creator<List_1_ob> CREATOR = new Creator<List_1_ob>() {
        @Override
        public List_1_ob createFromParcel(Parcel in) {
            return new List_1_ob(in);
        }

        @Override
        public List_1_ob[] newArray(int size) {
            return new List_1_ob[size];
        }
    };

    @Override
    public String toString() {
        return Name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Name);
        dest.writeInt(Enb1);
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getEnb1() {
        return Enb1;
    }
}
