/*
 * RecyclerView adapter for book categories, where each card shows the category name in the shared
 * typeface. Tapping a card while online opens MainActivity with a search URL built from the
 * category's ename field, and offline it shows a fixed warning toast. The adapter stores no
 * activity, so both the network check and the launch use the tapped view's context. addItems
 * refills the list in place and redraws.
 */
package com.galneno.library.standard.Adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galneno.library.standard.Activity.MainActivity;
import com.galneno.library.standard.Item.BookCatModel;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.Method;

import java.util.List;

public class BookCatAdapter extends RecyclerView.Adapter<BookCatAdapter.LibraryAdapterViewHolder> {

    /**
     * The same list object the constructor receives; it is never copied.
     */
    private  List<BookCatModel> bookCatModelList ;

            public BookCatAdapter(List<BookCatModel> bookCatModelList)
    {
        this.bookCatModelList=bookCatModelList;
        Log.e("Adapter", "LibraryAdapter: "+bookCatModelList);
    }


    /**
     * Empties and refills the shared list, then redraws every card.
     */
    public void addItems(List<BookCatModel> items) {

        bookCatModelList.clear();
        bookCatModelList.addAll(items);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public LibraryAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.book_cat_recyclerview_list,viewGroup, false);
        return new LibraryAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LibraryAdapterViewHolder libraryAdapterViewHolder, int i) {
        final  BookCatModel currentItem = bookCatModelList.get(i);

        Log.e("CurrentItemENAME",  "onBindViewHolder: "+ currentItem.getBook_cat_ename());

        // The card shows getBook_cat_name, while the URL below uses getBook_cat_ename; the two
        // fields are separate.
        libraryAdapterViewHolder.yearsLabel.setText(currentItem.getBook_cat_name());
        libraryAdapterViewHolder.yearsLabel.setTypeface(Method.scriptable);

                libraryAdapterViewHolder.bookCatWrapper.setOnClickListener(view -> {


                    // Taking the activity from the view removes the need for a stored one, but it
                    // requires an AppCompatActivity context.
                    AppCompatActivity activity = (AppCompatActivity) view.getContext();
                    if (Method.isNetworkAvailable(activity)) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    // The ename value goes into the URL as is.
                    intent.putExtra("BookAadapterSearchKey","https://readingroom.example/c-" + currentItem.getBook_cat_ename() + "-download&apk=android");
                   activity.startActivity(intent);
                       } else {
                           Toast.makeText(activity, "\u26a0 \u0639\u0641\u0648\u064b\u0627 \u0644\u0645 \u0646\u062a\u0645\u0643\u0651\u0646 \u0645\u0646 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0627\u0646\u062a\u0631\u0646\u062a \u060c \u0628\u0631\u062c\u0627\u0621 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0644\u0627\u062d\u0642\u064b\u0627 \u26a0", Toast.LENGTH_SHORT).show();
                       }
                });



    }
    @Override
    public int getItemCount() {
        return bookCatModelList.size();
    }



    /**
     * Holds the label and the clickable card for one category.
     */
    class LibraryAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView yearsLabel;
        CardView bookCatWrapper;

        LibraryAdapterViewHolder(View itemView) {
            super(itemView);
            yearsLabel = itemView.findViewById(R.id.yearsLabel);
            bookCatWrapper = itemView.findViewById(R.id.bookCatWrapper);
        }

    }

}
