/*
 * Holds a serializable forum post draft. Equality and hash code look only at title, content, image
 * and video, so _id, forum, city, time and sign never make two drafts differ.
 */
package com.alnevan.app.entity.db;

import java.io.Serializable;

public class ForumPostDraft implements Serializable{
	private static final long serialVersionUID = -7645590859151587424L;
	public String _id;
	public String forum, title, content, image, video;
	public String city, time, sign;
	/**
	 * Null-aware string comparison: two nulls count as equal, and null against a non-null value
	 * counts as different.
	 */
	private boolean notEqual(String s1, String s2) {
		if (s1 == null) {
			return s2 != null;
		}
		return !s1.equals(s2);
	}
	/**
	 * Returns false for null or a non-draft object, and stops at the first of the four compared
	 * fields that differs.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof ForumPostDraft) {
			ForumPostDraft d = (ForumPostDraft) o;
			if (notEqual(title, d.title)) {
				return false;
			}
			if (notEqual(content, d.content)) {
				return false;
			}
			if (notEqual(image, d.image)) {
				return false;
			}
			if (notEqual(video, d.video)) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Built from the same four fields as equals, so equal drafts share a hash code.
	 */
	@Override
	public int hashCode() {
		return java.util.Objects.hash(title, content, image, video);
	}
}
