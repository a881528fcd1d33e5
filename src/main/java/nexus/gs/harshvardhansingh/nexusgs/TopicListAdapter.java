/*
 * Shows each current test as a small card, reusing NewsAdapter's CardHolder for its content and
 * date views. There is a single view type, so every row, the first included, is a card. The
 * adapter reads the caller's list at each bind, so changes appear once the caller notifies it.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import nexus.gs.harshvardhansingh.nexusgs.fragment.CurrentTestsFragment;

/**
 * One small card per current test.
 */
public class TopicListAdapter extends RecyclerView.Adapter<NewsAdapter.CardHolder> {

    private List<CurrentTestsFragment.CurrentTestItem> items;

    public TopicListAdapter(List<CurrentTestsFragment.CurrentTestItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NewsAdapter.CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_small, parent, false);
        return new NewsAdapter.CardHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsAdapter.CardHolder holder, int position) {
        holder.contentView.setText(items.get(position).content);
        holder.dateView.setText(items.get(position).date);
    }
}
