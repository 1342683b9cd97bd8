/*
 * Offers five fixed music styles as image buttons, tracks which one is chosen, and forwards the
 * choice with entry to MusicModeActivity. LoadFram wires the views and reads entry, then pauses
 * playback through MyPlayer when the current sound box reports "PLAYING". setCurImageByIndex swaps
 * each image between its chosen and normal drawable and enables the next button.
 */
package com.dravovel.hfyt.pugc;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.myplayer.MyPlayer;

public class MusicStyleActivity extends CActivity implements View.OnClickListener {
    TextView music_style_next;
    ImageView music_style_pop, music_style_rock, music_style_edm, music_style_rb, music_style_country;
    String style;
    /**
     * Read from the Intent (default 0) and passed to MusicModeActivity unchanged.
     */
    int entry;
    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.music_style_activity);
        findViewById(R.id.music_style_back).setOnClickListener(this);

        music_style_next = (TextView) findViewById(R.id.music_style_next);
        music_style_next.setOnClickListener(this);
        // Tag "0" keeps next inert until a style image is tapped.
        music_style_next.setTag("0");

        music_style_pop = (ImageView) findViewById(R.id.music_style_pop);
        music_style_pop.setOnClickListener(this);

        music_style_rock = (ImageView) findViewById(R.id.music_style_rock);
        music_style_rock.setOnClickListener(this);

        music_style_edm = (ImageView) findViewById(R.id.music_style_edm);
        music_style_edm.setOnClickListener(this);

        music_style_rb = (ImageView) findViewById(R.id.music_style_rb);
        music_style_rb.setOnClickListener(this);

        music_style_country = (ImageView) findViewById(R.id.music_style_country);
        music_style_country.setOnClickListener(this);
        entry=getIntent().getIntExtra("entry",0);
        // An entry of 10 calls finish(); finish only schedules the close, so the lines after it
        // still run.
        if(entry==10){
            finish();
        }
        // getState is null-checked first so equals is never called on null.
        if (Constants.curSoundBox.getState()!=null&&Constants.curSoundBox.getState().equals("PLAYING"))
            MyPlayer.getInstance(this).mPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_style_back:
                finish();
                break;
            case R.id.music_style_next:
                // Proceeds only once setCurImageByIndex has set the tag to "1".
                if (music_style_next.getTag().equals("1")) {
                    Intent intent = new Intent(this, MusicModeActivity.class);
                    intent.putExtra("entry", entry);
                    intent.putExtra("style", style);
                    startActivity(intent);
                }
                break;
            case R.id.music_style_pop:
                setCurImageByIndex(0);
                break;
            case R.id.music_style_rock:
                setCurImageByIndex(1);
                break;
            case R.id.music_style_edm:
                setCurImageByIndex(2);
                break;
            case R.id.music_style_rb:
                setCurImageByIndex(3);
                break;
            case R.id.music_style_country:
                setCurImageByIndex(4);
                break;
        }
    }

    /**
     * Indexes 0 to 4 map to Pop, ROCK, EDM, R&B and Country, in the order onClick passes them.
     * Every image is reset on each call, so for 0..4 exactly one shows its choose drawable and
     * style holds that name. Any other index resets all images, leaves style unchanged, and still
     * enables next.
     */
    public void setCurImageByIndex(int index) {
        music_style_next.setTextColor(Color.WHITE);
        music_style_next.setTag("1");
        if (index == 0) {
            style = "Pop";
            music_style_pop.setImageResource(R.drawable.style_pop_choose);
        } else {
            music_style_pop.setImageResource(R.drawable.style_pop);
        }
       if (index == 1) {
            style = "ROCK";
            music_style_rock.setImageResource(R.drawable.style_rock_choose);
        } else{
            music_style_rock.setImageResource(R.drawable.style_rock);
        }
        if (index == 2) {
            style = "EDM";
            music_style_edm.setImageResource(R.drawable.style_edm_choose);
        } else {
            music_style_edm.setImageResource(R.drawable.style_edm);
        }
        if (index == 3) {
            style = "R&B";
            music_style_rb.setImageResource(R.drawable.style_rb_choose);
        } else {
            music_style_rb.setImageResource(R.drawable.style_rb);
        }
        if (index == 4) {
            style = "Country";
            music_style_country.setImageResource(R.drawable.style_country_choose);
        } else {
            music_style_country.setImageResource(R.drawable.style_country);
        }
    }
}
