/*
 * Renders a list of Notices.Notice rows with the header and card holders defined in NewsAdapter.
 * getItemViewType passes each notice's type through, onCreateViewHolder picks the layout from that
 * type, and onBindViewHolder casts the holder back by the same type, so the three must agree.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lists notices by Notice.type: 0 is the header row, 1 a small card with the notice and its date.
 */
public class NoticesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Notices.Notice> notices;
    Context context;

    /**
     * Keeps the caller's list itself rather than a copy, so rows the caller adds appear once the
     * caller notifies the adapter.
     */
    public NoticesAdapter(ArrayList<Notices.Notice> notices, Context context) {
        this.notices = notices;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    @Override
    public int getItemViewType(int position) {
        return notices.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than 0 gets a card, so a notice with an unknown type is drawn as a
        // notice card.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.header_main_layout, parent, false);
            return new NewsAdapter.HeaderHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_card_small, parent, false);
        return new NewsAdapter.CardHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Notices.Notice notice = notices.get(position);
        if (notice.type == 0) {
            ((NewsAdapter.HeaderHolder) holder).titleView.setText(notice.content);
        } else {
            ((NewsAdapter.CardHolder) holder).contentView.setText(notice.content);
            ((NewsAdapter.CardHolder) holder).dateView.setText(notice.date);
        }
    }
}
