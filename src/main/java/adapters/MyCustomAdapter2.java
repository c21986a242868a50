/*
 * Lists file names. Tapping a name or its delete icon opens the file stored at the same index in
 * myApplication's PathHolder. The extension of the path's last segment decides how: jpg, jpeg, gif
 * and png open in Activity_Image, pdf opens through a chooser with read permission granted, and
 * anything else goes to a plain ACTION_VIEW intent. Both listeners run the same code.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tallaren.mobile.Activity_Image;
import com.tallaren.mobile.R;
import com.tallaren.mobile.myApplication;

import java.util.ArrayList;

import services.FilenameUtils;

public class MyCustomAdapter2 extends BaseAdapter implements ListAdapter {
    private ArrayList<String> list = new ArrayList<String>();
    private Context context;

    public MyCustomAdapter2(ArrayList<String> list, Context context) {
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
        return 0;
        //just return 0 if your list items do not have an Id variable.
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates the listview_files2 layout with no parent when there is no recycled row.
            view = inflater.inflate(R.layout.listview_files2, null);
        }

        //Handle TextView and display string from your list
        TextView listItemText = (TextView) view.findViewById(R.id.list_item_string);
        // The displayed name comes from the list passed in, while the path opened comes from
        // PathHolder, so both must keep the same order.
        listItemText.setText(list.get(position));

        //Handle buttons and add onClickListeners
        ImageView deleteBtn = (ImageView) view.findViewById(R.id.delete_btn);

        listItemText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Uri myFileUri = Uri.parse(myApplication.getInstance().PathHolder.get(position));
                String format = FilenameUtils.getExtension(fileName(myApplication.getInstance().PathHolder.get(position)));

                // Extensions are lower-cased before comparing, so "PNG" and "png" both open as
                // images.
                if (("jpg".equals(format.toLowerCase())) || ("jpeg".equals(format.toLowerCase())) || ("gif".equals(format.toLowerCase())) || ("png".equals(format.toLowerCase()))){

                    Intent imageIntent = new Intent(context, Activity_Image.class);

                    // Activity_Image receives the full URI text under "url" and only its path part
                    // under "jpg".
                    imageIntent.putExtra("url", myFileUri.toString());
                    imageIntent.putExtra("jpg", myFileUri.getPath());

                    context.startActivity(imageIntent);
                }
                else if("pdf".equals(format.toLowerCase())){

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(myFileUri, "application/pdf");
                    // The flag lets the chosen viewer read the URI. setFlags replaces any flags
                    // already on the intent.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // The chooser is titled with the file name, taken from the text after the last
                    // '/'.
                    Intent chooser = Intent.createChooser(intent, fileName(myApplication.getInstance().PathHolder.get(position)));
                    context.startActivity(chooser);
                }
                else{

                    // Without a MIME type, the system resolves a viewer from the URI alone.
                    // startActivity throws ActivityNotFoundException if nothing matches.
                    Intent intent  = new Intent(Intent.ACTION_VIEW, myFileUri);
                    context.startActivity(intent);

                }
            }
        });

        // Runs the same open-by-extension logic as the name listener above.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri myFileUri = Uri.parse(myApplication.getInstance().PathHolder.get(position));
                String format = FilenameUtils.getExtension(fileName(myApplication.getInstance().PathHolder.get(position)));

                if (("jpg".equals(format.toLowerCase())) || ("jpeg".equals(format.toLowerCase())) || ("gif".equals(format.toLowerCase())) || ("png".equals(format.toLowerCase()))){

                    Intent imageIntent = new Intent(context, Activity_Image.class);

                    imageIntent.putExtra("url", myFileUri.toString());
                    imageIntent.putExtra("jpg", myFileUri.getPath());

                    context.startActivity(imageIntent);
                }
                else if("pdf".equals(format.toLowerCase())){

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(myFileUri, "application/pdf");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, fileName(myApplication.getInstance().PathHolder.get(position)));
                    context.startActivity(chooser);
                }
                else{

                    Intent intent  = new Intent(Intent.ACTION_VIEW, myFileUri);
                    context.startActivity(intent);

                }

            }
        });


        return view;
    }

    /**
     * Returns the text after the last '/', or the whole string if there is none: "a/b/c.pdf" gives
     * "c.pdf".
     */
    public static String fileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
