/*
 * Holds one news item as returned by the server, covering titles, type and class ids, picture,
 * video and link URLs, and a comment count. setJsonObject fills the fields from a server JSON
 * object, and the getters and setters let other code read or adjust them afterwards. The type and
 * class ids are kept as strings, while id and commentnum are numeric.
 */
package com.solsano.own.bean;

import org.json.JSONException;
import org.json.JSONObject;

import com.solsano.own.base.BaseBean;

/**
 * 新闻
 */
public class NNewsBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * id and commentnum are boxed, so a value absent from the JSON leaves them null instead of 0.
	 */
	private Integer id;
	private String newstitle;
	/**
	 * newstypeid is kept as text even though the type codes in CommonNewsType are ints, so
	 * comparing the two needs a conversion.
	 */
	private String newstypeid;
	private String newsclassid;
	private String summary;
	private String content;
	private String listpicurl;
	private String newspicurl;
	private String newspictitle;
	private String newspicsummary;
	/**
	 * newsvideourl, cnwestnewsurl and bbsurl are stored exactly as the server sends them; nothing
	 * here checks their form.
	 */
	private String newsvideourl;
	private String cnwestnewsurl;
	private String bbsurl;
	private String createtime;
	private String newsfrom;
	private String editor;
	private String author;
	private Integer commentnum;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNewstitle() {
		return newstitle;
	}

	public void setNewstitle(String newstitle) {
		this.newstitle = newstitle;
	}

	public String getNewstypeid() {
		return newstypeid;
	}

	public void setNewstypeid(String newstypeid) {
		this.newstypeid = newstypeid;
	}

	public String getNewsclassid() {
		return newsclassid;
	}

	public void setNewsclassid(String newsclassid) {
		this.newsclassid = newsclassid;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getListpicurl() {
		return listpicurl;
	}

	public void setListpicurl(String listpicurl) {
		this.listpicurl = listpicurl;
	}

	public String getNewspicurl() {
		return newspicurl;
	}

	public void setNewspicurl(String newspicurl) {
		this.newspicurl = newspicurl;
	}

	public String getNewspictitle() {
		return newspictitle;
	}

	public void setNewspictitle(String newspictitle) {
		this.newspictitle = newspictitle;
	}

	public String getNewspicsummary() {
		return newspicsummary;
	}

	public void setNewspicsummary(String newspicsummary) {
		this.newspicsummary = newspicsummary;
	}

	public String getNewsvideourl() {
		return newsvideourl;
	}

	public void setNewsvideourl(String newsvideourl) {
		this.newsvideourl = newsvideourl;
	}

	public String getCnwestnewsurl() {
		return cnwestnewsurl;
	}

	public void setCnwestnewsurl(String cnwestnewsurl) {
		this.cnwestnewsurl = cnwestnewsurl;
	}

	public String getBbsurl() {
		return bbsurl;
	}

	public void setBbsurl(String bbsurl) {
		this.bbsurl = bbsurl;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getNewsfrom() {
		return newsfrom;
	}

	public void setNewsfrom(String newsfrom) {
		this.newsfrom = newsfrom;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Integer getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(Integer commentnum) {
		this.commentnum = commentnum;
	}

	/**
	 * 用服务器返回的新闻json填充字段，没有的字段为null
	 */
	public void setJsonObject(JSONObject json) throws JSONException {
		// Each key is copied only when isNull is false. isNull is true both for a missing key and
		// for a JSON null, so such fields keep whatever value the bean already had rather than
		// being cleared; only a fresh bean ends up with null there.
		if (!json.isNull("id")) {
			// getInt accepts a number or a numeric string, so 42 and "42" both give 42. Any other
			// value throws JSONException and skips every field read after it.
			id = json.getInt("id");
		}
		if (!json.isNull("newstitle")) {
			newstitle = json.getString("newstitle");
		}
		if (!json.isNull("newstypeid")) {
			newstypeid = json.getString("newstypeid");
		}
		if (!json.isNull("newsclassid")) {
			newsclassid = json.getString("newsclassid");
		}
		if (!json.isNull("summary")) {
			summary = json.getString("summary");
		}
		if (!json.isNull("content")) {
			content = json.getString("content");
		}
		if (!json.isNull("listpicurl")) {
			listpicurl = json.getString("listpicurl");
		}
		if (!json.isNull("newspicurl")) {
			newspicurl = json.getString("newspicurl");
		}
		if (!json.isNull("newspictitle")) {
			newspictitle = json.getString("newspictitle");
		}
		if (!json.isNull("newspicsummary")) {
			newspicsummary = json.getString("newspicsummary");
		}
		if (!json.isNull("newsvideourl")) {
			newsvideourl = json.getString("newsvideourl");
		}
		if (!json.isNull("cnwestnewsurl")) {
			cnwestnewsurl = json.getString("cnwestnewsurl");
		}
		if (!json.isNull("bbsurl")) {
			bbsurl = json.getString("bbsurl");
		}
		if (!json.isNull("createtime")) {
			createtime = json.getString("createtime");
		}
		if (!json.isNull("newsfrom")) {
			newsfrom = json.getString("newsfrom");
		}
		if (!json.isNull("editor")) {
			editor = json.getString("editor");
		}
		if (!json.isNull("author")) {
			author = json.getString("author");
		}
		// Fields are read in order, so if this read throws, every earlier field has already been
		// assigned and the bean is left partly filled.
		if (!json.isNull("commentnum")) {
			commentnum = json.getInt("commentnum");
		}
	}

}
