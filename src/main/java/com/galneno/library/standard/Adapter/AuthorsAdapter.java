/*
 * RecyclerView adapter with one row per AuthorModel, showing the name in the shared
 * Method.scriptable typeface and a round avatar. The avatar is loaded with Picasso, or falls back
 * to a bundled drawable. Tapping a row while online opens MainActivity with a search URL built
 * from the author id in the "BookAadapterSearchKey" extra. Offline, the tap shows a fixed warning
 * toast instead. addItems swaps the contents of the list handed to the constructor and redraws
 * every row.
 */
package com.galneno.library.standard.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galneno.library.standard.Activity.MainActivity;
import com.galneno.library.standard.Item.AuthorModel;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.Method;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AuthorsAdapter extends RecyclerView.Adapter<AuthorsAdapter.AuthorsAdapterViewHolder> {

    /**
     * Held by reference, so addItems also changes the caller's list.
     */
    private  List<AuthorModel> AuthorsModelList ;
    /**
     * Used as the Picasso context and for the network check on tap.
     */
    private Activity act;

    public AuthorsAdapter(List<AuthorModel> authorsModels , Activity act)
    {
        this.AuthorsModelList= authorsModels;
        Log.e("Adapter", "LibraryAdapter: "+ authorsModels);
        this.act = act;
    }

    @NonNull
    @Override
    public AuthorsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.author_recyclerview_list,viewGroup, false);
        return new AuthorsAdapterViewHolder(view);
    }


    public void addItems(List<AuthorModel> items) {
        // If items is this same list, clear() empties it before addAll and the adapter ends up
        // empty.
        AuthorsModelList.clear();
        AuthorsModelList.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull AuthorsAdapterViewHolder authorsAdapterViewHolder, int i) {
        final AuthorModel currentItem = AuthorsModelList.get(i);

        Log.e("CurrentItemENAME",  "onBindViewHolder: "+ currentItem.getAuthor_name());

        authorsAdapterViewHolder.author_name.setText(currentItem.getAuthor_name());
        authorsAdapterViewHolder.author_name.setTypeface(Method.scriptable);

        // TextUtils.isEmpty is true for both null and "", so either one shows the default avatar
        // without a network load.
        if (TextUtils.isEmpty(currentItem.getAuthor_img())) {
            Log.e("IMAGE", "onBindViewHolder: "+currentItem.getAuthor_img());
            authorsAdapterViewHolder.author_img.setImageDrawable(Method.getActivity(authorsAdapterViewHolder.author_img).getResources().getDrawable(R.drawable.avatar));
        } else {

            // Every "http:" in the address becomes "https:", so a value that starts "http:" loads
            // over HTTPS; other values pass through unchanged.
            String img = (currentItem.getAuthor_img()!=null && currentItem.getAuthor_img().contains("http:")) ? currentItem.getAuthor_img().replace("http:","https:") : currentItem.getAuthor_img();
            // The avatar drawable serves as both placeholder and error image, so a failed load
            // looks the same as a missing one.
            Picasso.with(act).load(img).error(R.drawable.avatar).placeholder(R.drawable.avatar).into(authorsAdapterViewHolder.author_img);
        }


        // A new listener is set on each bind and captures this row's item, so a recycled holder
        // always opens its current author.
        authorsAdapterViewHolder.authorWrapper.setOnClickListener(view -> {

            if (Method.isNetworkAvailable(act)) {
                // The cast requires the rows to be inflated in an AppCompatActivity context.
                AppCompatActivity activity1 = (AppCompatActivity) view.getContext();
                Intent intent = new Intent(activity1, MainActivity.class);
                // MainActivity reads this extra key to load the author's page.
                intent.putExtra("BookAadapterSearchKey","https://readingroom.example/a-" + currentItem.getAuthor_id() + "-download&apk=android");
                activity1.startActivity(intent);
            } else {
                Toast.makeText(act, "\u26a0 \u0639\u0641\u0648\u064b\u0627 \u0644\u0645 \u0646\u062a\u0645\u0643\u0651\u0646 \u0645\u0646 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0627\u0646\u062a\u0631\u0646\u062a \u060c \u0628\u0631\u062c\u0627\u0621 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0644\u0627\u062d\u0642\u064b\u0627 \u26a0", Toast.LENGTH_SHORT).show();
            }


        });

    }
    @Override
    public int getItemCount() {
        return AuthorsModelList.size();
    }



    /**
     * Holds the three views looked up once per inflated row.
     */
    class AuthorsAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView author_name;
        ConstraintLayout authorWrapper;
        CircleImageView author_img;

        AuthorsAdapterViewHolder(View itemView) {
            super(itemView);
            author_name = itemView.findViewById(R.id.author_name);
            authorWrapper = itemView.findViewById(R.id.authorWrapper);
            author_img = itemView.findViewById(R.id.author_img);
        }

    }
}
