/*
 * An immutable pair of a text label and an Integer count. Both are set only by the constructor.
 */
package com.melmemex.yo.call.flash.c;

public class IndexedLabel {
    private Integer count;
    private String label;

    public IndexedLabel(String label, Integer count) {
        this.count = count;
        this.label = label;
    }

    public Integer getCount() {
        return this.count;
    }

    public String getLabel() {
        return this.label;
    }
}
