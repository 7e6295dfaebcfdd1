/*
 * A contact record that can be passed through an Android Parcel. It holds name, phone, note and
 * two flags, selected and added. CREATOR rebuilds instances from a parcel through the protected
 * constructor.
 */
package com.melmemex.yo.call.flash.c;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableContact implements Parcelable {
    public static final Creator<ParcelableContact> CREATOR = new Creator<ParcelableContact>() {
        @Override
        public ParcelableContact createFromParcel(Parcel parcel) {
            return new ParcelableContact(parcel);
        }

        @Override
        public ParcelableContact[] newArray(int size) {
            return new ParcelableContact[size];
        }
    };
    private boolean added;
    private String name;
    private String note;
    private String phone;
    private boolean selected;

    public ParcelableContact() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The read order must match the write order in writeToParcel exactly: three strings, then the
     * selected byte, then the added byte.
     */
    protected ParcelableContact(Parcel parcel) {
        this.name = parcel.readString();
        this.phone = parcel.readString();
        this.note = parcel.readString();
        this.selected = parcel.readByte() != 0;
        this.added = parcel.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.phone);
        parcel.writeString(this.note);
        // Each boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte(this.selected ? (byte) 1 : 0);
        parcel.writeByte(this.added ? (byte) 1 : 0);
    }
}
