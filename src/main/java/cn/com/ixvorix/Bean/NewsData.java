package cn.com.ixvorix.Bean;

import java.util.List;

/**
 * Holds two NewsList lists, focus and list, each exposed only through a getter.
 */
public class NewsData {

	
	private List<NewsList> focus;
	private List<NewsList> list;
	public List<NewsList> getFocus() {
		return focus;
	}

	public List<NewsList> getList() {
		return list;
	}
}
