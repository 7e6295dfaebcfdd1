/*
 * Each category constant carries a fixed three-character code. getCode and getCodeValue return the
 * same value. Declaration order does not follow code order.
 */
package com.melmemex.yo.call.flash.c;

public enum Category {
    Cool("000"),
    CutePet("001"),
    Nature("005"),
    People("002"),
    Newest("004"),
    Couple("006"),
    Art("003");
    
    private String code;

    private Category(String code) {
        this.code = code;
    }

    public String getCodeValue() {
        return code;
    }

    public String getCode() {
        return code;
    }
}
