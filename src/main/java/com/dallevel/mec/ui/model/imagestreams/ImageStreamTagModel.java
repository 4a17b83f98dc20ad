package com.dallevel.mec.ui.model.imagestreams;

/**
 * One tag of an image stream: the tag, the stream it belongs to, its image and when it was
 * updated.
 */
public class ImageStreamTagModel {

	private String tag;
	private String name;
	private String image;
	private String updated;

	/**
	 * Fixed at construction, with no setters. name repeats the stream's name so a tag row can
	 * stand alone.
	 */
	public ImageStreamTagModel(String tag, String name, String image, String updated) {
		this.tag = tag;
		this.name = name;
		this.image = image;
		this.updated = updated;
	}

	public String getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getUpdated() {
		return updated;
	}

}
