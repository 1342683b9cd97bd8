/*
 * Orders songs for display by the first character of their names. sortArrayList splits the list
 * into five groups by the kind of that character. It sorts each group in place with
 * comparatorArrayList, then joins the groups into a new list. The comparator keys each song on
 * getFirstSpell, which turns a Chinese first character into the lowercase initial of its pinyin
 * reading through pinyin4j and leaves other characters unchanged.
 */
package com.dravovel.hfyt.util;

import com.dravovel.hfyt.mode.SingleSong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class SortListUtil{
    /**
     * 将list进行排序，按顺序 数字，字母小写，字母大写，中文，其它
     * @param list
     * @return
     */
	public static List<SingleSong> sortArrayList(List<SingleSong> list){
		String E1 = "[\u4e00-\u9fa5]"; //中文
		String E2 = "[a-z]"; //小写字母
		String E3 = "[A-Z]"; //大写字母
		String E4 = "[0-9]"; //数字
		
		List<SingleSong> chlist = new ArrayList();
		List<SingleSong> egslist = new ArrayList();
		List<SingleSong> egblist = new ArrayList();
		List<SingleSong> numlist = new ArrayList();
		List<SingleSong> otherlist = new ArrayList();
		for(int i=0;i<list.size();i++){
			
			// Only the first character picks the group, so every song name must be non-empty, or
			// substring throws.
			String temp = (list.get(i)).getSongName().toString().substring(0,1);
			// The tests run Chinese first, then lowercase, uppercase and digits; anything else,
			// such as punctuation or accented letters, falls into the other group.
			if(temp.matches(E1))
				chlist.add(list.get(i));
			else if(temp.matches(E2))
				egslist.add(list.get(i));
			else if(temp.matches(E3))
				egblist.add(list.get(i));			
			else if(temp.matches(E4))
				numlist.add(list.get(i));
			else
				otherlist.add(list.get(i));			
		}
		
		// Each group is sorted in place, which is why the returned lists are ignored.
		comparatorArrayList(chlist);
		comparatorArrayList(numlist);
		comparatorArrayList(egslist);
		comparatorArrayList(egblist);
		comparatorArrayList(otherlist);
		
		// The input list keeps its original order; callers get this new list.
		List<SingleSong> arrayList = new ArrayList();
		arrayList.addAll(numlist);
		arrayList.addAll(egslist);
		arrayList.addAll(egblist);
		arrayList.addAll(chlist);
		arrayList.addAll(otherlist);		
		return arrayList;
	}
	
    /**
     * 将字符串中的中文转化为拼音首字母,其他字符不变
     */
    public static String cn2FirstSpell(String chinese) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        for (int i = 0; i < arr.length; i++) {
            // Characters above 128 are looked up in pinyin4j; one with several readings uses the
            // first, and one with no reading gets null and is dropped from the result.
            if (arr[i] > 128) {
                try {
                    String[] spells = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    if (spells != null) {
                    		// Only the first letter of the reading is kept, so a character read as
                    		// "zhong" contributes 'z'.
                    		pybf.append(spells[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }
        return pybf.toString().replaceAll("//W", "").trim();
    }
    /**
     * 取字符串首字符的拼音首字母,非中文字符不变
     */
	public static String getFirstSpell(String str) {
        return cn2FirstSpell(str.substring(0, 1));
	}
   /**
    * 排序
    * 
    * @param list
    * @return
    */
	public static List<SingleSong> comparatorArrayList(List<SingleSong> list){
       Collections.sort(list, new Comparator<SingleSong>() {
           @Override
           public int compare(SingleSong arg0, SingleSong arg1) {
               // Only one key character per name is compared, so names sharing a key keep their
               // input order because Collections.sort is stable; keys 'z' and 'b' put the 'b' song
               // first.
               return getFirstSpell(arg0.getSongName()).compareTo(getFirstSpell(arg1.getSongName()));
           }
       });
       return list;
	}
}
