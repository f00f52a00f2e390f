package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Stand-in for the Android support library (v7 RecyclerView), which is not served here: a scrolling list that shows a view for each item of its adapter,
 * made again whenever the adapter's data change.
 */
public class RecyclerView extends ScrollView {
    final LinearLayout items;
    private Adapter adapter;

    public RecyclerView(Context context) {
        super(context);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        addView(items);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        layoutManager.recyclerView = this;
        items.setOrientation(layoutManager.orientation);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        refresh();
    }

    @SuppressWarnings("unchecked")
    void refresh() {
        items.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder for every item, view type always 0; the library recycles holders.
            ViewHolder holder = adapter.onCreateViewHolder(items, 0);
            adapter.onBindViewHolder(holder, i);
            items.addView(holder.itemView);
        }
    }

    public void scrollToPosition(int position) {
        if (position >= 0 && position < items.getChildCount()) {
            scrollTo(0, items.getChildAt(position).getTop());
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.refresh();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
