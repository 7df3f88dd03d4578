/*
 * Binds one menu row to an AppMenu item. The constructor looks up the icon, text and container
 * views once, and populateFrom fills them and picks the row background from the stored dashboard
 * type and user level.
 */
package com.lordalix.telemed2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MenuViewHolder {

    public TextView tittle;
    public ImageView icon;
    public Context context;
    public LinearLayout ll_holder;

    MenuViewHolder(View convertView, Context context) {

        this.icon = (ImageView) convertView.findViewById(R.id.item_icon);
        this.tittle = (TextView) convertView.findViewById(R.id.item_text);
        this.ll_holder = (LinearLayout) convertView.findViewById(R.id.ll_main_holder);
    }

    void populateFrom(AppMenu menuItem) {

        tittle.setText(menuItem.tittle);
        icon.setImageResource(menuItem.icon);
        // The row whose index equals the stored dashboard type gets the darker background. For
        // example, index 3 with dashboard type 3 is highlighted.
        if (menuItem.index == SharedPrefManager.getInstance(
                context).getDashBoardType()) {
            ll_holder.setBackgroundColor(Color.parseColor("#AEAEAE"));
        } else if (SharedPrefManager.getInstance(context)
                .getuserlevelid().equals("8")) {
            if (menuItem.index == 2 && SharedPrefManager
                    .getInstance(context).getDashBoardType() == 12) {
                ll_holder.setBackgroundColor(Color.parseColor("#AEAEAE"));
            } else {
                ll_holder.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        } else {
            ll_holder.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }


}
