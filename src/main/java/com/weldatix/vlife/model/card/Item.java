/*
 * Contract for list entries that say whether they are a section and that carry a string id.
 */
package com.weldatix.vlife.model.card;

public interface Item {
	public boolean isSection();
	public void setId(String id);
	public String getId();
}
