/*
 * Holds a total count and a list of MerchantLabel entries, built from a JSON reply by parseLable.
 * Only a code of 200 fills them; any other code yields an empty instance with total 0 and a null
 * label, and any exception while parsing makes parseLable return null instead.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Description:标签model
 */
public class MerchantDetailsLabel implements Serializable {
	private static final long serialVersionUID = 8320299358794884475L;	
		private String result;
		private int total;
		private ArrayList<MerchantLabel> label;
		public String getResult() {
			return result;
		}
		public void setResult(String result) {
			this.result = result;
		}
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		public ArrayList<MerchantLabel> getLabel() {
			return label;
		}
		public void setLabel(ArrayList<MerchantLabel> label) {
			this.label = label;
		}
		
		public static MerchantDetailsLabel parseLable(String json){
			MerchantDetailsLabel lable = new MerchantDetailsLabel();
			try{
				JSONObject jsonObj = new JSONObject(json);
				int code = jsonObj.optInt("code");
				if(code == 200){
					JSONObject job = jsonObj.getJSONObject("result");
					lable.setTotal(job.optInt("total"));
					JSONArray jsonA = job.optJSONArray("label");
					ArrayList<MerchantLabel> list = new ArrayList<>();
					// A missing "label" array makes jsonA null, and the length call then throws,
					// so the whole parse returns null.
					for(int i=0;i<jsonA.length();i++){
						JSONObject jo = jsonA.optJSONObject(i);
						MerchantLabel ml = new MerchantLabel();
						    // lid, rnum and rnum_type must each be present as integers or getInt
						    // throws and the parse fails; lname falls back to an empty string.
						    ml.setLid(jo.getInt("lid"));
						    ml.setLname(jo.optString("lname"));
						    ml.setRnum(jo.getInt("rnum"));
						    ml.setRnum_type(jo.getInt("rnum_type"));
						    list.add(ml);
					}
					lable.setLabel(list);
				}
			}catch(Exception e){
				lable = null;
			}
			return lable;
		}
}
