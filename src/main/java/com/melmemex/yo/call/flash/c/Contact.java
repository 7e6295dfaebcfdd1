/*
 * A plain holder for a contact's name, phone and note in public fields. toString prints all three
 * in one line.
 */
package com.melmemex.yo.call.flash.c;

public class Contact {
    public String name;
    public String phone;
    public String note;

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setNote(String note) {
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "MyContacts{name='" + this.name + '\'' + ", phone='" + this.phone + '\'' + ", note='" + this.note + '\'' + '}';
    }
}
