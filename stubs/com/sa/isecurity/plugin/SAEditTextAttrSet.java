// Stand-in for the outside secure keyboard field's attribute set, written for this project.
package com.sa.isecurity.plugin;

public class SAEditTextAttrSet {
    public int textColor;
    public int maxLength;
    public int softkbdView;
    public String name;
    public boolean kbdVibrator;
    public int softkbdType;
    public int softkbdStype;

    public SAEditTextAttrSet() {
    }
}
