/*
 * Shows a two-item menu dialog for the player: the first item displays the loop mode, the second a
 * toggle whose icon reflects its current state. Both items are configured from the first two
 * PlayerModel entries, so the list passed in needs at least two elements before the dialog is
 * created. Tapping an enabled item sends a message code to the supplied Handler and closes the
 * dialog; tapping the layout with id menuss only closes it.
 */
package com.dravovel.hfyt.player;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;

import java.util.List;

public class MenuDialog extends Dialog implements View.OnClickListener {
    private Context context;
	public MenuDialog(Context context, int theme,List<PlayerModel> playerModels,Handler handler) {
		super(context, theme);
		this.context=context;
        this.playerModels=playerModels;
        this.handler=handler;
	}
	private  Handler handler;
	private LinearLayout menu;
	private LinearLayout one;
	private LinearLayout two;
	
	private ImageView one_1;
	private TextView one_2;
	
	private ImageView two_1;
	private TextView two_2;
	
	private Bundle bundle;
	private Intent intent;
    private List<PlayerModel> playerModels;
	@SuppressLint("ResourceAsColor")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_dialog);
		
		one=(LinearLayout) findViewById(R.id.one);
		two=(LinearLayout) findViewById(R.id.two);
	
		
		menu=(LinearLayout) findViewById(R.id.menuss);
		menu.setOnClickListener(this);
		
		one_1=(ImageView) findViewById(R.id.one_1);
		two_1=(ImageView) findViewById(R.id.two_1);
		
		one_2=(TextView) findViewById(R.id.one_2);
		two_2=(TextView) findViewById(R.id.two_2);
        // is_can decides whether an item is clickable; a disabled item gets the _no artwork and
        // grey text and no click listener, so taps on it do nothing.
        if(playerModels.get(0).is_can) {
            // type 1 selects the single-cycle icon and label; any other value shows the list-loop
            // ones.
            if(playerModels.get(0).type==1) {
                one_1.setImageResource(R.drawable.player_single_cycle);
                one_2.setText("单曲循环");
            } else {
                one_1.setImageResource(R.drawable.player_loop);
                one_2.setText("列表循环");
            }
            one.setOnClickListener(this);
        } else {
            if(playerModels.get(0).type==1) {
                one_1.setImageResource(R.drawable.player_single_cycle_no);
                one_2.setText("单曲循环");
                one_2.setTextColor(context.getResources().getColor(R.color.c_a4a4a5));
            } else {
                one_1.setImageResource(R.drawable.player_loop_no);
                one_2.setText("列表循环");
                one_2.setTextColor(context.getResources().getColor(R.color.c_a4a4a5));
            }
        }
        if(playerModels.get(1).is_can) {
            // For the second item, type 0 shows the unselected icon and any other value the
            // selected one; its label text stays as the layout defines it.
            if(playerModels.get(1).type==0) {
                two_1.setImageResource(R.drawable.play_dy_no_select);
            } else {
                two_1.setImageResource(R.drawable.play_dy_select);
            }
            two.setOnClickListener(this);
        }else{
            two_1.setImageResource(R.drawable.play_dy_no_click);
            two_2.setTextColor(context.getResources().getColor(R.color.c_a4a4a5));
        }
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {			
		case R.id.one:
            // Only the bare message code is sent, with no arguments or model data attached.
            handler.sendEmptyMessage(1008);
			cancel();
			break;	
		case R.id.two:
            handler.sendEmptyMessage(1009);
		    cancel();
			break;	
		case R.id.menuss:
			cancel();
			break;
		default:break;
		}
	}

}
