package com.up.ads.debug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.up.ads.adapter.BaseAdAdapter;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.identity.ThreadHelper;
import com.up.ads.loading.manager.LoadManager;

import java.util.ArrayList;

/**
 * Every network the SDK serves for one ad format, a row each: whether the placement configures
 * it, whether its ad is loaded, and a button that shows that network's ad.
 */
public class UPAdUnionDebugFragment extends Fragment {
    public static final int TYPE_INTERSTITIAL = 1;
    public static final int TYPE_REWARD_VIDEO = 2;

    /**
     * Hears the ads shown from the list, by network.
     */
    public interface AdUnionListener {
        void onAdOpened(String adUnion);

        void onAdClosed(String adUnion);

        void onAdClicked(String adUnion);

        void onAdRewarded(String adUnion);

        void onAdOpenFail(String adUnion, String message);
    }

    private ArrayList<String> networks;
    private ArrayList<String> adUnions;
    private ArrayList<String> adTokens;
    private AdUnionListener listener;
    private UnionAdapter adapter;

    /**
     * adUnions and adTokens run in parallel: the token at index i belongs to the network at index
     * i.
     */
    public static UPAdUnionDebugFragment createInstance(int adType, ArrayList<String> adUnions, ArrayList<String> adTokens) {
        UPAdUnionDebugFragment fragment = new UPAdUnionDebugFragment();
        // Rewarded video lists the alternate networks; every other type, TYPE_INTERSTITIAL
        // included, lists the default ones.
        fragment.networks = adType == TYPE_REWARD_VIDEO ? AdNetworkLists.getAlternateNetworks() : AdNetworkLists.getDefaultNetworks();
        fragment.adUnions = adUnions;
        fragment.adTokens = adTokens;
        return fragment;
    }

    public void setListener(AdUnionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until onCreateView has made the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UnionAdapter();
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private BaseAdAdapter loadedAdapter(String network) {
        // A network listed twice uses the token of its first entry.
        int index = adUnions.indexOf(network);
        if (index < 0) {
            return null;
        }
        BaseAdAdapter adAdapter = LoadManager.getInstance().getLoadedAdapter(adTokens.get(index));
        // A loaded adapter that is no longer ready counts as not loaded.
        return adAdapter != null && adAdapter.isReady() ? adAdapter : null;
    }

    private void show(final String network, BaseAdAdapter adAdapter) {
        // The listener is replaced on each show; setListener must have been called first, as the
        // callbacks use it directly.
        adAdapter.setAdListener(new BaseAdListener() {
            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked(network);
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed(network);
                // Rebinds the rows so the state of the closed ad is read again.
                refresh();
            }

            @Override
            public void onAdShown() {
                listener.onAdOpened(network);
            }

            @Override
            public void onAdError(String message) {
                listener.onAdOpenFail(network, message);
            }

            @Override
            public void onAdRewarded() {
                listener.onAdRewarded(network);
            }
        });
        adAdapter.show();
    }

    class UnionAdapter extends RecyclerView.Adapter<UnionAdapter.UnionViewHolder> {

        class UnionViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView stateView;
            Button showButton;

            UnionViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(ThreadHelper.getResourceId(getContext(), "id", "union_name"));
                stateView = (TextView) view.findViewById(ThreadHelper.getResourceId(getContext(), "id", "union_state"));
                showButton = (Button) view.findViewById(ThreadHelper.getResourceId(getContext(), "id", "union_show"));
            }
        }

        @Override
        public UnionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UnionViewHolder(LayoutInflater.from(getContext()).inflate(
                    ThreadHelper.getResourceId(getContext(), "layout", "ad_item_debug_union_view"), parent, false));
        }

        @Override
        public void onBindViewHolder(UnionViewHolder holder, int position) {
            final String network = networks.get(position);
            final BaseAdAdapter adAdapter = loadedAdapter(network);
            holder.nameView.setText(network);
            // Not being in adUnions gives "not configured" before readiness is looked at.
            holder.stateView.setText(!adUnions.contains(network) ? "not configured" : adAdapter != null ? "loaded" : "not loaded");
            // Only a ready adapter enables the button, so a click never passes null to show.
            holder.showButton.setEnabled(adAdapter != null);
            holder.showButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the adapter found at bind time; refresh to pick up a newer one.
                    show(network, adAdapter);
                }
            });
        }

        @Override
        public int getItemCount() {
            return networks.size();
        }
    }
}
