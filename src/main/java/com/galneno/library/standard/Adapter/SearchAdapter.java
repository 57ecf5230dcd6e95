/*
 * Backs a list widget with search query strings and narrows them by a typed constraint. The
 * constructor keeps the caller's list as the live data and copies it once into a full snapshot.
 * getCount, getItem and getView read the live list. The filter always matches against the
 * snapshot, then rewrites the live list in place and notifies observers. Queries added to the
 * caller's list after construction are not in the snapshot, so a filter pass drops them.
 */
package com.galneno.library.standard.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galneno.library.standard.Item.SearchQuery;
import com.galneno.library.standard.R;
import com.galneno.library.standard.Util.Method;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private LayoutInflater inflater;
    private List<SearchQuery> searchQueries;
    /**
     * Snapshot taken once in the constructor and never modified afterwards, so every filter pass
     * starts from the same full set.
     */
    private List<SearchQuery> searchQueriesFull;

    public SearchAdapter(Context context, List<SearchQuery> items) {
        this.mContext = context;
        this.searchQueries = items;
        this.inflater = LayoutInflater.from(mContext);
        this.searchQueriesFull = new ArrayList<>(searchQueries);
    }
    @Override
    public int getCount() {
        return searchQueries.size();
    }

    @Override
    public SearchQuery getItem(int position) {
        return searchQueries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever filtering reorders or shrinks
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;

        if (view == null) {

            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_items, null);

            holder.name = view.findViewById(R.id.name);
            holder.name.setTypeface(Method.scriptable);

            // Storing the holder in the view's tag lets a recycled view skip findViewById and the
            // typeface call on later binds.
            view.setTag(holder);
        } else{
            holder = (ViewHolder)view.getTag();
        }

        holder.name.setText(searchQueries.get(position).getQuery());

        return view;
    }

    public class ViewHolder{
        TextView name;
    }





    @Override
    public Filter getFilter() {
        return queryFilter;
    }

    private Filter queryFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<SearchQuery> filteredQueries = new ArrayList<>();
            // A null or empty constraint restores the full snapshot. A constraint of only spaces
            // has length 1 and goes to the else branch. It trims to an empty pattern, and every
            // string contains the empty string, so it also keeps all items.
            if (constraint == null || constraint.length() == 0){
                filteredQueries.addAll(searchQueriesFull);
            }else{
                // Both sides are lowercased and trimmed, making this a case-insensitive substring
                // test. For example, " Ab" becomes "ab", and the query "Cabin" becomes "cabin",
                // which contains it and is kept.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (SearchQuery searchQuery : searchQueriesFull){
                    if(searchQuery.getQuery().toLowerCase().trim().contains(filterPattern)){
                        filteredQueries.add(searchQuery);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredQueries;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing and refilling the same list object keeps the caller's list reference
            // showing exactly what the widget displays.
            searchQueries.clear();
            searchQueries.addAll((List)results.values);
            notifyDataSetChanged();
        }
    };

}
