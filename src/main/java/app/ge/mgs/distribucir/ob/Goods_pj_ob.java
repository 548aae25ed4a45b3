/*
 * Pairs an int key_pj with a name and carries them through a Parcel. writeToParcel writes the int
 * and then the string, and the Parcel constructor, used by CREATOR, reads them back in that order.
 */
package app.ge.mgs.distribucir.ob;

import android.os.Parcel;
import android.os.Parcelable;

public class Goods_pj_ob implements Parcelable {

	int key_pj;
	String  name;

	/**
	 * A new object holds key_pj 0 and a null name until the setters run.
	 */
	public Goods_pj_ob() {
	}

	protected Goods_pj_ob(Parcel in) {
		key_pj = in.readInt();
		name = in.readString();
	}

	public static final Creator<Goods_pj_ob> CREATOR = new Creator<Goods_pj_ob>() {
		@Override
		public Goods_pj_ob createFromParcel(Parcel in) {
			return new Goods_pj_ob(in);
		}

		@Override
		public Goods_pj_ob[] newArray(int size) {
			return new Goods_pj_ob[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(key_pj);
		dest.writeString(name);
	}

	public int getKey_pj() {
		return key_pj;
	}

	public void setKey_pj(int key_pj) {
		this.key_pj = key_pj;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
