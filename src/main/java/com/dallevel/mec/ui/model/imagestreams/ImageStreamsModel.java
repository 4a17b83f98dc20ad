/*
 * Models the image streams of the current project and also serves as their container: a holder
 * instance keeps a list of per-stream instances, each with its name, namespace, creation time,
 * annotation, pull repository, image count and tags. initailize asks OCUtil for the streams as
 * JSON, builds a fresh list and swaps it in only after every item is read, while
 * createImageStreamListAndTags and clearImageStreamListAndTags make or empty the list without
 * reading anything.
 */
package com.dallevel.mec.ui.model.imagestreams;

import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The image streams of the current project. COREPlugin keeps one instance whose list holds one
 * ImageStreamsModel per stream, filled by initailize from "oc get is -o json".
 */
public class ImageStreamsModel {

	private String name;
	private String pullingrepo;
	private String annotations;
	private String namespace;
	private String createTime;
	private int imageCount;
	private List<ImageStreamTagModel> tags;

	/**
	 * Set only on the holder instance; per-stream instances built by initailize leave it null.
	 */
	private List<ImageStreamsModel> list;

	public void createImageStreamListAndTags() {
		if (list == null)
			list = new ArrayList<ImageStreamsModel>();
	}

	public void clearImageStreamListAndTags() {
		if (list != null)
			list.clear();
	}

	/**
	 * Reads the image streams of the current project and replaces the list with them; the list
	 * stays as it was when the answer is not JSON.
	 */
	public void initailize() {
		JSONObject obj = OCUtil.getImageStreamsObj(PathUtil.getOCHome());
		if (obj == null)
			return;
		// Built aside and assigned only at the end, so when getJSONObject or getString throws on a
		// missing field the previous list stays in place.
		List<ImageStreamsModel> streams = new ArrayList<ImageStreamsModel>();
		JSONArray items = obj.optJSONArray(OCUtil.ITEMS);
		// A reply without an items array gives an empty list rather than an error.
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject metadata = item.getJSONObject(OCUtil.METADATA);
			JSONObject status = item.optJSONObject(OCUtil.STATUS, new JSONObject());
			JSONObject annotations = metadata.optJSONObject(OCUtil.ANNOTATIONS, new JSONObject());

			ImageStreamsModel model = new ImageStreamsModel();
			model.name = metadata.getString(OCUtil.NAME);
			model.namespace = metadata.optString(OCUtil.NAMESPACE);
			model.createTime = metadata.getString(OCUtil.CREATIONTIMESTAMP);
			model.annotations = annotations.optString(OCUtil.IS_ANNOTIONS);
			model.pullingrepo = status.optString(OCUtil.DOCKERIMAGEREPO);
			model.tags = new ArrayList<ImageStreamTagModel>();

			// imageCount adds up every image of every tag, e.g. tags holding 3 and 0 images give
			// 3, while only tags with at least one image get an ImageStreamTagModel.
			JSONArray tags = status.optJSONArray(OCUtil.TAGS);
			for (int j = 0; tags != null && j < tags.length(); j++) {
				JSONObject tag = tags.getJSONObject(j);
				JSONArray images = tag.optJSONArray(OCUtil.ITEMS, new JSONArray());
				model.imageCount += images.length();
				if (images.length() > 0) {
					// Element 0 is taken as the tag's latest image; its created time, passed
					// through OCUtil.getCreatedTime, becomes the tag row's updated value.
					JSONObject latest = images.getJSONObject(0);
					model.tags.add(new ImageStreamTagModel(tag.getString(OCUtil.TAG), model.name,
							latest.optString(OCUtil.IMAGE), OCUtil.getCreatedTime(latest.getString(OCUtil.CREATED_IS))));
				}
			}
			streams.add(model);
		}
		list = streams;
	}

	public List<ImageStreamsModel> getList() {
		return list;
	}

	public String getName() {
		return name;
	}

	public String getPullingrepo() {
		return pullingrepo;
	}

	public String getAnnotations() {
		return annotations;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getImageCount() {
		return imageCount;
	}

	public List<ImageStreamTagModel> getTags() {
		return tags;
	}

}
