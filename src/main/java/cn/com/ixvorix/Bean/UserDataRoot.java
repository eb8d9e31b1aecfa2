package cn.com.ixvorix.Bean;

/**
 * Wraps a single UserData profile under a data field.
 */
public class UserDataRoot{
private UserData data;

public UserData getData() {
	return data;
}

}
