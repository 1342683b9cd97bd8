/*
 * Renders IntegralRulePo entries as rows showing a title, the integral value with a leading plus
 * sign, and a description. The list is held by reference and indexed directly. The no-argument
 * constructor leaves the list and inflater unset, so only the two-argument constructor gives an
 * adapter that a view can use.
 */
package com.dravovel.hfyt.mycloudbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.hfyt.R;

import java.util.List;

public class IntegralRuleAdapter extends BaseAdapter {

	private List<IntegralRulePo> integralRulelist;
	private LayoutInflater inflater;
	private Context context;
	 public IntegralRuleAdapter(){}
	  public IntegralRuleAdapter(Context con, List<IntegralRulePo> arr) 
	    {
		  
		    context=con;
			inflater = LayoutInflater.from(con);
			this.integralRulelist = arr;
		
	    }
	@Override
	public int getCount() {
		
		return integralRulelist.size();
	}

	@Override
	public Object getItem(int pos) {
	
		return integralRulelist.get(pos);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;

	        // A new row is inflated and its three TextViews are found once, then the holder is
	        // stored as the row's tag. A recycled row gets the holder back from its tag.
	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.integeral_rule_adapter, null);
	            holder.titleTxt = (TextView)convertView.findViewById(R.id.integral_rule_title_txt);
	            holder.integralRuleTxt=(TextView)convertView.findViewById(R.id.integral_rule_txt);
	            holder.integralDetailsTxt=(TextView)convertView.findViewById(R.id.integral_rule_details_txt);
	            convertView.setTag(holder); 

	            
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        holder.titleTxt.setText(integralRulelist.get(position).getName());
	        // String concatenation turns the value into text, so an integral of 10 is shown as
	        // "+10".
	        String str="+"+integralRulelist.get(position).getIntegral();
	        holder.integralRuleTxt.setText(str);
	        // All three fields are set on every bind, so a recycled row never keeps the previous
	        // rule's text.
	        holder.integralDetailsTxt.setText(integralRulelist.get(position).getDescribes());
			return convertView;
	}

	 private final class ViewHolder {
		  public TextView titleTxt;
		  public TextView integralRuleTxt;
		  public TextView integralDetailsTxt;
		 }
}
