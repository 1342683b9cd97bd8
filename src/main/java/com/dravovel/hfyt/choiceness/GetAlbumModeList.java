/*
 * Fetches the choiceness data, keeps the albums of its first category in a static list, and hands
 * that list to the registered listener. The listener must be set through setAllAlbumModeNotify
 * before getAllData, since both failure and any non-empty success body call it. A body that parses
 * to nothing, or a failure, reports the previously stored list unchanged; an empty body reports
 * nothing.
 */
package com.dravovel.hfyt.choiceness;

import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class GetAlbumModeList {
    /**
     * Static, so albums fetched through any instance are seen by all; the getter returns this list
     * itself.
     */
    private static List<AlbumMode> albumModeList = new ArrayList<AlbumMode>();
    private AlbumModeListNotify albumModeListNotify;

    public List<AlbumMode> getAlbumModeList() {
        return albumModeList;
    }

    public void getAllData() {
        String url = HttpClentLinkNet.getInstants().getChoicenessDataUrl();

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, null, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {

                String str = String.valueOf(t);
                if (StringUtils.isNotEmpty(str)) {
                    final ChoicenessData choicenessData = ChoisenessDataUtil.getChoicenessData(str);
                    // Nothing usable was parsed: report the old list rather than clearing it.
                    if (choicenessData == null || choicenessData.getChoicenessList() == null) {
                        albumModeListNotify.notify(albumModeList);
                    } else {

                        ArrayList<ChoicenessTypeMode> choicenessList = new ArrayList<ChoicenessTypeMode>();
                        choicenessList.clear();
                        choicenessList.addAll(choicenessData.getChoicenessList());
                        albumModeList.clear();
                        // 取第一个分类下的专辑
                        for (int i = 0; !choicenessList.isEmpty() && i < choicenessList.get(0).getAlbumlist().size(); i++) {
                            albumModeList.add(choicenessList.get(0).getAlbumlist()
                                    .get(i));
                        }
                        albumModeListNotify.notify(albumModeList);
                    }

                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                albumModeListNotify.notify(albumModeList);
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    public AlbumModeListNotify getAllAlbumModeNotify() {
        return albumModeListNotify;
    }

    public void setAllAlbumModeNotify(AlbumModeListNotify albumModeListNotify) {
        this.albumModeListNotify = albumModeListNotify;
    }

    public interface AlbumModeListNotify {
        public void notify(List<AlbumMode> albumModeList);
    }
}
