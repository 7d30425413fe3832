/*
 * Shows a list of rows, each with a heading and a page number taken from maps with the keys
 * "header" and "page". Tapping a row parses its page number, makes the static PDF view in
 * Activity_PDF jump to that page and closes its drawer.
 */
package com.evviria.dunlop.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evviria.dunlop.Activity.Activity_PDF;
import com.evviria.dunlop.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter_Content extends BaseAdapter {

    private String TAG = "Adapter_news";
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<HashMap<String,String>> DataList;
    View v;
    /**
     * The row count is read from DataList only once, in the constructor, so rows added to the list
     * later do not appear until a new adapter is built.
     */
    int Countx;

    public Adapter_Content(Context context, ArrayList<HashMap<String,String>> DataList) {
        this.context = context;
        this.Countx = 5;
        this.DataList = DataList;
        this.Countx = DataList.size();
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return Countx;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the map at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when the list passes one, and inflates a new row only the first
        // time.
        if(convertView==null){
            v = inflater.inflate(R.layout.column_content, null);
        }else {
            v = convertView;
        }

        TextView title = (TextView) v.findViewById(R.id.cm_content_txt_title);
        TextView page = (TextView) v.findViewById(R.id.cm_content_txt_page);

        title.setText( DataList.get(position).get("header"));
        page.setText( DataList.get(position).get("page") );

        // The page text is kept as the row's tag so the click handler can read it. It must be an
        // integer string: "11" becomes jumpTo(11), while a missing or non-numeric value makes
        // parseInt throw.
        v.setTag( DataList.get(position).get("page") );
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String  temp_page   = view.getTag().toString();
                int     page        = Integer.parseInt( temp_page );

                // This depends on Activity_PDF's static pdfView and drawer already being set when
                // the row is tapped.
                Activity_PDF.pdfView.jumpTo( page );
                Activity_PDF.drawer.closeDrawer(Gravity.START);
            }
        });

    return v;
    }// getView

}
