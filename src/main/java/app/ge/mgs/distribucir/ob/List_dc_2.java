/*
 * Describes an item with an ID, a group key key_gr, a key_p value, an enb1 value, two prices, a
 * name and a mokle string, parceled for passing between Android components. Fields are declared
 * partly above and partly below the accessors. Parceling depends only on the order shared by the
 * Parcel constructor and writeToParcel: ID, key_gr, key_p, enb1, price, k_price, name, mokle.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

public class List_dc_2 implements Parcelable {
    int ID;
    int key_gr;

    public int getKey_gr() {
        return key_gr;
    }

    public void setKey_gr(int key_gr) {
        this.key_gr = key_gr;
    }

    /**
     * Leaves every number at 0 and both strings null.
     */
    public List_dc_2() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getEnb1() {
        return enb1;
    }

    public void setEnb1(int enb1) {
        this.enb1 = enb1;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getK_price() {
        return k_price;
    }

    public void setK_price(double k_price) {
        this.k_price = k_price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * These fields are declared after methods that use them. Java allows this for instance fields,
     * so their position changes nothing.
     */
    int enb1;
    double price;
    double k_price;
    int key_p;
    String name;
    String mokle;

    /**
     * The order of reads here, not the declaration order, is what must match writeToParcel. The
     * two prices must stay on readDouble and writeDouble on both sides.
     */
    protected List_dc_2(Parcel in) {
        ID = in.readInt();
        key_gr = in.readInt();
        key_p = in.readInt();
        enb1 = in.readInt();
        price = in.readDouble();
        k_price = in.readDouble();
        name = in.readString();
        mokle = in.readString();
    }

    public static final Creator<List_dc_2> CREATOR = new Creator<List_dc_2>() {
        @Override
        public List_dc_2 createFromParcel(Parcel in) {
            return new List_dc_2(in);
        }

        @Override
        public List_dc_2[] newArray(int size) {
            return new List_dc_2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getKey_p() {
        return key_p;
    }

    public void setKey_p(int key_p) {
        this.key_p = key_p;
    }

    public String getMokle() {
        return mokle;
    }

    public void setMokle(String mokle) {
        this.mokle = mokle;
    }

    /**
     * Writes the fields in the same sequence the Parcel constructor reads them. The parameter i
     * carries the write flags, which are ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ID);
        parcel.writeInt(key_gr);
        parcel.writeInt(key_p);
        parcel.writeInt(enb1);
        parcel.writeDouble(price);
        parcel.writeDouble(k_price);
        parcel.writeString(name);
        parcel.writeString(mokle);
    }
}
