package com.dravovel.hfyt.club;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.google.gson.Gson;

/**
 * 俱乐部（星尊享）数据：starWareList 商品、starCategoryList 分类。整个返回用 Gson 解析成本类。
 */
public class GetHitFmStarwareListHttp {

	/** 结果回调 */
	public interface GetHitFmStarwareListListener {
		/** 失败时为 null */
		void setGetHitFmStarwareList(List<Starware> starware);
	}

	/** 商品 */
	public static class starWare {
		private String id;
		private String link;
		private String picture;
		private String title;
		private String synopsis;
		/** "0" 仅会员 */
		private String buytype;

		public String getId() {
			return id;
		}

		public String getLink() {
			return link;
		}

		public String getPicture() {
			return picture;
		}

		public String getTitle() {
			return title;
		}

		public String getSynopsis() {
			return synopsis;
		}

		public String getBuytype() {
			return buytype;
		}
	}

	/** 分类 */
	public static class starCategory {
		/** 整数：ClubActivity 按 getIntExtra("id") 取分类 */
		private int id;
		private String name;
		private String logo1;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getLogo1() {
			return logo1;
		}
	}

	/** 只用于从 JSON 取出 starWareList 为 Starware */
	private static class StarwareList {
		List<Starware> starWareList;
	}

	private List<starWare> starWareList;
	private List<starCategory> starCategoryList;
	private transient GetHitFmStarwareListListener fmStarwareListListener;

	public List<starWare> getStarWareList() {
		return starWareList;
	}

	public List<starCategory> getStarCategoryList() {
		return starCategoryList;
	}

	public void setFmStarwareListListener(GetHitFmStarwareListListener listener) {
		this.fmStarwareListListener = listener;
	}

	/** 请求商品列表，结果交给 fmStarwareListListener */
	public void sendGetHitFmStarwareList() {
		String url = HttpClentLinkNet.getInstants().getHitFmStarwareList();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				List<Starware> list = null;
				try {
					StarwareList result = new Gson().fromJson(String.valueOf(t), StarwareList.class);
					list = result == null ? null : result.starWareList;
				} catch (Exception e) {
					list = null;
				}
				deliver(list);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				deliver(null);
			}
		});
	}

	private void deliver(List<Starware> list) {
		if (fmStarwareListListener != null) {
			fmStarwareListListener.setGetHitFmStarwareList(list);
		}
	}
}
