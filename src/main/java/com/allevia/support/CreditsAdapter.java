/*
 * Shows an array of strings as list rows, one text label per row. getView inflates a row only when
 * the list passes no recycled view, keeps its label in a ViewHolder stored in the row's tag, and
 * then writes the string at the position into that label.
 */
package com.allevia.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allevia.cat.and.dog.sounds.R;

public class CreditsAdapter extends ArrayAdapter<String> {
    Context context;
    String[] items = null;

    CreditsAdapter(Context context, String[] itemsTitles) {
        // getView below inflates its own row layout, so the layout and text ids passed here serve
        // only inherited ArrayAdapter paths that are not overridden.
        super(context, R.layout.credits_layout, R.id.credits_list_row_main_text, itemsTitles);
        this.context = context;
        // getView reads from this array instead of getItem, so it must stay the same array handed
        // to super.
        this.items = itemsTitles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no recycled row, so a row is inflated and its holder
        // created once.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.credits_list_row_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(items[position]);
        // The label's tag records the row's position for code that later reads it from the view.
        holder.label.setTag(position);
        return convertView;
    }

    public static class ViewHolder {
        TextView label;

        public ViewHolder(View view) {
            label = view.findViewById(R.id.credits_list_row_main_text);
        }
    }
}
