/*
 * Shows a list of Hadeeth items as rows: getView inflates R.layout.custom_list for each position
 * and sets its tvItem text to String.valueOf of that item.
 */
package in.runtime.android.dailyhadeeth.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.runtime.android.dailyhadeeth.R;
import in.runtime.android.dailyhadeeth.models.Hadeeth;

import java.util.List;

public class MyArrayAdapter<T> extends ArrayAdapter<Hadeeth> {
    Context context;
    /**
     * Same list given to the superclass, so rows read the adapter's own backing items.
     */
    List<Hadeeth> items;

    public MyArrayAdapter(Context context, int resourceId,
                          List<Hadeeth> items) {
        super(context, resourceId, items);
        this.context = context;
        this.items = items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.custom_list, parent, false);
        TextView rowText = (TextView) mView.findViewById(R.id.tvItem);
        // String.valueOf yields "null" for a null item, otherwise the item's toString.
        rowText.setText(String.valueOf(items.get(position)));

        return mView;
    }
}
