/*
 * Shows CategoryItem entries as tabs in a RecyclerView, each with a name, a Glide-loaded icon and
 * an indicator visible only on the selected tab. The selection lives in the items themselves. A
 * tap marks only the tapped item selected, redraws every row, and then hands the index and the
 * whole list to the listener. The list is the caller's own reference, so the caller sees the
 * selection flags the adapter sets.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.bumptech.glide.Glide;
import com.talnedor.videomaker.birthdayvideomaker.model.CategoryItem;

import java.util.ArrayList;

/** The video categories as tabs; a tap marks that tab selected and tells the listener. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.TabHolder> {
    private final Activity activity;
    private final ArrayList<CategoryItem> categories;
    private OnCategoryClickListener listener;

    public interface OnCategoryClickListener {
        void onCategoryClick(int index, ArrayList<CategoryItem> categories);
    }

    public CategoryAdapter(Activity activity, ArrayList<CategoryItem> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(activity).inflate(R.layout.video_adapter_category, parent, false));
    }

    @Override
    public void onBindViewHolder(TabHolder holder, int position) {
        CategoryItem category = categories.get(position);
        holder.name.setText(category.getName());
        Glide.with(activity).load(category.getIcon()).into(holder.icon);
        // INVISIBLE rather than GONE keeps the indicator's space in the layout, so tabs don't
        // shift when the selection changes.
        holder.indicator.setVisibility(category.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(view -> {
            // Read at click time rather than bind time, so it stays correct after items move. It
            // can be NO_POSITION (-1) while the row is being removed; then no item matches, all
            // are deselected, and the listener gets -1.
            int index = holder.getAdapterPosition();
            // Leaves at most one item selected; for example, tapping index 2 of 4 gives flags
            // false, false, true, false.
            for (int i = 0; i < categories.size(); i++) {
                categories.get(i).setSelected(i == index);
            }
            // Every row is redrawn because the previously selected tab, wherever it is, must hide
            // its indicator.
            notifyDataSetChanged();
            if (listener != null) {
                // Called after the flags change, so the listener sees the new selection in the
                // list.
                listener.onCategoryClick(index, categories);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView icon;
        final View indicator;

        TabHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tab_name);
            icon = itemView.findViewById(R.id.tab_image);
            indicator = itemView.findViewById(R.id.music_tab_indicator);
        }
    }
}
