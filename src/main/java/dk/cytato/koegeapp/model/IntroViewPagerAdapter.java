/*
 * Builds intro pages for a ViewPager from parallel arrays of resource ids: first one page per
 * small text, then one per large text, all inflated from the front_large_button_intro layout.
 * Small pages show text and an icon on a transparent button with its label hidden. Large pages add
 * a background drawable and a button label. Each page view is its own key; it is added to the
 * pager when created and removed when destroyed.
 */
package dk.cytato.koegeapp.model;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dk.cytato.koegeapp.R;

public class IntroViewPagerAdapter extends PagerAdapter {


    private int[] smallIcons;
    private int[] smallTexts;

    private int[] largeIcons;
    private int[] largeTexts;
    private int[] largeIconTexts;
    private int[] largeBackgrounds;

    private Context context;

    /**
     * smallTextTexts is stored as smallTexts. smallIcons must be at least as long as smallTexts.
     * largeIcons, largeIconTexts and largeBackgrounds must each be at least as long as largeTexts,
     * or instantiateItem throws ArrayIndexOutOfBoundsException.
     */
    public IntroViewPagerAdapter(Context context, int[] smallTextTexts, int[] smallIcons, int[] largeTexts, int[] largeIcons, int[] largeIconTexts, int[] largeBackgrounds)
    {
        this.context = context;

        this.smallTexts = smallTextTexts;
        this.smallIcons = smallIcons;

        this.largeTexts = largeTexts;
        this.largeIcons = largeIcons;
        this.largeBackgrounds = largeBackgrounds;
        this.largeIconTexts = largeIconTexts;
    }

    @Override
    public int getCount() {
        // With 2 small and 3 large texts there are 5 pages, at positions 0 to 4.
        return smallTexts.length + largeTexts.length;
    }

    @Override
    public Object instantiateItem(View pager, int position)
    {
        LayoutInflater li= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;
        if (position < smallTexts.length)
        {
            // small slides
            v = li.inflate(R.layout.front_large_button_intro, null);

            final TextView introText = (TextView) v.findViewById(R.id.flbiIntroText);
            final View buttonWrapper = v.findViewById(R.id.flbiButtonWrapper);
            final ImageView buttonIcon = (ImageView) v.findViewById(R.id.flbiButtonIcon);
            final TextView buttonText = (TextView) v.findViewById(R.id.flbiButtonText);

            introText.setText(context.getString(smallTexts[position]));
            buttonWrapper.setBackgroundResource(android.R.color.transparent);
            buttonIcon.setImageResource(smallIcons[position]);
            // INVISIBLE keeps the label's space in the layout, unlike GONE.
            buttonText.setVisibility(View.INVISIBLE);
        }
        else
        {
            // large slides
            int realPosition = position - smallTexts.length;
            // Positions after the small pages index the large arrays from 0. With 2 small pages,
            // position 3 uses index 1.
            v = li.inflate(R.layout.front_large_button_intro, null);

            final TextView introText = (TextView) v.findViewById(R.id.flbiIntroText);
            final View buttonWrapper = v.findViewById(R.id.flbiButtonWrapper);
            final ImageView buttonIcon = (ImageView) v.findViewById(R.id.flbiButtonIcon);
            final TextView buttonText = (TextView) v.findViewById(R.id.flbiButtonText);

            introText.setText(context.getString(largeTexts[realPosition]));
            // setBackground exists only from Jelly Bean (API 16), so older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                buttonWrapper.setBackground(context.getResources().getDrawable(largeBackgrounds[realPosition]));
            } else {
                buttonWrapper.setBackgroundDrawable(context.getResources().getDrawable(largeBackgrounds[realPosition]));
            }
            buttonIcon.setImageResource(largeIcons[realPosition]);
            buttonText.setText(context.getString(largeIconTexts[realPosition]));
        }

        ((ViewPager) pager).addView(v);
        return v;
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


}
