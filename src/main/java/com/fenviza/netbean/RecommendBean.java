/*
 * Groups a list of RecommendItemBean clothes with a match_id string and an is_like value.
 */
package com.fenviza.netbean;

import java.io.Serializable;
import java.util.List;

public class RecommendBean  implements Serializable{
	private List<RecommendItemBean> clothes;
	/**
	 * is_like is a plain int, so it reads 0 when never set, while the clothes list and match_id
	 * stay null.
	 */
	private int is_like;
	private String match_id;
	public String getMatch_id() {
		return match_id;
	}
	public void setMatch_id(String match_id) {
		this.match_id = match_id;
	}
	public List<RecommendItemBean> getClothes() {
		return clothes;
	}
	public void setClothes(List<RecommendItemBean> clothes) {
		this.clothes = clothes;
	}
	public int getIs_like() {
		return is_like;
	}
	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}
	
}
