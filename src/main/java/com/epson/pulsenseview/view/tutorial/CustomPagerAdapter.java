/*
 * Pager adapter that shows one image per entry of a list of drawable resource ids. Each page is a
 * fresh ImageView that is added to the pager's container on demand and removed when the pager
 * destroys it. The view itself serves as the page's key object.
 */
package com.epson.pulsenseview.view.tutorial;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.epson.pulsenseview.helper.AndroidUiHelper;

import java.util.List;

public class CustomPagerAdapter extends PagerAdapter {
    // ** MEMBERS *************************************************************************************
    private Context context;
    private List<Integer> imageResIds;

    // ** CONSTRUCTOR *********************************************************************************
    public CustomPagerAdapter(Context context, List<Integer> imageResIds) {
        this.context = context;
        this.imageResIds = imageResIds;
    }

    // ** OVERRIDDEN METHODS **************************************************************************
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Integer imageResId = imageResIds.get(position);

        ImageView iv = new ImageView(context);
        // The scale type depends on whether the display has a navigation bar: FIT_CENTER keeps the
        // image's aspect ratio, while FIT_XY stretches it to fill the page.
        if ( AndroidUiHelper.hasNaviBarInDisplay() ) {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        iv.setImageResource(imageResId);
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageResIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the ImageView itself as the key object.
        return view == object;
    }
}
