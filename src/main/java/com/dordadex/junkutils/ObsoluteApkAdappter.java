/*
 * Binds a list of ObsoluteApkBean items to rows showing icon, name, a size and a checkbox image.
 * Tapping the checkbox flips the item's iSelected flag in the shared list, refreshes the list and
 * calls isAllSelected. isAllSelected totals the selected items and restyles the clear and
 * select-all buttons held statically on JunkScreen. Each row's size and the total both come from
 * getPath().length(), so they agree.
 */
package com.dordadex.junkutils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.newutil.ObsoluteApkBean;
import com.dordadex.util.SdCardUtils;
import com.dordadex.utilities.JunkScreen;

import java.util.List;

public class ObsoluteApkAdappter extends BaseAdapter
{
    private Context mContext;
    /**
     * Backing list held by reference; toggles write into its items.
     */
    private List<ObsoluteApkBean> mAppList;

    public ObsoluteApkAdappter(Context con, List<ObsoluteApkBean> list)
    {
        this.mAppList = list;
        this.mContext = con;
    }

    @Override
    public int getCount()
    {
        return mAppList.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return mAppList.get(arg0);
    }

    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }

    /**
     * Swaps the list reference; rows change only after the next notifyDataSetChanged.
     */
    public void addAll(List<ObsoluteApkBean> appList)
    {
        mAppList = appList;
    }

    /**
     * Row child views cached in the row's tag for reuse.
     */
    private class ViewHolder
    {
        ImageView icon;
        ImageView checkbox;
        TextView name;
        TextView space;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        final ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate and tag a new row only when none is recycled.
        if (view == null)
        {

            view = inflater.inflate(R.layout.list_item, null);
            holder = new ViewHolder();

            holder.icon = (ImageView) view
                    .findViewById(R.id.otherapp_iconview);
            holder.name = (TextView) view
                    .findViewById(R.id.otherappName_textview);
            holder.space = (TextView) view
                    .findViewById(R.id.otherappSpace_textview);
            holder.checkbox = (ImageView) view
                    .findViewById(R.id.imageview_checkbox);

            view.setTag(holder);

        } else
        {

            holder = (ViewHolder) view.getTag();
        }

        new ObsoluteApkBean();
        final ObsoluteApkBean appInfo = mAppList.get(position);
        // Falls back to the launcher icon when the item has none; both branches set an image so a
        // recycled row never keeps a stale icon.
        if (appInfo.getIcon() != null)
        {
            holder.icon.setImageDrawable(appInfo.getIcon());
        } else
        {
            holder.icon.setImageResource(R.drawable.ic_launcher);
        }
        holder.name.setText(appInfo.getName());
        holder.space.setText(SdCardUtils.getTotalFormattedSizeWithString(appInfo
                .getPath().length()));
        // Set on both branches so a recycled row shows this item's state.
        if (appInfo.isiSelected())
        {
            holder.checkbox
                    .setImageResource(R.drawable.ic_security_checkbox_checked);
        } else
            holder.checkbox
                    .setImageResource(R.drawable.ic_security_checkbox_unchecked);

        // Reassigned on every bind so it toggles the item at this row's current position.
        holder.checkbox.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (mAppList.get(position).isiSelected())
                {
                    mAppList.get(position).setiSelected(false);
                    notifyDataSetChanged();

                } else
                {
                    mAppList.get(position).setiSelected(true);
                    notifyDataSetChanged();
                }
                isAllSelected();
            }
        });

        return view;
    }

    /**
     * Sums getPath().length() of selected items into the total label. At the first unselected item
     * it shows clean-selected styling with a plain select-all button and returns. Only when none
     * is unselected, an empty list included, does it show clean-all with a styled deselect-all
     * button. Example: three items with two selected give the clean-selected state.
     */
    public void isAllSelected()
    {
        long total = 0;

        for (ObsoluteApkBean appInfo : mAppList)
        {

            if (appInfo.isiSelected())
            {
                total += appInfo.getPath().length();
            }

        }
        JunkScreen.mTextViewTotalSize.setText("Total Size: " + SdCardUtils.getTotalFormattedSizeWithString(total));

        for (ObsoluteApkBean info : mAppList)
        {
            if (!info.isiSelected())
            {
                JunkScreen.CLEAR_BTN.setText(mContext
                        .getString(R.string.btn_clean_selected));
                JunkScreen.CLEAR_BTN
                        .setBackgroundResource(R.drawable.button_selected);
                JunkScreen.CLEAR_BTN.setTextColor(Color.WHITE);
                JunkScreen.BUTTON_SELECT_ALL.setText(mContext
                        .getString(R.string.txt_selectAll));
                JunkScreen.BUTTON_SELECT_ALL.setTextColor(Color.parseColor("#666666"));
                // A resource id of 0 removes the select-all button's background, undoing the
                // deselect-all background set below.
                JunkScreen.BUTTON_SELECT_ALL.setBackgroundResource(0);
                return;
            }
        }
        JunkScreen.CLEAR_BTN.setText(mContext
                .getString(R.string.btn_clean_all));
        JunkScreen.CLEAR_BTN.setBackgroundResource(R.drawable.button_all);
        JunkScreen.CLEAR_BTN.setTextColor(Color.parseColor("#666666"));
        JunkScreen.BUTTON_SELECT_ALL.setBackgroundResource(R.drawable.button_deselect_all);
        JunkScreen.BUTTON_SELECT_ALL.setText(mContext
                .getString(R.string.txt_deselect_all));
        JunkScreen.BUTTON_SELECT_ALL.setTextColor(Color.WHITE);

    }

    public static boolean ALL_SELECTED = false;

}
