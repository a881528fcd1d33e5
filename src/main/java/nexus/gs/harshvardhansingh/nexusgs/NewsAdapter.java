/*
 * Shows a mixed list of news entries in a RecyclerView and picks a layout from each item's type
 * field: 0 gives a header with a title and an icon, 1 gives a small card with text and a date.
 * getItemViewType turns the type into a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the holder using the same type. All three methods must agree
 * on this numbering.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private boolean hasHeader = false;
    private ArrayList<CurrentNew.NewsItem> items = null;
    int count ;
    Context context;

    public NewsAdapter(ArrayList<CurrentNew.NewsItem> items,Context context){
        this.items = items;
        this.context=context;
        // count records the size only at construction; getItemCount reads items.size() on each
        // call, so the two differ if the list changes later.
        count = this.items.size();


    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        public HeaderHolder(View itemView) {
            super(itemView);
            // Looks up the title text and icon views by id in header_main_layout.
            titleView = (TextView)itemView.findViewById(R.id.textView7);
            iconView = (ImageView)itemView.findViewById(R.id.imageView9);
        }
    }


    public static class CardHolder extends RecyclerView.ViewHolder {
        TextView contentView,dateView;
        View itemView;
        public CardHolder(View itemView) {
            super(itemView);
            // Looks up the content and date text views by id in list_item_card_small.
            contentView = (TextView)itemView.findViewById(R.id.content);
            dateView = (TextView)itemView.findViewById(R.id.date);
            this.itemView = itemView;
        }


    }

    @Override
    public int getItemCount() {

        return items.size();

    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is passed through as the view type, which onCreateViewHolder and
        // onBindViewHolder switch on in the same way.
        switch(items.get(position).type){
            case 0: return 0;
            case 1: return 1;
            // Any type other than 0 or 1 becomes -1, which has no case in onCreateViewHolder, so
            // the holder returned stays null.
            default: return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       RecyclerView.ViewHolder holder = null;
        switch(viewType){
            case 0:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header_main_layout,parent,false);
                holder = new HeaderHolder(view);
                break;

            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_card_small,parent,false);
                holder = new CardHolder(view);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CurrentNew.NewsItem item = items.get(position);
        Log.e("list",items.get(position).toString());
        if (item != null) {
            // Switching on item.type matches the view type getItemViewType gave for this position,
            // so the holder cast below fits the inflated layout.
            switch(item.type) {
                case 0:
                    ((HeaderHolder)holder).titleView.setText(item.text);
                    ((HeaderHolder)holder).iconView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            return false;
                        }
                    });
                    break;
                case 1:
                    ((CardHolder)holder).contentView.setText(item.text);
                    ((CardHolder)holder).dateView.setText(item.date);
                    break;

            }
        }
    }
}
