/*
 * Shows log lines in a scrolling list that grows as other code appends messages. The message list
 * is created in onCreate, and the RecyclerView and its adapter are built in onCreateView.
 * addMessage posts its work to the main thread, where it appends the line, tells the adapter to
 * redraw and scrolls to the newest entry. That runnable uses all three fields, so they must exist
 * by the time it runs.
 */
package com.up.ads.debug;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up.ads.identity.ThreadHelper;

import java.util.ArrayList;

public class UPLogMessageDebugFragment extends Fragment {

    private RecyclerView recyclerView;
    private LogAdapter adapter;
    private ArrayList<String> messages;

    public static UPLogMessageDebugFragment newInstance() {
        return new UPLogMessageDebugFragment();
    }

    /**
     * View and adapter work is posted to the main thread, so callers on any thread may log. After
     * the append, the last index is size minus one; with three messages it scrolls to index 2.
     */
    public void addMessage(final String message) {
        ThreadHelper.runOnMain(new Runnable() {
            @Override
            public void run() {
                messages.add(message);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(messages.size()-1);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messages = new ArrayList<String>();
        messages.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view is built in code rather than inflated, and it fills the fragment's
        // container with a vertical linear layout.
        recyclerView = new RecyclerView(getContext());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new LogAdapter();
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Reads the fragment's messages list directly, so a change to that list shows only after
     * notifyDataSetChanged.
     */
    class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {

        class LogViewHolder extends RecyclerView.ViewHolder {

            TextView messageView;

            public LogViewHolder(View view) {
                super(view);
                // The row's text view id is looked up by name at run time through
                // ThreadHelper.getResourceId.
                messageView = (TextView) view.findViewById(ThreadHelper.getResourceId(getContext(), "id", "log_message"));
            }
        }

        public LogViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, because the RecyclerView attaches row views
            // itself.
            return new LogViewHolder(LayoutInflater.from(getContext()).inflate(ThreadHelper.getResourceId(getContext(), "layout", "ad_item_debug_log_view"), parent, false));
        }

        public void bindItem(LogViewHolder holder, int position) {
            holder.messageView.setText(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public void onBindViewHolder(LogViewHolder holder, int i) {
            // Delegates to bindItem, which sets the row text to the message at that index.
            bindItem(holder, i);
        }

        @Override
        public LogViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }
    }
}
