/*
 * Drives a search screen made of a hot-keyword list loaded over HTTP, a search box whose query is
 * posted to the server, and a result list split into two tabs by item type. onCreateView builds
 * the view once and wires the listeners. getHotKeyData fills hotKeyList, and searchKey fills sris,
 * albumList and singleList. setTabUI then copies one of the two lists into sris, the list the
 * SearchAdapter draws. Each outcome toggles the hot-key, result and load-fail panels, and mHandler
 * switches the host MainActivity's topView into search mode when shown.
 */
package com.dravovel.hfyt.searchhot;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CFragment;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.HotKeyMode;
import com.dravovel.hfyt.mode.JsonResult;
import com.dravovel.hfyt.mode.RequestParam;
import com.dravovel.hfyt.mode.SearchResultItem;
import com.dravovel.hfyt.mode.SingleSong;
import com.dravovel.hfyt.search.SearchAdapter;
import com.dravovel.hfyt.search.SearchParseDataUtil;
import com.dravovel.hfyt.single.AlbumDetailsUtil;
import com.dravovel.hfyt.util.DeviceState;
import com.dravovel.hfyt.util.GoToPlayPageUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.DialogShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the search button and the two tab headers route their clicks to the onClick of this
 * fragment.
 */
public class SearchHotFragment extends CFragment implements OnClickListener
{
  /**
   * Set in onAttach, so every method that touches the host activity or its topView assumes the
   * fragment is attached.
   */
  private MainActivity activity;
  /**
   * Kept across onCreateView calls so the inflated layout and its listeners are built only once.
   */
  private View view;

  private EditText searchEdt;

  private ImageView searchHotBtn;

  private RelativeLayout search_hot_tab1;
  private RelativeLayout search_hot_tab2;
  private TextView search_hot_text1;
  private TextView search_hot_text2;
  private ImageView search_hot_hintbar1;
  private ImageView search_hot_hintbar2;

  private RelativeLayout searchResultListLly;
  private ListView searchListView;
  private SearchAdapter searchAdapter;

  private LinearLayout hotKeyLly;
  private ListView hotKeyListView;
  private HotKeyAdapter hotKeyAdapter;
  /**
   * Shared with HotKeyAdapter; getHotKeyData replaces its contents in place and then notifies the
   * adapter through message 102.
   */
  private List<HotKeyMode> hotKeyList = new ArrayList<HotKeyMode>();

  private LinearLayout loadFailLly;
  private LinearLayout hotLoadFailLly;

  /**
   * Holds the map parsed with the latest search response; it is reset to null at the start of each
   * searchKey call.
   */
  private HashMap<String, String> retMap;
  /**
   * Holds the map from the latest successful album-detail request, read for providerName,
   * columnName and logoUrl.
   */
  private HashMap<String, String> retMap1;
  /**
   * Passed as the provider code when building the search URL.
   */
  private String searchPriverCode = "-1";
  private DisplayMetrics dm;
  /**
   * Suppresses the handling of search responses while true; a search failure resets it to false.
   */
  private boolean timeout;
  /**
   * Reassigned in onCreateView before the SearchAdapter is created, and the adapter reads that
   * same instance, so setTabUI refills it instead of replacing it.
   */
  private ArrayList<SearchResultItem> sris = new ArrayList<SearchResultItem>();
  /**
   * Items of type "4" from the last search, shown on the first tab.
   */
  private ArrayList<SearchResultItem> singleList = new ArrayList<SearchResultItem>();
  /**
   * Items of type "3" from the last search, shown on the second tab.
   */
  private ArrayList<SearchResultItem> albumList = new ArrayList<SearchResultItem>();

  private ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();


  private JsonResult<SearchResultItem> jr;


  private String searchkey;

  private String songsJson = "", devid, songCount, pressUrl;
  private int pressIndex;
  private boolean isSubscribe = false;
  private String zjId, providerCode;
  private String zjName;
  private String providerName;
  private boolean isTianTian = false;
  /**
   * Set to true by each user-started search (keyboard action, search button, hot-key tap) and
   * cleared once a response has been applied, so a response arriving while it is false is ignored.
   */
  private boolean panduan = false;
  /**
   * Sent as the page number of a search; it starts at 0.
   */
  private int currentPage = 0;

