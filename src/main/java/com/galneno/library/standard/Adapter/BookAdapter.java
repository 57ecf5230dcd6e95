/*
 * RecyclerView adapter for book cards whose badge depends on the list type fixed at construction.
 * "bestSeller" shows the view count, "latest" shows "NEW", "mostRead" shows a star, and "search"
 * hides both the badge and imageView3. Any other type leaves them as the layout defines them.
 * Covers load with Picasso, or fall back to a bundled image when the address is empty. Tapping a
 * card while online opens MainActivity with a search URL built from the book id; offline, it shows
 * a fixed warning toast.
 */
package com.galneno.library.standard.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galneno.library.standard.Activity.MainActivity;
import com.galneno.library.standard.Item.ScdList;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.Method;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookAdapterViewHolder> {

    /**
     * Held by reference and refilled in place by addItems, so the caller's list changes too.
     */
    private List<ScdList> bookModelList;
    private Activity activity;
    /**
     * Set only here, so every row in this adapter uses the same badge style.
     */
    private String type;

    public BookAdapter(List<ScdList> bookModelList, Activity activity, String type)
    {
        this.bookModelList= bookModelList;
        this.activity = activity;
        this.type = type;
        Log.e("Adapter", "LibraryAdapter: "+ bookModelList);
    }


    /**
     * Clears and refills the list, then redraws all rows.
     */
    public void addItems(List<ScdList> items) {

        bookModelList.clear();
        bookModelList.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BookAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.book_main_item_adapter,viewGroup, false);
        return new BookAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BookAdapterViewHolder bookAdapterViewHolder, int i) {
        final ScdList currentItem = bookModelList.get(i);
        Log.e("CurrentItem",  "onBindViewHolder: "+ currentItem.getBook_cover_img());

        // The string is first mapped to a number; an unknown type stays -1 and matches no case
        // below, and a null type would throw at the switch.
        int caseSwitch =-1;
        switch (type){
            case "bestSeller":  caseSwitch=0;break;
            case "latest": caseSwitch=1;break;
            case "mostRead": caseSwitch=2;break;
            case "search": caseSwitch=3;break;
        }
        switch (caseSwitch){
            case 0: bookAdapterViewHolder.badge.setText(currentItem.getBook_views());break;
            case 1: bookAdapterViewHolder.badge.setText("NEW");break;
            case 2: bookAdapterViewHolder.badge.setText("★");break;
            // Because the type never changes, a recycled holder never needs these hidden views
            // made visible again.
            case 3:
                bookAdapterViewHolder.badge.setVisibility(View.GONE);
                bookAdapterViewHolder.imageView3.setVisibility(View.GONE);
                break;
        }

        bookAdapterViewHolder.book_name.setText(currentItem.getBook_title());
        bookAdapterViewHolder.book_name.setTypeface(Method.scriptable);


        // Null or empty cover addresses show default2 directly; other addresses load with default2
        // as the placeholder.
        if (TextUtils.isEmpty(currentItem.getBook_cover_img())) {
            bookAdapterViewHolder.book_image.setImageDrawable(Method.getActivity(bookAdapterViewHolder.book_image).getResources().getDrawable(R.drawable.default2));
        } else {
            Picasso.with(activity)
                    .load(currentItem.getBook_cover_img())
                    .placeholder(R.drawable.default2)
                    .into(bookAdapterViewHolder.book_image);

        }

        // The listener is rebuilt on each bind, so the captured item always matches the bound
        // position.
        bookAdapterViewHolder.bookWrapper.setOnClickListener(view -> {

            if (Method.isNetworkAvailable(activity)) {
                // The cast needs the row views to be inflated in an AppCompatActivity context.
                AppCompatActivity activity1 = (AppCompatActivity) view.getContext();
                Intent intent = new Intent(activity1, MainActivity.class);
                // The book id is placed into the URL that MainActivity receives under this key.
                intent.putExtra("BookAadapterSearchKey","https://readingroom.example/free-" + currentItem.getId() + "-download&apk=android");
                activity1.startActivity(intent);
            } else {
                Toast.makeText(activity, "\u26a0 \u0639\u0641\u0648\u064b\u0627 \u0644\u0645 \u0646\u062a\u0645\u0643\u0651\u0646 \u0645\u0646 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0627\u0646\u062a\u0631\u0646\u062a \u060c \u0628\u0631\u062c\u0627\u0621 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0644\u0627\u062d\u0642\u064b\u0627 \u26a0", Toast.LENGTH_SHORT).show();
            }


        });



    }
    @Override
    public int getItemCount() {
        return bookModelList.size();
    }

    /**
     * Holds the five views found once per inflated card.
     */
    class BookAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView book_image;
        TextView book_name ;
        RelativeLayout bookWrapper;
        TextView badge;
        ImageView imageView3;

        BookAdapterViewHolder(View itemView) {
            super(itemView);
            book_image = itemView.findViewById(R.id.book_image);
            book_name = itemView.findViewById(R.id.book_name);
            badge = itemView.findViewById(R.id.badge);
            imageView3 = itemView.findViewById(R.id.imageView3);
            bookWrapper = itemView.findViewById(R.id.bookWrapper);
        }
    }
}
