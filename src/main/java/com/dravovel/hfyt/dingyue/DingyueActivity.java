/*
 * Shows the list of content providers a user can subscribe to and keeps each one's subscribed
 * state in step with the local CloudBoxDao store. LoadFram binds views and reads saved settings.
 * InitView then attaches the adapter over the shared dys list and starts a GET request, whose
 * response text dingyueData parses and uses to mark stored and new providers. Tapping a row flips
 * its flag and adds or removes that provider in the store.
 */
package com.dravovel.hfyt.dingyue;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dravovel.hfyt.CntCenteApp;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.db.CloudBoxDao;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.mode.CatogeryItem;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.util.DialogUtils;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.pull.XListView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class DingyueActivity extends CActivity  implements View.OnClickListener, XListView.IXListViewListener,AdapterView.OnItemClickListener{
	private XListView dingyue_lv;
	private DingyueAdapter ayAdapter;
	/**
	 * Same list instance the adapter renders; it is created in InitView, so it is non-null only
	 * after that runs.
	 */
	private ArrayList<CatogeryItem> dys;
	/**
	 * Separate list filled with the same provider objects as dys on each response.
	 */
	private ArrayList<CatogeryItem> dys_beifen;
	private ArrayList<CatogeryItem> last_pro;
	/**
	 * True until the first response is handled; that response dismisses the wait dialog opened in
	 * InitView.
	 */
	private boolean first =true;
	private ImageView back = null;

	private ArrayList<CatogeryItem> cisdb = null;
	private ArrayList<CatogeryItem> insertCatos = new ArrayList<CatogeryItem>();
	/**
	 * Read from the "offline" preference; when true, providers of type "3" are left out of both
	 * lists.
	 */
	private boolean offLine = false;
	private String deviceId;
	/**
	 * Relies on dingyue_lv being bound in LoadFram, so LoadFram must run first; pulling is
	 * disabled, which leaves onRefresh and onLoadMore with nothing to do.
	 */
	@Override
	protected void InitView() {
		dingyue_lv.setPullLoadEnable(false);
		dingyue_lv.setPullRefreshEnable(false);
		// Replaces the null set in LoadFram; the adapter keeps this exact list, so changes made
		// later in dingyueData show after notifyDataSetChanged.
		dys = new ArrayList<CatogeryItem>();

		ayAdapter = new DingyueAdapter(this, dys, deviceId);
		dingyue_lv.setAdapter(ayAdapter);
		DialogUtils.showWaitDialog(this, "加载中...", 10*1000L);
		sendMsg();
	}
	/**
	 * Requests the provider list for the stored device id and hands the response text to
	 * dingyueData; a null response becomes an empty string, and a failure goes only to the base
	 * callback, so the list stays empty.
	 */
	private void sendMsg(){
		String deviceId =SharePreferenceDataUtil.getSharedStringData(this, "devid");
		String url = HttpClentLinkNet.getInstants().getHomePagePath(deviceId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					@Override
					public void onSuccess(Object t) {
						String js = "";
						if (t != null) {
							js = String.valueOf(t);
						}
						dingyueData(js);
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	/**
	 * Sets the layout and binds views before InitView uses them, stores true under "p_change", and
	 * caches the offline flag and device id.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.dingyue_lly);
		SharePreferenceDataUtil.setSharedBooleanData(DingyueActivity.this, "p_change", true);
		offLine = SharePreferenceDataUtil.getSharedBooleanData(this, "offline");
		deviceId = SharePreferenceDataUtil.getSharedStringData(DingyueActivity.this,"devid");
		dingyue_lv = (XListView) this.findViewById(R.id.dingyue_lv);
		dingyue_lv.setOnItemClickListener(this);
		back = (ImageView)this.findViewById(R.id.dingyue_back);
		back.setOnClickListener(this);
		dys = null;
		dys_beifen =null;
	}
	/**
	 * The back image sets result code 100 before finishing, and the exit animation is applied
	 * after finish.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dingyue_back:
			this.setResult(100);
			this.finish();
			overridePendingTransition(0, R.anim.new_push_right_out);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh(int id) {

	}

	@Override
	public void onLoadMore(int id) {

	}

	private void onLoad() {
	}

	/**
	 * Flips the tapped provider's flag, then mirrors it into the store: a provider already stored
	 * under the same provider id is deleted, otherwise it is inserted.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// positions are shifted by one because of the list header
		boolean flag =dys.get(pos-1).isFlag();
		dys.get(pos-1).setFlag(!flag);
		ayAdapter.notifyDataSetChanged();
		ArrayList<CatogeryItem> catosss = (ArrayList<CatogeryItem>) CloudBoxDao
				.queryAll(DingyueActivity.this);
		// Ends as the index of the last stored provider with a matching id, or -1 when none
		// matches.
		int idflag = -1;
		for (int i = 0; i < catosss.size(); i++) {

			if (dys.get(pos-1).getProviderId()
					.equals(catosss.get(i).getProviderId())) {
				idflag = i;
			}
		}

		if (idflag!=-1) {
			CloudBoxDao.delete_provider(DingyueActivity.this, dys.get(pos-1).getProviderId());
		} else {
			CloudBoxDao.insert_provider(dys.get(pos-1), DingyueActivity.this);
		}
	}
	/**
	 * Empties the list that the adapter also holds.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dys.clear();
	}
	/**
	 * A back key press sets result 100 and finishes without the exit animation used by the back
	 * image, and reports the event as handled; other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean diapatch;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode ==KeyEvent.KEYCODE_BACK) {
			this.setResult(100);
			this.finish();
			diapatch = true;
		}else{
			diapatch = super.onKeyDown(keyCode, event);
		}
		return diapatch;
	}
	public class SearchTextChangeListener implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
	@Override
	protected void setId() {
		this.id = CntCenteApp.getApplication().getActivityId("DingyueActivity");
	}
	/**
	 * Refills dys in place rather than replacing it, so the adapter's reference stays valid.
	 */
	private void dingyueData(String js){
		JsonResult<CatogeryItem> jr = DingyueParseDataUtil.getCatogeryList(this, js,deviceId);
		if(dys!=null){
			dys.clear();
		}
		// Offline mode keeps only providers whose type is not "3"; for example, types 1, 3, 2 keep
		// the first and third.
		if(offLine){
			for(int i=0;i<jr.getList().size();i++){
				if(!jr.getList().get(i).getProviderType().equals("3")){
					dys.add(jr.getList().get(i));
				}
			}
		}else{
			dys.addAll(jr.getList());
		}
		
		if (dys_beifen != null) {
			dys_beifen.clear();
		}
		dys_beifen = new ArrayList<CatogeryItem>();
		if(offLine){
			for(int i=0;i<jr.getList().size();i++){
				if(!jr.getList().get(i).getProviderType().equals("3")){
					dys_beifen.add(jr.getList().get(i));
				}
			}
		}else{
			dys_beifen.addAll(jr.getList());
		}

		// Stored providers are matched by provider code here, while row and icon taps match by
		// provider id; each dys entry whose code is in the store is shown as subscribed.
		cisdb = (ArrayList<CatogeryItem>) CloudBoxDao
				.queryAll(DingyueActivity.this);
		for (int j = 0; j < cisdb.size(); j++) {
			for (int l = 0; l < dys.size(); l++) {
				if (dys.get(l).getProviderCode()
						.equals(cisdb.get(j).getProviderCode())) {
					dys.get(l).setFlag(true);
				}
			}

		}
		// When "showNew" is "show", every provider whose id is not in the comma-separated "p_new"
		// list is marked new; with p_new "a,b" and ids a and c, only c is marked, and an empty
		// p_new marks none.
		String sh= SharePreferenceDataUtil.getSharedStringData(this, "showNew");
		if("show".equals(sh)){
			        String providers =SharePreferenceDataUtil.getSharedStringData(this, "p_new");
			        if (!(StringUtils.isEmpty(providers))) {
			        	String[] pIds = providers.split(",");
			        	if (pIds != null && pIds.length > 0) {
			        		for (int j = 0; j < dys.size(); j++) {
			        				String newPId = dys.get(j).getProviderId();
			        				boolean ha = false;
			        				for (int m = 0; m < pIds.length; m++) {
			        					String oldPId = pIds[m];
			        					if(!StringUtils.isEmpty(newPId) &&
			        							!StringUtils.isEmpty(oldPId) && newPId.equals(oldPId)){
			        						ha = true;		        						
			        					}
			        				}
			        				if(!ha){
			        					dys.get(j).setNew(true);
			        				}
			        		}
			        	}
			        }
				} 
		ayAdapter.notifyDataSetChanged();
		// Only the first response dismisses the wait dialog; later ones notify again and call the
		// empty onLoad.
		if (first) {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			first = false;
		} else {
			ayAdapter.notifyDataSetChanged();
			onLoad();
		}
	}
}
