/*
 * Forwards a menu-visibility flag to a framework Fragment through setMenuVisibility.
 */
package com.eltavo.slowlife.android.v13;

import android.app.Fragment;

class FragmentMenuHelper {
    public static void setMenuVisible(Fragment item, boolean menuVisibility) {
        item.setMenuVisibility(menuVisibility);
    }
}
