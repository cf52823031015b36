/*
 * Binds a list of AppInfo items to rows showing the app's icon, name and formatted size, with the
 * row's checkbox hidden. Tapping a row opens a non-cancelable confirmation dialog. On OK, the
 * item's size is added to today's clean total through TotalCleanInfoUtil, the system details
 * screen for the app's package is opened, and an int flag is stored in shared preferences.
 * isAllSelected separately sums the sizes of selected items and updates the static total label and
 * buttons on JunkScreen.
 */
package com.dordadex.junkutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.newutil.AppInfo;
import com.dordadex.util.ApplicationInfo;
import com.dordadex.util.SdCardUtils;
import com.dordadex.util.TotalCleanInfoUtil;
import com.dordadex.utilities.JunkScreen;

import java.util.List;

public class JunkCacheAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Backing list, held by reference; the dialog handler reads it by position when OK is pressed,
     * so it must still hold the same item then.
     */
    private List<AppInfo> mAppList;

    public JunkCacheAdapter(Context con, List<AppInfo> list)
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
     * Swaps the backing list reference; rows only change after the next notifyDataSetChanged.
     */
    public void addAll(List<AppInfo> appList)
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

        new AppInfo();
        final AppInfo appInfo = mAppList.get(position);
        // The icon is loaded from the package manager on every bind, so getResolveInfo and its
        // activityInfo must be non-null for every item.
        holder.icon.setImageDrawable(appInfo.getResolveInfo().activityInfo.applicationInfo
                .loadIcon(mContext.getPackageManager()));
        holder.name.setText(appInfo.getAppName());
        holder.space.setText(SdCardUtils.getTotalFormattedSizeWithString(appInfo
                .getAppSize()));

        // Rows here are not toggled individually; the row click below is the only action.
        holder.checkbox.setVisibility(View.GONE);

        final int pos = position;
        // Reassigned on every bind so a recycled row acts on its current position.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both dialog buttons share this listener; only BUTTON_POSITIVE does anything, so
                // Cancel just closes the dialog.
                showSaveDialog(mContext, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The size is added to today's total as soon as OK is pressed,
                                // before the details screen opens.
                                TotalCleanInfoUtil.setTotalCleanToday(
                                        mContext, mAppList.get(pos).getAppSize());
                                ApplicationInfo.showInstalledAppDetails(mContext,
                                        mAppList.get(pos).getResolveInfo().
                                                activityInfo.applicationInfo.packageName);
                                setTaskDummyTabState();
                                break;
                        }
                    }
                });
            }
        });
        return view;
    }

    /**
     * Writes 1 under the key named by mainscreen_junkfile_btn_state in the private preferences
     * file named after app_name; commit writes synchronously on the calling thread.
     */
    public void setTaskDummyTabState()
    {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(mContext.getString(R.string.mainscreen_junkfile_btn_state), 1);
        editor.commit();
    }

    /**
     * Builds a dialog that the back key cannot dismiss and routes both buttons to one listener,
     * which tells them apart by the which argument.
     */
    public static void showSaveDialog(Context context, DialogInterface.OnClickListener onClickListener)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.warning));
        alertDialogBuilder
                .setMessage(context.getResources().getString(R.string.dialog_msg))
                .setCancelable(false)
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel), onClickListener)
                .setPositiveButton(context.getResources().getString(R.string.dialog_ok), onClickListener);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Sums getAppSize of selected items into the total label, prefixed by the total_size string.
     * It then shows clean-selected labels if any item is unselected, and clean-all labels
     * otherwise, an empty list included. Unlike the sibling adapters it leaves text colors
     * unchanged.
     */
    public void isAllSelected()
    {
        long total = 0;

        for (AppInfo appInfo : mAppList)
        {

            if (appInfo.isSelected())
            {
                total += appInfo.getAppSize();
            }

        }
        JunkScreen.mTextViewTotalSize.setText(mContext.getString(R.string.total_size)
                + SdCardUtils.getTotalFormattedSizeWithString(total));

        for (AppInfo info : mAppList)
        {
            if (!info.isSelected())
            {
                JunkScreen.CLEAR_BTN.setText(mContext
                        .getString(R.string.btn_clean_selected));
                JunkScreen.CLEAR_BTN
                        .setBackgroundResource(R.drawable.button_selected);
                JunkScreen.BUTTON_SELECT_ALL.setText(mContext
                        .getString(R.string.txt_selectAll));

                return;
            }
        }
        JunkScreen.CLEAR_BTN.setText(mContext
                .getString(R.string.btn_clean_all));
        JunkScreen.CLEAR_BTN.setBackgroundResource(R.drawable.button_all);
        JunkScreen.BUTTON_SELECT_ALL.setText(mContext
                .getString(R.string.txt_deselect_all));

    }
}
