/*
 * Lists file names with their sizes in "Mo". Each size is read from myApplication's FileSizeList
 * at the same index as the name, so the list passed in must stay parallel to FileSizeList and
 * PathHolder. The delete icon removes the entry at that index from all three lists, decrements
 * curentFile, and recomputes the FileSize total from the sizes that remain.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tallaren.mobile.R;
import com.tallaren.mobile.myApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class MyCustomAdapter extends BaseAdapter implements ListAdapter {
    private ArrayList<String> list = new ArrayList<String>();
    private Context context;

    public MyCustomAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
        //just return 0 if your list items do not have an Id variable.
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates with a null parent, so the row's root layout params are not applied from a
            // parent.
            view = inflater.inflate(R.layout.listview_files, null);
        }

        //Handle TextView and display string from your list
        TextView listItemText = (TextView)view.findViewById(R.id.list_item_string);
        listItemText.setText(list.get(position));

        TextView listItemSize = (TextView)view.findViewById(R.id.list_item_string2);
        // The size at the same position is rounded to one decimal: 2.46 shows as " ( 2.5 Mo ) ".
        listItemSize.setText(" ( " + toBeTruncated(myApplication.getInstance().FileSizeList.get(position)) + " Mo ) ");

        //Handle buttons and add onClickListeners
        ImageView deleteBtn = (ImageView)view.findViewById(R.id.delete_btn);

        deleteBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The total is reset to zero and then rebuilt by summing the remaining sizes after
                // the removal.
                myApplication.getInstance().FileSize = 0;
                myApplication.getInstance().FileSizeList.remove(position);
                myApplication.getInstance().PathHolder.remove(position);
                myApplication.getInstance().curentFile--;
                for (Double currentFileSize : myApplication.getInstance().FileSizeList) {
                    myApplication.getInstance().FileSize += currentFileSize;
                }
                // Removing the entry and calling notifyDataSetChanged rebinds the rows, so each
                // listener captures its new position.
                list.remove(position);
                notifyDataSetChanged();
            }
        });

        return view;

    }

    /**
     * Rounds half up to one decimal rather than truncating: 0.25 gives 0.3 and 1.24 gives 1.2.
     * BigDecimal.valueOf works from the double's shortest decimal text, so 0.25 rounds as written.
     */
    public double toBeTruncated(double value){
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(1, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

}
