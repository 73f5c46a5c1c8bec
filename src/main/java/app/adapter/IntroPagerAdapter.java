/*
 * Supplies the three fixed pages of the account introduction pager, inflating one layout per
 * position and adding it to the container. The page view itself serves as the key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dralavia.periodcalendar.R;

public class IntroPagerAdapter extends PagerAdapter {
    private Context context;

    public IntroPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        boolean result;
        if (view == object) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View)object));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View intro;
        switch(position) {
            case 0: {
                intro = View.inflate(this.context, R.layout.item_account_intro1, null);
                break;
            }
            case 1: {
                intro = View.inflate(this.context, R.layout.item_account_intro2, null);
                TextView text = (TextView)intro.findViewById(R.id.tv_tip);
                // The second page's tip string is parsed as HTML so that its markup renders as
                // styled text.
                text.setText(Html.fromHtml(this.context.getString(R.string.account_intro_tip2)));
                break;
            }
            // Every position other than 0 and 1 gets the third layout; with a count of 3, that
            // means position 2.
            default: {
                intro = View.inflate(this.context, R.layout.item_account_intro3, null);
            }
        }

        container.addView(intro);
        return intro;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
