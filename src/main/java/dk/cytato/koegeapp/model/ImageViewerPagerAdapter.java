/*
 * Supplies ViewPager pages that each show one image. The images come either from URL strings
 * loaded through Statics.getImage or from drawable resource ids. The constructor that is used sets
 * urlData, which decides which array getCount and instantiateItem read; the other array stays
 * null. Each page is a bare ImageView that is also its own page key.
 */
package dk.cytato.koegeapp.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public class ImageViewerPagerAdapter extends PagerAdapter
{
    private Context ctx;
    private String[] data;
    private int[] resources;
    private boolean urlData;

    public ImageViewerPagerAdapter(Context ctx, String[] data)
    {
        this.ctx = ctx;
        this.data = data;
        this.urlData = true;
    }

    public ImageViewerPagerAdapter(Context ctx, int[] resources)
    {
        this.ctx = ctx;
        this.resources = resources;
        this.urlData = false;
    }

    @Override
    public int getCount()
    {
        return urlData ? data.length : resources.length;
    }

    @Override
    public Object instantiateItem(View pager, int position)
    {
        ImageView view = new ImageView(ctx);
        ((ViewPager) pager).addView(view);

        if (urlData)
        {
            Bitmap image = Statics.getImage(ctx, data[position]);
            // A missing image leaves the page blank instead of failing.
            if (image != null)
            {
                view.setImageBitmap(image);
            }
        }
        else
        {
            // The layout params are read only after the view has been added, because the pager
            // assigns its default ViewPager.LayoutParams in addView. Before that, getLayoutParams
            // returns null.
            ViewPager.LayoutParams layout = ((ViewPager.LayoutParams)view.getLayoutParams());
            layout.width = ViewPager.LayoutParams.MATCH_PARENT;
            layout.height = ViewPager.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(layout);

            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageResource(resources[position]);
        }

        return view;
    }

    @Override
    public void destroyItem(View pager, int position, Object view)
    {
        ((ViewPager) pager).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void startUpdate(View container) {}

    @Override
    public void finishUpdate(View container) {}

    @Override
    public Parcelable saveState() {
        // No state is saved, so pages are rebuilt from the arrays.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}
}