  private ImageView clearBtn;

  private String zjPic = "";

  /**
   * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
   * adapter refresh and topView changes run on that thread.
   */
  private Handler mHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
        case 101:
          if (songlist == null && songlist.size() <= 0)
          {
            timeout = true;
            searchResultListLly.setVisibility(View.GONE);
            loadFailLly.setVisibility(View.GONE);
            hotKeyLly.setVisibility(View.VISIBLE);
          }
          break;
        // Sent after hot keys are parsed so the adapter sees the refilled hotKeyList.
        case 102:
          hotKeyAdapter.notifyDataSetChanged();
          break;
        // Puts the top bar into search mode: the device view is replaced by the search title, back
        // is shown, and the search and play icons are hidden.
        case 103:
          activity.topView.setShowDevice(false,"搜索");
          activity.topView.setBackBtnvisibility(View.VISIBLE);
          activity.topView.setSearchBtnvisibility(View.INVISIBLE);
          activity.topView.playImg.setVisibility(View.GONE);
          break;
      }
    }
  };

  @Override
  public void onAttach(Activity activity)
  {
    // The cast requires the host to be MainActivity; any other host throws ClassCastException
    // here.
    this.activity = (MainActivity) activity;
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // On a second call, such as returning from the back stack, the cached view and its state are
    // reused, and the setup and hot-key request are skipped.
    if (view == null)
    {
      view = LayoutInflater.from(activity).inflate(R.layout.search_hot, null);
      searchEdt = (EditText) view.findViewById(R.id.search_hot_key);
      searchHotBtn = (ImageView) view.findViewById(R.id.search_hot_btn);
      searchHotBtn.setOnClickListener(this);
      searchEdt.setOnEditorActionListener(new OnEditorActionListener()
      {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
          // Only the IME search action starts a search; a blank or all-space query shows a toast
          // instead.
          if (actionId == EditorInfo.IME_ACTION_SEARCH)
          {
            if (!StringUtils.isEmpty(searchEdt.getText().toString().trim()))
            {
              InputMethodManager imm = (InputMethodManager) searchEdt.getContext()
                  .getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                  .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
              searchkey = searchEdt.getText().toString().trim();
              panduan =true;
              searchKey(searchkey);
            }else
            {
             Toast.makeText(activity,"请输入关键字",Toast.LENGTH_SHORT).show();
            }
          }

          // Returning false lets the editor's default handling of the action continue.
          return false;
        }
      });
      search_hot_tab1 = (RelativeLayout) view.findViewById(R.id.search_hot_tab1);
      search_hot_tab1.setOnClickListener(this);

      search_hot_tab2 = (RelativeLayout) view.findViewById(R.id.search_hot_tab2);
      search_hot_tab2.setOnClickListener(this);

      search_hot_text1 = (TextView) view.findViewById(R.id.search_hot_text1);
      search_hot_text2 = (TextView) view.findViewById(R.id.search_hot_text2);

      search_hot_hintbar1 = (ImageView) view.findViewById(R.id.search_hot_hintbar1);
      search_hot_hintbar2 = (ImageView) view.findViewById(R.id.search_hot_hintbar2);

      search_hot_hintbar1.setVisibility(View.INVISIBLE);
      search_hot_hintbar2.setVisibility(View.INVISIBLE);

      searchResultListLly = (RelativeLayout) view.findViewById(R.id.search_result_list_lly);

      searchListView = (ListView) view.findViewById(R.id.search_listView);
      sris = new ArrayList<SearchResultItem>();
      searchAdapter = new SearchAdapter(activity, sris);
      searchListView.setAdapter(searchAdapter);
      // Positions refer to sris, which holds the list of whichever tab is selected, so the same
      // row index means different items on each tab.
      searchListView.setOnItemClickListener(new OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,long id)
        {
          // Nothing is done when DeviceState.isDeviceState reports false.
          if (DeviceState.isDeviceState(activity))
          {
            devid = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
            isTianTian = false;
            SearchResultItem sri = sris.get(pos);
            // Album items (type "3") store their play URL, id, logo and provider code in the
            // fragment's fields.
            if (sri.getType().equals("3"))
            {
              pressUrl = sri.getPlayUrl();
              zjId = sri.getId();
              zjPic = sri.getLogoUrl();
              providerCode = sri.getProviderCode();
            } else if (sri.getType().equals("4"))
            {
              // For a single (type "4") a parentId of "-1" is taken as having no album, so
              // isTianTian is set and the album fields are blanked; otherwise the album details
              // are fetched to fill zjName, zjPic and providerName.
              if ("-1".equals(sri.getParentId()))
              {
                isTianTian = true;
                zjId = "-2";
                providerCode = sri.getProviderCode();
                zjName = "";
                songCount = "1";
                zjPic = "";
              } else
              {
                isSubscribe = false;
                zjId = "-2";
                providerCode = sri.getProviderCode();
                songCount = "1";
                sendXiangQingReq1(sri.getProviderCode(), sri.getParentId(), devid, sri);
              }
            }

          }
        }
      });

      hotKeyLly = (LinearLayout) view.findViewById(R.id.hot_key_lly);
      hotKeyListView = (ListView) view.findViewById(R.id.search_hot_key_listview);
      hotKeyAdapter = new HotKeyAdapter(activity, hotKeyList);
      hotKeyListView.setAdapter(hotKeyAdapter);
      hotKeyListView.setOnItemClickListener(new OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
        {
          HotKeyMode hotkey = hotKeyList.get(pos);
          String key = hotkey.getKey();
          if (!StringUtils.isEmpty(key))
          {
            searchkey = key;
            panduan = true;
            searchEdt.setText(searchkey);
            searchKey(searchkey);

          }
        }
      });
      // The screen starts on the hot-key panel with the result panel hidden until a search
      // succeeds.
      hotKeyLly.setVisibility(View.VISIBLE);


      searchResultListLly.setVisibility(View.GONE);

      loadFailLly = (LinearLayout) view.findViewById(R.id.search_load_fail_lly);
      // Tapping the failure panel repeats the request with the last stored searchkey.
      loadFailLly.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          searchKey(searchkey);
        }
      });

      hotLoadFailLly = (LinearLayout) view.findViewById(R.id.hot_list_load_fail_lly);
      hotLoadFailLly.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          getHotKeyData();
        }
      });

      dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      devid = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
      // The key saved by the last applied search pre-fills the box, with the cursor placed at its
      // end and the clear button shown.
      searchkey = SharePreferenceDataUtil.getSharedStringData(activity, "searchkey");
      clearBtn = (ImageView) view.findViewById(R.id.imgClear);
      clearBtn.setOnClickListener(this);
      if (!StringUtils.isEmpty(searchkey))
      {
        searchEdt.setText(searchkey);
        searchEdt.setSelection(searchkey.length());
        clearBtn.setVisibility(View.VISIBLE);
      } else
      {
        clearBtn.setVisibility(View.GONE);
      }

      // On focus change the clear button appears only when the box has text.
      searchEdt.setOnFocusChangeListener(new OnFocusChangeListener()
      {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
          if (StringUtils.isNotEmpty(searchEdt.getText().toString()))
          {
            clearBtn.setVisibility(View.VISIBLE);
          }else
          {
            clearBtn.setVisibility(View.GONE);
          }
        }
      });

      searchEdt.addTextChangedListener(new TextWatcher()
      {
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        // count is the number of characters about to be replaced, so a deletion or overwrite of
        // existing text briefly shows the button; afterTextChanged runs later and settles it from
        // the final length.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
          if (count > 0)
          {
            clearBtn.setVisibility(View.VISIBLE);
          } else
          {
            clearBtn.setVisibility(View.GONE);
          }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

          if (s.length() > 0)
            clearBtn.setVisibility(View.VISIBLE);
          else
            clearBtn.setVisibility(View.GONE);
        }
      });
      getHotKeyData();
    }
    // A reused view may still be attached to its previous container, and adding a view that
    // already has a parent throws, so it is detached first.
    ViewGroup p = (ViewGroup) view.getParent();
    if (p != null)
    {
      p.removeView(view);
    }

    // The delay lets the top-bar change land after the host has finished its own transition.
    mHandler.sendEmptyMessageDelayed(103,500);
    return view;
  }

  /**
   * Requests the hot-keyword list with a GET and shows either the list or the hot-load-fail panel.
   */
  private void getHotKeyData()
  {
    String url = HttpClentLinkNet.getInstants().getHotKeyUrl();
    HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>()
    {
      public void onLoading(long count, long current)
      {
        super.onLoading(count, current);
      }

      public void onSuccess(Object t)
      {
        String str = String.valueOf(t);
        if (StringUtils.isNotEmpty(str))
        {
          try
          {
            JSONObject cp = new JSONObject(str);
            // The body must hold "rt" equal to 1 and a non-empty "con" string; con is parsed by
            // Gson as a JSON array of HotKeyMode.
            int ret = cp.getInt("rt");
            String data = cp.getString("con");
            if (ret != 1 || !StringUtils.isNotEmpty(data))
            {
              hotLoadFailLly.setVisibility(View.VISIBLE);
              hotKeyListView.setVisibility(View.GONE);
            } else
            {
              Gson gson1 = new Gson();
              List<HotKeyMode> list = gson1.fromJson(data, new TypeToken<List<HotKeyMode>>()
              {
              }.getType());

              // An empty or null parsed list counts as a failure, and the previous keywords stay
              // in hotKeyList.
              if (list != null && list.size() > 0)
              {
                hotKeyList.clear();
                hotKeyList.addAll(list);
                hotLoadFailLly.setVisibility(View.GONE);
                hotKeyListView.setVisibility(View.VISIBLE);
              } else
              {
                hotLoadFailLly.setVisibility(View.VISIBLE);
                hotKeyListView.setVisibility(View.GONE);
              }
            }

            // Not reached on a JSONException, so in that path the adapter is not notified.
            Message msg = new Message();
            msg.what = 102;
            mHandler.sendMessage(msg);

          } catch (JSONException e)
          {
            hotLoadFailLly.setVisibility(View.VISIBLE);
            hotKeyListView.setVisibility(View.GONE);
            e.printStackTrace();
          }
        }

        super.onSuccess(t);
      }

      public void onFailure(Throwable t, int errorNo, String strMsg)
      {
        hotLoadFailLly.setVisibility(View.VISIBLE);
        hotKeyListView.setVisibility(View.GONE);
        super.onFailure(t, errorNo, strMsg);
      }
    });
  }

  /**
   * Posts the keyword as form field "word" to the search URL built from searchPriverCode and the
   * page number, and fills the result tabs from the reply.
   */
  private void searchKey(final String key)
  {
    // Because retMap is cleared just above, page is the current value of currentPage, for example
    // "0" on the first search.
    retMap = null;
    String page;
    if (retMap == null)
    {
      page = "" + currentPage;
    } else
    {
      currentPage++;
      page = "" + currentPage;
    }
    String url = HttpClentLinkNet.getInstants().getOnSearchKeyPath(searchPriverCode,page);
    AjaxParams params = new AjaxParams();
    params.put("word", key);
    HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack()
    {

      public void onLoading(long count, long current)
      {
        super.onLoading(count, current);
      }

      public void onSuccess(Object t)
      {
        // The response is applied only when not timed out, non-null, and a user search has set
        // panduan.
        if (!timeout && t != null&&panduan)
        {
          boolean offline = SharePreferenceDataUtil.getSharedBooleanData(activity, "offline");
          String str = String.valueOf(t);
          jr = SearchParseDataUtil.parseSearchContent(str, offline);
          retMap = jr.getRetMap();
          // Example: items typed 3, 4, 4 give albumList one item and singleList two, and
          // setTabUI("0") leaves two rows in sris on the first tab.
          if (jr.getList().size() > 0)
          {
            sris.clear();
            sris.addAll(jr.getList());
            hotKeyLly.setVisibility(View.GONE);
            searchResultListLly.setVisibility(View.VISIBLE);
            loadFailLly.setVisibility(View.GONE);
            albumList.clear();
            singleList.clear();
            for(int i=0;i<sris.size();i++)
            {
              if("3".equals(sris.get(i).getType()))
              {
                albumList.add(sris.get(i));
              }else if("4".equals(sris.get(i).getType()))
              {
                singleList.add(sris.get(i));
              }
            }
            setTabUI("0");
          } else
          {
            sris.clear();
            albumList.clear();
            singleList.clear();
            setTabUI("0");
            hotKeyLly.setVisibility(View.VISIBLE);
            searchResultListLly.setVisibility(View.GONE);
            loadFailLly.setVisibility(View.GONE);
            DialogShow.showMessage(activity, "没有符合条件的内容");
          }
          panduan = false;
          // Saved only after an applied response, so onCreateView restores the last key whose
          // response was applied.
          SharePreferenceDataUtil.setSharedStringData(activity, "searchkey", key);
        }

    }

      // A failed request hides both content panels and shows the retry panel.
      public void onFailure(Throwable t, int errorNo, String strMsg)
      {
        hotKeyLly.setVisibility(View.GONE);
        searchResultListLly.setVisibility(View.GONE);
        loadFailLly.setVisibility(View.VISIBLE);
        timeout = false;
        super.onFailure(t, errorNo, strMsg);
      }
    });
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      // Emptying the box fires the TextWatcher, which hides the clear button again.
      case R.id.imgClear:
        hotKeyLly.setVisibility(View.VISIBLE);
        searchResultListLly.setVisibility(View.GONE);
        loadFailLly.setVisibility(View.GONE);
        searchEdt.setText("");
        break;
      case R.id.search_hot_btn:
        if (!StringUtils.isEmpty(searchEdt.getText().toString().trim()))
        {
          searchkey = searchEdt.getText().toString().trim();
          panduan = true;
          searchKey(searchkey);
        }else
        {
          Toast.makeText(activity,"请输入关键字",Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.search_hot_tab1:
        setTabUI("0");
        break;
      case R.id.search_hot_tab2:
        setTabUI("1");
        break;
    }
  }

  /**
   * Delegates to GoToPlayPageUtil to open the play page from the host activity.
   */
  public void startAnimation()
  {
    GoToPlayPageUtil.gotoPlayPage(activity);
  }

  /**
   * 发送查询专辑详情的请求
   */
  public void sendXiangQingReq1(String providerCode, String columnId, String devid, final SearchResultItem si)

  {
    // The album is requested by its column id and provider code at page "0" for the stored device
    // id.
    RequestParam rp = new RequestParam();
    rp.setPid(columnId);
    rp.setProviderCode(providerCode);
    rp.setPageIndex("0");
    rp.setDevId(devid);
    AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
    albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails()
    {
      @Override
      public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess)
      {
        // On failure the album fields keep whatever values they held before.
        if (isSuccess)
        {
          retMap1 = jsonList.getRetMap();
          providerName = retMap1.get("providerName");
          zjName = retMap1.get("columnName");
          zjPic = retMap1.get("logoUrl");
        }
      }
    });
    albumUtil.getAbumDetails(rp);
  }

  /**
   * Flag "0" selects the singles tab; any other value selects the albums tab, and the chosen list
   * is copied into sris before the adapter is notified.
   */
  public void setTabUI(String flag)
  {
    if ("0".equals(flag))
    {
      search_hot_text1.setTextColor(getResources().getColor(R.color.c_ea5504));
      search_hot_text2.setTextColor(getResources().getColor(R.color.c_999999));
      search_hot_hintbar1.setVisibility(View.VISIBLE);
      search_hot_hintbar2.setVisibility(View.INVISIBLE);
      sris.clear();
      sris.addAll(singleList);
      searchAdapter.notifyDataSetChanged();
    } else
    {
      search_hot_text1.setTextColor(getResources().getColor(R.color.c_999999));
      search_hot_text2.setTextColor(getResources().getColor(R.color.c_ea5504));
      search_hot_hintbar1.setVisibility(View.INVISIBLE);
      search_hot_hintbar2.setVisibility(View.VISIBLE);
     sris.clear();
      sris.addAll(albumList);
      searchAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onPause()
  {
    // getCurrentFocus can be null when no view has focus, and its window token is needed to hide
    // the keyboard.
    if (activity.getCurrentFocus() != null)
    {
      InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
    super.onPause();
  }

  @Override
  public void onHiddenChanged(boolean hidden)
  {
    // Hiding restores the top bar's device view and search button; showing again re-applies search
    // mode through message 103.
    if (hidden)
    {
      activity.topView.setShowDevice(true, "");
      activity.topView.setBackBtnvisibility(View.GONE);
      activity.topView.setSearchBtnvisibility(View.VISIBLE);
    } else
    {
      mHandler.sendEmptyMessage(103);
    }
  }
}
