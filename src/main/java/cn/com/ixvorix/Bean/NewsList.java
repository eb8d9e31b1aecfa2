/*
 * Holds one news item exactly as the server sends it, every value as text. There are no setters
 * and no constructor, so something outside this class fills the private fields.
 */
package cn.com.ixvorix.Bean;

/**
 * One news row as the server sends it; all fields are strings.
 */
public class NewsList {
	private String news_id;
	private String title;
	private String url;
	private String img_url;
	private String is_agree;
	/**
	 * The count stays a string, so it is shown as sent rather than as a number.
	 */
	private String agree;
	private String comment_count;
	private String description;
	public String getNews_id() {
		return news_id;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public String getImg_url() {
		return img_url;
	}
	public String getIs_agree() {
		return is_agree;
	}
	public String getAgree() {
		return agree;
	}
	public String getComment_count() {
		return comment_count;
	}
	public String getDescription() {
		return description;
	}
}
