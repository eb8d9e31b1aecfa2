package cn.com.ixvorix.Bean;

import java.util.List;

/**
 * Wraps a plain list of strings under a single data field.
 */
public class HeiBanBaoRoot {
	private List<String> data;

	public List<String> getData() {
		return data;
	}
	

}
