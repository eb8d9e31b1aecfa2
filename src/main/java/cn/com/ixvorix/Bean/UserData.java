package cn.com.ixvorix.Bean;

/**
 * Holds a user profile as strings (head, nick, sign, telephone and email), each readable only
 * through its getter.
 */
public class UserData {

	private String head;
	private String nick;
	private String sign;
	private String telephone;
	private String email;

	public String getHead() {
		return head;
	}

	public String getNick() {
		return nick;
	}

	public String getSign() {
		return sign;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getEmail() {
		return email;
	}
}
