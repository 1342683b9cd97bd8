/*
 * Supplies a hard-coded catalog of eleven live broadcast entries and a lookup of an entry by its
 * play URL. Each getZhiBoXjList call builds new ZhiBo objects in a new list, so a caller can
 * change its copy without affecting later calls. getXjZhiBo builds a fresh list on each call and
 * searches it.
 */
package com.dravovel.hfyt.zhibo;

import com.dravovel.hfyt.mode.ZhiBo;

import java.util.ArrayList;
import java.util.List;

public class ZhiBoXJMode {
	/**
	 * Returns the entries in a fixed order with ids "1" to "11". Each has an empty logo URL and a
	 * provider name made of a band prefix plus the frequency.
	 */
	public static List<ZhiBo> getZhiBoXjList(){
		List<ZhiBo> contents = new ArrayList<ZhiBo>();
		ZhiBo zhibo1 = new ZhiBo();
		zhibo1.setFm("96.1");
		zhibo1.setId("1");
		zhibo1.setName("新疆新闻广播");
		zhibo1.setPlayUrl("http://203.0.113.96/961");
		zhibo1.setLogoUrl("");
		zhibo1.setProviderName("FM96.1");
		
		ZhiBo zhibo2 = new ZhiBo();
		zhibo2.setFm("89.5");
		zhibo2.setId("2");
		zhibo2.setName("新疆综合广播");
		zhibo2.setPlayUrl("http://203.0.113.96/738");
		zhibo2.setLogoUrl("");
		zhibo2.setProviderName("FM89.5");
		
		ZhiBo zhibo3 = new ZhiBo();
		zhibo3.setFm("94.9");
		zhibo3.setId("3");
		zhibo3.setName("新疆交通广播");
		zhibo3.setPlayUrl("http://203.0.113.96/949");
		zhibo3.setLogoUrl("");
		zhibo3.setProviderName("FM94.9");
		
		ZhiBo zhibo4 = new ZhiBo();
		zhibo4.setFm("92.9");
		zhibo4.setId("4");
		zhibo4.setName("新疆城市广播");
		zhibo4.setPlayUrl("http://203.0.113.96/929");
		zhibo4.setLogoUrl("");
		zhibo4.setProviderName("FM92.9");
		
		ZhiBo zhibo5 = new ZhiBo();
		zhibo5.setFm("103.9");
		zhibo5.setId("5");
		zhibo5.setName("新疆音乐广播");
		zhibo5.setPlayUrl("http://203.0.113.96/1039");
		zhibo5.setLogoUrl("");
		zhibo5.setProviderName("FM103.9");
		
		ZhiBo zhibo6 = new ZhiBo();
		zhibo6.setFm("102.8");
		zhibo6.setId("6");
		zhibo6.setName("新疆故事广播");
		zhibo6.setPlayUrl("http://203.0.113.96/1028");
		zhibo6.setLogoUrl("");
		zhibo6.setProviderName("FM102.8");
		
		ZhiBo zhibo7 = new ZhiBo();
		zhibo7.setFm("101.7");
		zhibo7.setId("7");
		zhibo7.setName("新疆维语综合广播");
		zhibo7.setPlayUrl("http://203.0.113.96/1017");
		zhibo7.setLogoUrl("");
		zhibo7.setProviderName("FM101.7");
		
		ZhiBo zhibo8 = new ZhiBo();
		zhibo8.setFm("107.4");
		zhibo8.setId("8");
		zhibo8.setName("新疆维语交通文艺广播");
		zhibo8.setPlayUrl("http://203.0.113.96/1074");
		zhibo8.setLogoUrl("");
		zhibo8.setProviderName("FM107.4");
		
		ZhiBo zhibo9 = new ZhiBo();
		zhibo9.setFm("98.2");
		zhibo9.setId("9");
		zhibo9.setName("新疆哈语综合广播");
		zhibo9.setPlayUrl("http://203.0.113.96/hayu");
		zhibo9.setLogoUrl("");
		zhibo9.setProviderName("FM98.2");
		
		// Entries 10 and 11 store the bare number "1233" in fm and carry the band only in the
		// provider name "AM1233". The two entries share the same frequency and provider name and
		// differ only in id, name and play URL.
		ZhiBo zhibo10 = new ZhiBo();
		zhibo10.setFm("1233");
		zhibo10.setId("10");
		zhibo10.setName("新疆蒙语综合广播");
		zhibo10.setPlayUrl("http://203.0.113.96/mengyu");
		zhibo10.setLogoUrl("");
		zhibo10.setProviderName("AM1233");
		
		ZhiBo zhibo11 = new ZhiBo();
		zhibo11.setFm("1233");
		zhibo11.setId("11");
		zhibo11.setName("新疆柯语综合广播");
		zhibo11.setPlayUrl("http://203.0.113.96/keyu");
		zhibo11.setLogoUrl("");
		zhibo11.setProviderName("AM1233");
		
		contents.add(zhibo1);
		contents.add(zhibo2);
		contents.add(zhibo3);
		contents.add(zhibo4);
		contents.add(zhibo5);
		contents.add(zhibo6);
		contents.add(zhibo7);
		contents.add(zhibo8);
		contents.add(zhibo9);
		contents.add(zhibo10);
		contents.add(zhibo11);
		
		return contents;
	}
	
	/**
	 * Scans all entries and keeps the last one whose play URL equals url, returning null when none
	 * match. url must not be null, because equals is called on it. The list is rebuilt on each
	 * call, so the result is a new instance, e.g. the URL ending in /949 returns a new entry with
	 * id "3".
	 */
	public static ZhiBo getXjZhiBo(String url){
		ZhiBo zhibo = null;
		List<ZhiBo> zjList = getZhiBoXjList();
		for(int i=0;i<zjList.size();i++){
			if(url.equals(zjList.get(i).getPlayUrl())){
				zhibo = zjList.get(i);
			}
		}
		
		return zhibo;
	}
}
