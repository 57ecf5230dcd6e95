/*
 * Adapter for a fixed menu built from two parallel arrays: names and drawable resource ids. The
 * row count comes from the names, so the image array must be at least as long. Every bind resets
 * the separator and badge. After that, row 0 hides its separator, and row 2 shows a round badge
 * with the unread-book count from DatabaseHandler. Tapping any row only rebinds all rows, which
 * reads the count again.
 */
package com.galneno.library.standard.Adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galneno.library.standard.DataBase.DatabaseHandler;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.Method;
import com.squareup.picasso.Picasso;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {

    private Activity activity;
    private String[] name;
    /**
     * Drawable resource ids that Picasso loads by position.
     */
    private Integer[] image;
    /**
     * Each bind of row 2 queries this handler for the unread count.
     */
    private DatabaseHandler db;

    private Method method;

    public MainAdapter(Activity activity, String[] name, Integer[] image) {
        this.activity = activity;
        this.name = name;
        this.image = image;
        db =  new DatabaseHandler(activity);

        method = new Method(activity);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View listItem = LayoutInflater.from(activity).inflate(R.layout.main_adapter, viewGroup, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // image[position] must exist for every position below name.length.
        Picasso.with(activity).load(image[position]).into(holder.imageView);
        holder.textView_Name.setText(name[position]);
        holder.textView_Name.setTypeface(Method.scriptable);
        // A recycled holder may come from row 0 or row 2, so both views start from their usual
        // state.
        holder.viewSeperator.setVisibility(View.VISIBLE);
        holder.badgeText.setVisibility(View.GONE);
        switch (position){
            case 0:
               holder.viewSeperator.setVisibility(View.GONE);
                break;
            // Row 2 carries the unread-books badge, shown only for a count above zero.
            case 2:

                    Log.e("AMEN", "onBindViewHolder: "+db.getCountBooksNotRead());
                // The count is read again here and below; a null or zero count leaves the badge
                // hidden from the reset above.
                if(db.getCountBooksNotRead() != null && db.getCountBooksNotRead() > 0) {
                    GradientDrawable shape = (GradientDrawable) holder.badgeText.getBackground();
                    // measure(0, 0) asks for the natural size with no limits, and half the height
                    // as the corner radius rounds the ends. For example, 40 high by 30 wide widens
                    // the badge to 40, making a circle of radius 20, while 50 wide by 40 high
                    // raises the height to 50.
                    holder.badgeText.measure(0, 0);
                    shape.setCornerRadius(holder.badgeText.getMeasuredHeight() / 2);
                    if (holder.badgeText.getMeasuredHeight() > holder.badgeText.getMeasuredWidth()) {
                        holder.badgeText.setWidth(holder.badgeText.getMeasuredHeight());
                    } else {
                        holder.badgeText.setHeight(holder.badgeText.getMeasuredWidth());
                    }
                    holder.badgeText.setVisibility(View.VISIBLE);
                    holder.badgeText.setText(String.valueOf(db.getCountBooksNotRead()));
                }
                break;
        }

        // A tap just redraws every row, so the badge picks up any change in the unread count.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return name.length;
    }

    /**
     * Callback contract that passes the tapped view and its adapter position for short and long
     * taps.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Caches the row's image, label, click area, badge and separator.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView_Name;
        private ConstraintLayout linearLayout;
        private TextView badgeText;
        private View viewSeperator;

        ViewHolder(View itemView) {
            super(itemView);
            imageView  = itemView.findViewById(R.id.imageView_main_adapter);
            textView_Name  = itemView.findViewById(R.id.textView_main_adapter);
            linearLayout = itemView.findViewById(R.id.linearLayout_main_adapter);
            badgeText = itemView.findViewById(R.id.badgeText);
            viewSeperator = itemView.findViewById(R.id.viewSeperator);


        }
    }
}
