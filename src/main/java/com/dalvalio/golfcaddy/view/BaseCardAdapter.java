/*
 * Abstract BaseAdapter with no members of its own, serving only as a shared supertype for card
 * adapters.
 */
package com.dalvalio.golfcaddy.view;

import android.widget.BaseAdapter;

public abstract class BaseCardAdapter extends BaseAdapter {
}
