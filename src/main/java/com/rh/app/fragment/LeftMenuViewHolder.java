/*
 * Holds one left-menu row's icon and label views, so LeftMenuAdapter.getView can skip repeated
 * lookups.
 */
package com.rh.app.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class LeftMenuViewHolder
{

    final LeftMenuAdapter adapter;
    ImageView icon;
    TextView label;

    LeftMenuViewHolder(LeftMenuAdapter adapter)
    {
        this.adapter = adapter;
        icon = null;
        label = null;
    }
}
