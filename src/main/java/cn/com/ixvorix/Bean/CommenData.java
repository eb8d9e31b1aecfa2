/*
 * Holds one comment as plain strings read only through getters: author head and nick, text,
 * creation time, agree count, the is_agree flag and the comment id.
 */
package cn.com.ixvorix.Bean;

public class CommenData {
	private String agree;
	private String is_agree;
	private String head;
	private String user_nick;
	private String comment;
	private String created;
	private String id;
	public String getAgree() {
		return agree;
	}
	public String getIs_agree() {
		return is_agree;
	}
	public String getHead() {
		return head;
	}
	public String getId() {
		return 	 id;
	}
	public String getUser_nick() {
		return user_nick;
	}
	public String getComment() {
		return comment;
	}
	public String getCreated() {
		return created;
	}
	
	
	
}
