/*
 * Shows the program schedule for the id passed in the launching intent. LoadFram inflates the
 * layout, binds a ProgramListAdapter to the shared programList and starts the request. On a
 * non-empty response the parsed items replace the list contents in place, the empty label is
 * toggled, setCurrentProgram flags the program running now, and the adapter is refreshed.
 */
package com.dravovel.hfyt.player;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class ProgramListActivity extends CActivity {
	TextView program_list_empty;
	ListView program_listview;
	ProgramListAdapter adapter;
	/**
	 * The adapter holds this same instance, so it must be changed in place and never reassigned.
	 */
	List<ProgramListParseUtil.ProgramListItem> programList = new ArrayList<ProgramListParseUtil.ProgramListItem>();

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.program_list);
		program_list_empty=(TextView)findViewById(R.id.program_list_empty);
		findViewById(R.id.program_list_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		program_listview = (ListView) findViewById(R.id.program_listview);
		adapter = new ProgramListAdapter(this, programList);
		program_listview.setAdapter(adapter);
		
		// getStringExtra returns null when the extra is absent, and that value is passed on
		// unchanged.
		String id = getIntent().getStringExtra("id");
		getProgramList(id);
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit transition with a slide-down animation and no enter animation.
		overridePendingTransition(0, R.anim.new_push_down_out);
	}

	private void getProgramList(String id) {
		String url = HttpClentLinkNet.getInstants().getLiveProgramList(id);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String str = String.valueOf(t);
						// An empty response leaves the list and the empty label exactly as they
						// were.
						if (StringUtils.isNotEmpty(str)) {
							List<ProgramListParseUtil.ProgramListItem> curList = new ProgramListParseUtil()
									.parseNewsListData(str);
							// Clearing and refilling the list, instead of replacing it, keeps the
							// adapter looking at the updated data.
							programList.clear();
							programList.addAll(curList);
							if (programList.isEmpty()) {
								program_list_empty.setVisibility(View.VISIBLE);
							} else {
								program_list_empty.setVisibility(View.GONE);
							}
							// Runs before the refresh so the current and playing flags are already
							// set when rows are bound.
							setCurrentProgram();
							adapter.notifyDataSetChanged();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	public void setCurrentProgram() {
		Date curDate = new Date();
		if (!programList.isEmpty()) {
			// Program date (yyyy-MM-dd) and time (HH:mm) are joined with no separator, which is
			// why the pattern has none.
			SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-ddHH:mm");
			for (int i = 0; i < programList.size(); i++) {
				try {
					Date startDte = sdt.parse(programList.get(i).getprogramDate()
							+ programList.get(i).getstartTime());
					Date endDate = sdt.parse(programList.get(i).getprogramDate()
							+ programList.get(i).getendTime());
					// Both comparisons are strict, so a program is not current at its exact start
					// or end instant. An end time earlier than the start time on the same date
					// never matches.
					if (curDate.after(startDte) && curDate.before(endDate)) {
						programList.get(i).setbCurrent(true);
						
						// The playing flag is updated only for the current program and follows
						// whether the global player reports the "PLAYING" state.
						if(Constants.curSoundBox.getState().equals("PLAYING")){
							programList.get(i).setbPlaying(true);
						}else
						{
							programList.get(i).setbPlaying(false);
						}
					} else {
						programList.get(i).setbCurrent(false);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
