/*
 * Bundles a W_number string, an ID, a Status code and a list of Goods1 items into one Parcelable
 * for passing between Android components. writeToParcel puts W_number first, then ID and Status,
 * then the list through writeTypedList. The Parcel constructor reads them back in that same order
 * and rebuilds the items with Goods1.CREATOR.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Ret_Wb_ob implements Parcelable {

    private long ID;
    private int Status;
    private String W_number;
    /**
     * New objects start with an empty list. The getter returns this same list and the setter
     * stores the given reference, so changes made through either show up in this object.
     */
    private ArrayList<Goods1> goods_list=new ArrayList<>();

    protected Ret_Wb_ob(Parcel in) {
        W_number = in.readString();
        ID = in.readLong();
        Status = in.readInt();
        // If a null list was written, createTypedArrayList returns null, replacing the initial
        // empty list.
        goods_list = in.createTypedArrayList(Goods1.CREATOR);
    }

    public static final Creator<Ret_Wb_ob> CREATOR = new Creator<Ret_Wb_ob>() {
        @Override
        public Ret_Wb_ob createFromParcel(Parcel in) {
            return new Ret_Wb_ob(in);
        }

        @Override
        public Ret_Wb_ob[] newArray(int size) {
            return new Ret_Wb_ob[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(W_number);
        dest.writeLong(ID);
        dest.writeInt(Status);
        dest.writeTypedList(goods_list);
    }


    public Ret_Wb_ob() {

    }

    public ArrayList<Goods1> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(ArrayList<Goods1> goods_list) {
        this.goods_list = goods_list;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getW_number() {
        return W_number;
    }

    public void setW_number(String w_number) {
        W_number = w_number;
    }
}
