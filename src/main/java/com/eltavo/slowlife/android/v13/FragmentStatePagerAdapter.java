/*
 * Declares an abstract PagerAdapter subclass that adds no members of its own.
 */
package com.eltavo.slowlife.android.v13;

import android.support.v4.view.PagerAdapter;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
}
