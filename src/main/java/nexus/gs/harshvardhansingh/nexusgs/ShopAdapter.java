/*
 * Binds a list of Lecture objects to cards in the item_lecture layout. onBindViewHolder reads the
 * lecture at the position, loads its image resource with Glide and sets the labels. It then
 * attaches a click listener that starts WebPlayer with the lecture's url as the "url" extra.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The lecture carousel: each card shows the lecture's image, class number and date, and a tap
 * opens the lecture in WebPlayer.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.LectureHolder> {

    private List<Lecture> lectures;
    private Context context;

    public ShopAdapter(List<Lecture> lectures, Context context) {
        this.lectures = lectures;
        this.context = context;
    }

    /**
     * Looks up the three views once per inflated card, so binding a recycled card does not search
     * the view tree again. The view with id content holds the class number.
     */
    static class LectureHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView classNumberView, dateView;
        public LectureHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            classNumberView = (TextView) itemView.findViewById(R.id.content);
            dateView = (TextView) itemView.findViewById(R.id.date);
        }
    }

    @Override
    public LectureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lecture, parent, false);
        return new LectureHolder(view);
    }

    @Override
    public void onBindViewHolder(LectureHolder holder, int position) {
        final Lecture lecture = lectures.get(position);
        Glide.with(context).load(lecture.imageRes).into(holder.imageView);
        // A classNumber of "5" reads "Class 5".
        holder.classNumberView.setText("Class " + lecture.classNumber);
        holder.dateView.setText(lecture.date);
        // A new listener is set on every bind, so a recycled card opens the lecture now at its
        // position rather than the one it showed first.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item view's context is the activity, so no new task is needed.
                Intent intent = new Intent(view.getContext(), WebPlayer.class);
                intent.putExtra("url", lecture.url);
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lectures.size();
    }
}
