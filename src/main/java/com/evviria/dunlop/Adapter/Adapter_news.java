/*
 * Lists news entries from an array of retrofit_news.Contributor. Each row shows the header and
 * title and loads the icon, resized to 250x250, from the server. Tapping a row opens
 * Activity_detail_news with that entry's id, date and header.
 */
package com.evviria.dunlop.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evviria.dunlop.Activity.Activity_detail_news;
import com.evviria.dunlop.Config.API;
import com.evviria.dunlop.R;
import com.evviria.dunlop.RetrofitManage.retrofit_news;

public class Adapter_news extends BaseAdapter {

    private String TAG = "Adapter_news";
    private LayoutInflater inflater;
    private Context context;
    private retrofit_news.Contributor[] DataList;
    View v;
    int Countx;

    public Adapter_news(Context context, retrofit_news.Contributor[] DataList) {
        this.context = context;
        this.Countx = 5;
        this.DataList = DataList;
        // The count is fixed at the array's length when the adapter is built, and a null array
        // throws here.
        this.Countx = DataList.length;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return Countx;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Contributor at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView==null){
            v = inflater.inflate(R.layout.column_news, null);
        }else {
            v = convertView;
        }

        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.cl_news_box_main);

        TextView name = (TextView) v.findViewById(R.id.cl_news_txt_head);
        TextView detail = (TextView) v.findViewById(R.id.cl_news_txt_detail);

        ImageView img_logo = (ImageView) v.findViewById(R.id.imageView5);

        name.setText( DataList[position].header );
        detail.setText( DataList[position].title );

        // icon is a path relative to the panel. For example, "images/news/x.png" loads from
        // BaseURL + "/dunlop/panel/images/news/x.png".
        Picasso.with(context)
                .load( API.BaseURL + "/dunlop/panel/"+ DataList[position].icon )
                .resize(250,250)
                .error(R.mipmap.logo_default_1)
                .into(img_logo);

        // The tag is set again on every bind, so a recycled row always carries the index of the
        // entry it now shows.
        v.setTag(position);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This unboxes the Integer tag set above to find the tapped entry.
                int position = (int)view.getTag();

                Intent intent = new Intent(context, Activity_detail_news.class);
                // The header is sent under the key "title", while the entry's own title field is
                // not passed on.
                intent.putExtra("news_id", DataList[position].news_id );
                intent.putExtra("date", DataList[position].date);
                intent.putExtra("title", DataList[position].header );

                // No new-task flag is added, so the context given to the adapter is expected to be
                // an Activity.
                context.startActivity(intent);
            }
        });

    return v;
    }// getView

}
