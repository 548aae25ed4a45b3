/*
 * Pairs an int key_dg with a name and carries them through a Parcel. writeToParcel writes the int
 * and then the string, and the Parcel constructor, used by CREATOR, reads them back in that order.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

public class Goods_dg_ob implements Parcelable {

	int key_dg;
	String name;

	/**
	 * A new object holds key_dg 0 and a null name until the setters run.
	 */
	public Goods_dg_ob() {
	}

	protected Goods_dg_ob(Parcel in) {
		key_dg = in.readInt();
		name = in.readString();
	}

	public static final Creator<Goods_dg_ob> CREATOR = new Creator<Goods_dg_ob>() {
		@Override
		public Goods_dg_ob createFromParcel(Parcel in) {
			return new Goods_dg_ob(in);
		}

		@Override
		public Goods_dg_ob[] newArray(int size) {
			return new Goods_dg_ob[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(key_dg);
		dest.writeString(name);
	}

	public int getKey_dg() {
		return key_dg;
	}

	public void setKey_dg(int key_dg) {
		this.key_dg = key_dg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
