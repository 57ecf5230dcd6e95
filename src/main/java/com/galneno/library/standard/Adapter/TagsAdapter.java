/*
 * Shows tag names as clickable cards in a RecyclerView and opens the main screen for a tapped tag.
 * The adapter holds the list passed to its constructor. addItems clears and refills that same list
 * object, so the caller's list changes too, and then notifies observers. Each bind sets the label
 * text and typeface and attaches a click listener. The listener checks connectivity before
 * starting MainActivity with a tag-specific address in the intent extras.
 */
package com.galneno.library.standard.Adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galneno.library.standard.Activity.MainActivity;
import com.galneno.library.standard.Item.TagsModel;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.Method;

import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagsAdapterViewHolder> {
    private  List<TagsModel> TagsModelList;

    public TagsAdapter(List<TagsModel> TagsModelList) {
        this.TagsModelList = TagsModelList;
        Log.e("Adapter", "LibraryAdapter: " + TagsModelList );
    }
    /**
     * Replaces the contents in place rather than swapping the reference. A full
     * notifyDataSetChanged follows because no per-item change ranges are computed.
     */
    public void addItems(List<TagsModel> TagsModelList){
        this.TagsModelList.clear();
        this.TagsModelList.addAll(TagsModelList);
        notifyDataSetChanged();

    }
    @Override
    public TagsAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewTyp) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.book_tags_recyclerview_list, viewGroup, false);


        return new TagsAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TagsAdapterViewHolder viewHolder, int i) {
        // Captured as final so the click listener refers to the tag bound here. When the holder is
        // rebound, a new listener replaces this one.
        final TagsModel currentItem = TagsModelList.get(i);
        Log.e("CurrentItemENAME", "onBindViewHolder: " + currentItem.getTag_name() );
        viewHolder.yearsLabel.setText(currentItem.getTag_name());
        viewHolder.yearsLabel.setTypeface(Method.scriptable);
        viewHolder.bookCatWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The cast requires the RecyclerView to be hosted in an AppCompatActivity. Any
                // other context type throws ClassCastException at click time.
                AppCompatActivity activity = (AppCompatActivity)v.getContext();
                if (Method.isNetworkAvailable(activity)) {
                    Intent tagsintent = new Intent(activity, MainActivity.class);
                    // The extra's value embeds the tag id, so a tag with id 7 yields an address
                    // containing "t-7". The receiving activity must read it under this exact key.
                    tagsintent.putExtra("BookAadapterSearchKey", "https://readingroom.example/t-"+currentItem.getTag_id()+"-best-download&apk=android");
                    activity.startActivity(tagsintent);
                }else {
                    Toast.makeText(activity, "⚠ عفوًا لم نتمكّن من الاتصال بالانترنت ، برجاء المحاولة لاحقًا ⚠", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return TagsModelList.size();
    }

    class TagsAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView yearsLabel;
        CardView bookCatWrapper;


        TagsAdapterViewHolder(View view) {
            super(view);


            yearsLabel = view.findViewById(R.id.yearsLabel);
            bookCatWrapper = view.findViewById(R.id.bookCatWrapper);
        }
    }

}
