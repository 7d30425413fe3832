/*
 * Pages through banner images, one image per file name in ListImage. Each image is loaded with
 * Picasso from BaseURL plus "/dunlop/panel/" plus the name, and a default logo is shown if the
 * load fails. The class also acts as a touch listener that clears an image's colour filter when a
 * touch is cancelled.
 */
package com.evviria.dunlop.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evviria.dunlop.Config.API;
import com.evviria.dunlop.R;

public class Adapter_banner extends PagerAdapter implements View.OnTouchListener{
    public static final String TAG = Adapter_banner.class.getSimpleName();
    private String[] ListImage ;
    private String Key;
    private Context context;
    private int jobPosition;

    public Adapter_banner(Context context, String[] ListImage) {
        this.context = context;
        this.ListImage = ListImage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        return ListImage.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without attaching it, because it is added to the pager by hand
        // below.
        View itemView = mLayoutInflater.inflate(R.layout.column_banner, container, false);

        itemView.setTag(position);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.ads);

        // For example, a name "a.png" loads from BaseURL + "/dunlop/panel/a.png".
        Picasso.with(context)
                .load(API.BaseURL + "/dunlop/panel/"+ ListImage[position] )
                .error(R.mipmap.logo_default_1)
                .into(imageView);

        ((ViewPager) container).addView(itemView,0);

        // destroyItem and isViewFromObject cast this object to ImageView, so the root of
        // column_banner must be an ImageView.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ImageView) object);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_CANCEL is handled, and the view must be an ImageView that already has a
        // drawable. The method returns true for every event, so every touch is consumed.
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_CANCEL:
                ImageView img = (ImageView) view;
                img.getDrawable().clearColorFilter();
                img.invalidate();
                break;
        } return true;
    }
}
