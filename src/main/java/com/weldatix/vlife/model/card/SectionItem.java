package com.weldatix.vlife.model.card;

/**
 * A header row between groups of a list of Items; it carries only its title.
 */
public class SectionItem implements Item {

	private final String title;
	private String id;

	public SectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}
}
