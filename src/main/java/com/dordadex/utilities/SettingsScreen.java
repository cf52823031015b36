/*
 * Shows three checkboxes. Each is tied to a preference key and to a tag string that is passed to
 * AlarmSettingManager.schedule along with the box's checked value. onCreate restores the boxes
 * from shared preferences before attaching the listeners, so restoring calls neither schedule nor
 * commit. After that, every toggle calls schedule with its tag and the new value, then commits the
 * flag through one shared editor. The single button unchecks all three boxes, and
 * setSelectButtonText keeps its label and background in step with whether any box is checked.
 */
package com.dordadex.utilities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dordadex.R;
import com.dordadex.settingutils.AlarmSettingManager;
import com.dordadex.util.Utils;

public class SettingsScreen extends Activity {
    private CheckBox imgJunk,imgRarelyUsed,imgObosolute;
    private LinearLayout layoutSettings;
    Button button_onoff;
    /**
     * Preference keys for the three checkbox states, read in onCreate and written by the matching
     * listener.
     */
    public static final String EXTRA_JUNK_STATE = "junk state";
    public static final String EXTRA_OBSOLUTE_STATE = "obsolute state";
    public static final String EXTRA_RARLY_USED_STATE = "rarely used state";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_screen);
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        // One editor is shared by all three listeners; each commit writes the key its listener
        // just changed.
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        imgJunk=(CheckBox)findViewById(R.id.imgJunk);
        imgObosolute=(CheckBox)findViewById(R.id.imgObosolute);
        layoutSettings=(LinearLayout)findViewById(R.id.linearlayout_settings_top);
        button_onoff=(Button)findViewById(R.id.button_onoff);
        button_onoff.setTypeface(Utils.geTypeface(this));
        imgRarelyUsed=(CheckBox)findViewById(R.id.imgRarelyUsed);
        button_onoff.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Unchecking a box that was checked fires its listener, which calls schedule with
                // false and stores false. Boxes that are already unchecked fire nothing.
                imgJunk.setChecked(false);
                imgObosolute.setChecked(false);
                imgRarelyUsed.setChecked(false);
                setSelectButtonText();
            }
        });
        // These boxes are set before any listener is attached, so restoring them triggers no
        // scheduling. The background set here is replaced by setSelectButtonText at the end of
        // onCreate.
        if(sharedPreferences.getBoolean(EXTRA_JUNK_STATE, false)) {
            button_onoff.setBackgroundResource(R.drawable.button_deselect_all);
            imgJunk.setChecked(true); 
        } else {
            imgJunk.setChecked(false);
        }
        if(sharedPreferences.getBoolean(EXTRA_OBSOLUTE_STATE, false)) {
            button_onoff.setBackgroundResource(R.drawable.button_deselect_all);
            imgObosolute.setChecked(true);
        } else {
            imgObosolute.setChecked(false);
        }
        if(sharedPreferences.getBoolean(EXTRA_RARLY_USED_STATE, false)) {
            button_onoff.setBackgroundResource(R.drawable.button_deselect_all);
            imgRarelyUsed.setChecked(true);
        } else {
            imgRarelyUsed.setChecked(false);
        }

        imgJunk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) 
            {
                if(isChecked)
                {
                    // The tag string selects which schedule is switched; the other two boxes
                    // follow the same pattern with their own tags and keys.
                    AlarmSettingManager.schedule(SettingsScreen.this, "cache file clear intent",true);
                    editor.putBoolean(EXTRA_JUNK_STATE, true);
                    editor.commit();
                }
                else
                {
                    AlarmSettingManager.schedule(SettingsScreen.this, "cache file clear intent",false);
                    editor.putBoolean(EXTRA_JUNK_STATE, false);
                    editor.commit();
                } 
                // Refreshes the button after each change, so unchecking the last checked box
                // returns it to the off label.
                setSelectButtonText();
            }
        });
        imgObosolute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) 
            {
                if(isChecked)
                {
                    AlarmSettingManager.schedule(SettingsScreen.this, "obsolute file clear intent",true);
                    editor.putBoolean(EXTRA_OBSOLUTE_STATE, true);
                    editor.commit();
                }
                else
                {
                    AlarmSettingManager.schedule(SettingsScreen.this, "obsolute file clear intent",false);
                    editor.putBoolean(EXTRA_OBSOLUTE_STATE, false);
                    editor.commit();
                }
                setSelectButtonText();
            }
        });
        imgRarelyUsed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) 
            {

                if(isChecked)
                {
                    AlarmSettingManager.schedule(SettingsScreen.this, "Residual file intent",true);
                    editor.putBoolean(EXTRA_RARLY_USED_STATE, true);
                    editor.commit();
                }
                else
                {
                    AlarmSettingManager.schedule(SettingsScreen.this, "Residual file intent",false);
                    editor.putBoolean(EXTRA_RARLY_USED_STATE, false);
                    editor.commit();
                }
                setSelectButtonText();
            }
        });
        // Sets the initial label from the restored boxes.
        setSelectButtonText();
    }
    private void setSelectButtonText() {
        // If any box is checked, the button shows the deselect label and image; with none checked,
        // it shows the off text on a transparent background.
        if(imgObosolute.isChecked() || imgRarelyUsed.isChecked() || imgJunk.isChecked()) {
            button_onoff.setText(getString(R.string.txt_deselect_all));
            button_onoff.setBackgroundResource(R.drawable.button_deselect_all);
        } else {
            button_onoff.setText(getString(R.string.settings_off));
            button_onoff.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
