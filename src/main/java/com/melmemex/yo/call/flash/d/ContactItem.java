/*
 * A mutable record for one phone number of a device contact, as built by ContactLoader. Its
 * section letter sets sort order and list headers. The added and checked flags decide whether
 * ContactAdapter shows a checkbox, and its state, or an "added" label.
 */
package com.melmemex.yo.call.flash.d;

public class ContactItem {
    private boolean added;
    private boolean checked;
    private String id;
    private String name;
    private String phone;
    private String section;

    public String getId() {
        return this.id;
    }

    public String getSection() {
        return this.section;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public boolean isAdded() {
        return this.added;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
