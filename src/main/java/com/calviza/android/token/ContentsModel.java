/*
 * Mutable holder for one search result: fifteen String fields, each with a plain getter and setter
 * and no checks, so any field reads null until it is set. Counts and sizes stay as text, and
 * nothing here parses or formats them.
 */
package com.calviza.android.token;

/**
 * One search result, as read from an item of the search RSS.
 */
public class ContentsModel {

	/**
	 * The field names follow the item elements the local search server writes, except desc, which
	 * matches its description element.
	 */
	private String title;
	private String desc;
	private String category;
	private String link;
	private String guid;
	private String numSeeders;
	private String numLeechers;
	private String numFiles;
	/**
	 * A byte count written as digits, the form CommonUTIL.getVolumeUnit takes, as in 1610612736
	 * for 1.5 GB.
	 */
	private String size;
	/**
	 * In the server's feed the enclosure's address sits in a url attribute, not in element text.
	 */
	private String enclosure;
	private String fileName;
	private String infoHash;
	/**
	 * Holds a link of the form magnet:?xt=urn:btih:<hash>&dn=<URL-encoded title>.
	 */
	private String magnetURI;
	private String numComments;
	private String comments;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getNumSeeders() {
		return numSeeders;
	}

	public void setNumSeeders(String numSeeders) {
		this.numSeeders = numSeeders;
	}

	public String getNumLeechers() {
		return numLeechers;
	}

	public void setNumLeechers(String numLeechers) {
		this.numLeechers = numLeechers;
	}

	public String getNumFiles() {
		return numFiles;
	}

	public void setNumFiles(String numFiles) {
		this.numFiles = numFiles;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getEnclosure() {
		return enclosure;
	}

	public void setEnclosure(String enclosure) {
		this.enclosure = enclosure;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getInfoHash() {
		return infoHash;
	}

	public void setInfoHash(String infoHash) {
		this.infoHash = infoHash;
	}

	public String getMagnetURI() {
		return magnetURI;
	}

	public void setMagnetURI(String magnetURI) {
		this.magnetURI = magnetURI;
	}

	public String getNumComments() {
		return numComments;
	}

	public void setNumComments(String numComments) {
		this.numComments = numComments;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

}
