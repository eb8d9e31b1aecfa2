package cn.com.ixvorix.Bean;

import java.util.List;

/**
 * Wraps a list of CommenData entries under a single data field.
 */
public class CommenRoot {
	private List<CommenData> data;

	public List<CommenData> getData() {
		return data;
	}
}
