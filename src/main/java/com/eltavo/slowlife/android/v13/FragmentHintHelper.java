/*
 * Forwards a user-visible hint to a framework Fragment through setUserVisibleHint.
 */
package com.eltavo.slowlife.android.v13;

import android.app.Fragment;

class FragmentHintHelper {
    public static void setUserVisibleHint(Fragment item, boolean userVisibleHint) {
        item.setUserVisibleHint(userVisibleHint);
    }
}
