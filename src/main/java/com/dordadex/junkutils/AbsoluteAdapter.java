/*
 * Binds a list of APKFileInformation items to rows showing icon, name, formatted size and a
 * checkbox image. Tapping a row's checkbox flips that item's check state in the shared list,
 * refreshes the list and then calls isAllSelected. isAllSelected sums the sizes of checked items
 * and pushes the total and the button labels into static views on JunkScreen, so those views must
 * exist before any checkbox is tapped. The list is held by reference, so check state changes are
 * visible to whoever passed it in.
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
import com.dordadex.bean.APKFileInformation;
import com.dordadex.util.SdCardUtils;
import com.dordadex.utilities.JunkScreen;

import java.util.List;

public class AbsoluteAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Backing list, held by reference; toggles write straight into its items.
     */
    private List<APKFileInformation> mAppList;

    public AbsoluteAdapter(Context con, List<APKFileInformation> list)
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
     * Swaps the backing list reference rather than appending; rows only change after the next
     * notifyDataSetChanged.
     */
    public void addAll(List<APKFileInformation> appList)
    {
        mAppList = appList;
    }

    /**
     * Caches a row's child views in the row's tag so a recycled row skips findViewById.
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

        // No recycled row: inflate one and attach a new holder; otherwise reuse the holder from
        // the tag.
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

        new APKFileInformation();
        final APKFileInformation appInfo = mAppList.get(position);
        holder.icon.setImageDrawable(appInfo.getIcon());
        holder.name.setText(appInfo.getApkName());
        holder.space.setText(SdCardUtils.getTotalFormattedSizeWithString(appInfo.getSize()));
        // The image is set on both branches because a recycled row still shows the previous item's
        // checkbox.
        if (appInfo.isCheckState())
        {
            holder.checkbox
                    .setImageResource(R.drawable.ic_security_checkbox_checked);
        } else
            holder.checkbox
                    .setImageResource(R.drawable.ic_security_checkbox_unchecked);

        // Replaced on every bind so the listener reads the item at this row's current position.
        holder.checkbox.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (mAppList.get(position).isCheckState())
                {
                    mAppList.get(position).setCheckState(false);
                    notifyDataSetChanged();

                } else
                {
                    mAppList.get(position).setCheckState(true);
                    notifyDataSetChanged();
                }
                // Refresh the total and the JunkScreen buttons after each toggle.
                isAllSelected();
            }
        });

        return view;
    }

    /**
     * Sums getSize of checked items into the total label, then stops at the first unchecked item
     * and shows the clean-selected and select-all labels; only when no item is unchecked, an empty
     * list included, does it show clean-all and deselect-all. Example: sizes 10, 20 and 30 with
     * the first two checked give a total of 30 and, because the third is unchecked, the
     * clean-selected labels.
     */
    public void isAllSelected()
    {
        long total = 0;

        for (APKFileInformation appInfo : mAppList)
        {

            if (appInfo.isCheckState())
            {
                total += appInfo.getSize();
            }

        }
        JunkScreen.mTextViewTotalSize.setText("Total Size: " + SdCardUtils.getTotalFormattedSizeWithString(total));

        for (APKFileInformation info : mAppList)
        {
            if (!info.isCheckState())
            {
                JunkScreen.CLEAR_BTN.setText(mContext
                        .getString(R.string.btn_clean_selected));
                JunkScreen.CLEAR_BTN
                        .setBackgroundResource(R.drawable.button_selected);
                JunkScreen.BUTTON_SELECT_ALL.setText(mContext
                        .getString(R.string.txt_selectAll));
                JunkScreen.CLEAR_BTN.setTextColor(Color.WHITE);

                return;
            }
        }
        JunkScreen.CLEAR_BTN.setText(mContext
                .getString(R.string.btn_clean_all));
        JunkScreen.CLEAR_BTN.setBackgroundResource(R.drawable.button_all);
        JunkScreen.CLEAR_BTN.setTextColor(Color.parseColor("#666666"));
        JunkScreen.BUTTON_SELECT_ALL.setText(mContext
                .getString(R.string.txt_deselect_all));

    }

    public static boolean ALL_SELECTED = false;

}
